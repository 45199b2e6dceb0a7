/*
 * Holds one version entry from the update-check reply, filled by Jackson from the JSON keys named
 * in the @JsonProperty annotations. UpdateService keeps the entry with the highest versionCode,
 * compares it with the installed app's versionCode, and uses the name, description and download
 * URL to build its dialog.
 */
package com.ralbelio.base.update;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务器上的一个安装包版本
 */
public class UpdateInfoBean implements Serializable {

    /**
     * Compared as a plain integer with PackageInfo.versionCode; if the key is missing from the
     * JSON it stays 0.
     */
    @JsonProperty("versionCode")
    private int versionCode;

    /**
     * Used only as display text in the dialog and never compared.
     */
    @JsonProperty("versionName")
    private String versionName;

    /*更新说明*/
    @JsonProperty("description")
    private String description;

    /*安装包的下载地址（完整地址或相对服务器地址的路径）*/
    @JsonProperty("downloadUrl")
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
