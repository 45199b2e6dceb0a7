/*
 * A plain holder of one request's inputs, filled by the caller and read by JsonLoader.load: the
 * URL, form parameters, and an optional JSON body with the flag that selects it.
 */
package com.ralbelio.base.utils.network.httplibslc;

import java.util.Map;

/**
 * 一次请求的内容
 */
public class RequestVo {

    /*完整的请求地址（或FileUtils.getDataPathDefaultAssets得到的assets地址）*/
    public String requestUrl;

    /*表单参数: 各处以 HashMap<String,String>、HashMap<String,Object> 等赋值，只放入字符串*/
    public Map<String, ? super String> requestDataMap;

    /*为true时以jsonParam作为请求体（application/json）*/
    public boolean isAsJsonContent;

    /**
     * Sent only for POST with isAsJsonContent set; null is sent as an empty body.
     */
    public String jsonParam;

    @Override
    public String toString() {
        // Text for logs; the JSON body is included only in JSON mode.
        return "RequestVo{" + requestUrl + ", " + requestDataMap
                + (isAsJsonContent ? ", json=" + jsonParam : "") + "}";
    }
}
