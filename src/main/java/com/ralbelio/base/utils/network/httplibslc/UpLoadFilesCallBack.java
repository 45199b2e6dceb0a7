/*
 * Upload callback: success gives a list and a request code, failure gives a code and message, and
 * OperReDataInBG maps returned data.
 */
package com.ralbelio.base.utils.network.httplibslc;

import java.util.ArrayList;

public interface UpLoadFilesCallBack {

    public void onUpLoadFileOk(ArrayList strNewFiles, int reqcode);

    public void onUpLoadFileFaile(int re_code, String re_info);

    public Object OperReDataInBG(Object re_data);
}
