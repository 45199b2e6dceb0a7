/*
 * Receives the result or failure of a JSON request, each tagged with its request code.
 */
package com.ralbelio.base.utils.network.httplibslc;

public interface JsonLoaderCallBack {

    public void onJsonDataGetSuccess(Object re_data, int reqcode);

    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode);
}
