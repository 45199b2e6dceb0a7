/*
 * Thin wrappers around the app's private SharedPreferences, where each call names the preference
 * file and the key. Reads return the stored value or a default; writes use apply(), which updates
 * the in-memory values at once and saves to disk in the background.
 */
package com.ralbelio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写：(Context, 文件名, 键, ...)
 */
public class SharedPreferenceUtil {

    private SharedPreferenceUtil() {
    }

    private static SharedPreferences getPreferences(Context ctx, String file) {
        // Android keeps one SharedPreferences instance per file name in a process, so repeated
        // lookups here share the same cached object.
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的字符串，没有时为""
     */
    public static String getStringInfoFromSharedPreferences(Context ctx, String file, String key) {
        return getPreferences(ctx, file).getString(key, "");
    }

    public static void setStringInfoFromSharedPreferences(Context ctx, String file, String key, String value) {
        // apply() returns at once, and a read made right afterwards already sees the new value
        // even before it reaches disk.
        getPreferences(ctx, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolInfoFromSharedPreferences(Context ctx, String file, String key, boolean defValue) {
        return getPreferences(ctx, file).getBoolean(key, defValue);
    }

    public static void setBoolInfoFromSharedPreferences(Context ctx, String file, String key, boolean value) {
        getPreferences(ctx, file).edit().putBoolean(key, value).apply();
    }
}
