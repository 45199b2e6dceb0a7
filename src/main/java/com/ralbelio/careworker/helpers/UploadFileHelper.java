/*
 * Stores the Context and UpLoadFilesCallBack passed to its constructor in two private fields.
 */
package com.ralbelio.careworker.helpers;

import android.content.Context;

import com.ralbelio.base.utils.network.httplibslc.UpLoadFilesCallBack;

/**
 * 文件上传帮助类
 */
public class UploadFileHelper {
    private Context mContext;
    private UpLoadFilesCallBack mCallBack;

    public UploadFileHelper(Context context, UpLoadFilesCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }
}
