/*
 * Singleton that only stores the application context passed to init; its nested callback interface
 * reports either a map from String keys to GroupFuns or a failure with no details.
 */
package com.ralbelio.careworker.helpers;

import android.content.Context;

import com.ralbelio.careworker.data.GroupFuns;

import java.util.Map;

/**
 * 更多功能帮助类
 */
public class MoreHelper {
    private static MoreHelper mInstance;
    private Context mContext;

    private MoreHelper() {
    }

    public static synchronized MoreHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MoreHelper();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public interface MoreHelperCallBack {
        void MoretOk(Map<String, GroupFuns> re_data);

        void MoreFail();
    }
}
