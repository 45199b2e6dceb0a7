/*
 * Holds the update-check settings for the whole process. The app sets the base URL, system type
 * and check URL, and UpdateService reads them through getInstance() both when it sends the check
 * and when it turns a relative download path into a full one. All fields start null, and a null or
 * empty check URL makes startUpdate do nothing.
 */
package com.ralbelio.base.update;

/**
 * 版本更新的配置：服务器地址、系统类型、检查更新的接口地址
 */
public class UpdateConfig {

    private static UpdateConfig mInstance = null;

    private String mBaseUrl;
    private String mSysType;
    private String mGetUpdateURL;

    private UpdateConfig() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls all receive the same instance.
     */
    public static synchronized UpdateConfig getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateConfig();
        }
        return mInstance;
    }

    /**
     * 服务器地址，下载地址为相对路径时加在前面
     */
    public void setBaseUrl(String in_url) {
        mBaseUrl = in_url;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * 系统类型（检查更新时作为参数sysType）
     */
    public void setSysType(String in_type) {
        mSysType = in_type;
    }

    public String getSysType() {
        return mSysType;
    }

    public void setGetUpdateURL(String in_url) {
        mGetUpdateURL = in_url;
    }

    public String getGetUpdateURL() {
        return mGetUpdateURL;
    }
}
