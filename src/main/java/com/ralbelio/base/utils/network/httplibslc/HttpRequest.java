/*
 * The network layer's shared session store. JsonLoader writes the JSESSIONID value and cookie
 * object here after each response and reads JSESSIONID to add a Cookie header to later requests.
 * The fields are volatile, so values written on loader threads are seen by other threads.
 */
package com.ralbelio.base.utils.network.httplibslc;

import java.net.HttpCookie;

/**
 * 网络会话：保存服务器返回的JSESSIONID，之后的请求都带上它
 */
public class HttpRequest {

    private static HttpRequest mInstance = null;

    /*当前会话的JSESSIONID，没有时为null*/
    public static volatile String JSESSIONID = null;

    /*服务器返回的JSESSIONID的Cookie（WebView同步Cookie时使用）*/
    public volatile HttpCookie mCookieList = null;

    private HttpRequest() {
    }

    public static synchronized HttpRequest getInstance() {
        if (mInstance == null) {
            mInstance = new HttpRequest();
        }
        return mInstance;
    }
}
