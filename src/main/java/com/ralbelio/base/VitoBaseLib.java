/*
 * Keeps the application context in a static field and starts xUtils with debug output off; init
 * must run once, before any code calls getContext, which returns null until then.
 */
package com.ralbelio.base;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * 基础库初始化：保存全局Context，初始化xUtils（视图注入、网络）
 */
public class VitoBaseLib {

    private static Context mAppContext;

    private VitoBaseLib() {
    }

    public static void init(Application in_app) {
        mAppContext = in_app.getApplicationContext();
        x.Ext.init(in_app);
        x.Ext.setDebug(false);
    }

    /**
     * 全局的Application Context（在init之后可用）
     */
    public static Context getContext() {
        return mAppContext;
    }
}
