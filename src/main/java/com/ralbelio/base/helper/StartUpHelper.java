/*
 * Reads and writes a first-launch flag in private shared preferences opened through the
 * application context. getInstance rebuilds the singleton whenever the caller's application
 * context differs from the stored one. The flag reads true until setNotFirstOpen stores false.
 */
package com.ralbelio.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbelio.base.utils.Const;

/**
 * 启动相关：是否第一次打开应用（显示引导页）
 */
public class StartUpHelper {

    private static StartUpHelper mInstance = null;

    private SharedPreferences mPreferences;
    private Context mApp;

    private StartUpHelper(Context in_ctx) {
        mApp = in_ctx.getApplicationContext();
        mPreferences = in_ctx.getApplicationContext()
                .getSharedPreferences(Const.PREFER_NAME_GUIDE, Context.MODE_PRIVATE);
    }

    public static synchronized StartUpHelper getInstance(Context in_ctx) {
        if (mInstance == null || mInstance.mApp != in_ctx.getApplicationContext()) {
            mInstance = new StartUpHelper(in_ctx);
        }
        return mInstance;
    }

    /**
     * 是否第一次打开（引导页看完之前都算第一次）
     */
    public boolean isFirstOpen() {
        return mPreferences.getBoolean(Const.KEY_FIRSTBOOT, true);
    }

    /**
     * 引导页看完后调用，以后启动不再显示引导页
     */
    public void setNotFirstOpen() {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // isFirstOpen returns false straight after this call.
        mPreferences.edit().putBoolean(Const.KEY_FIRSTBOOT, false).apply();
    }
}
