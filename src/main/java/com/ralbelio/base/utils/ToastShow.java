/*
 * Toast helpers that use the Context stored by VitoBaseLib and can be called from any thread. The
 * string overload shows the toast directly on the main thread and posts it to the main looper from
 * other threads; the resource-id overload resolves the string first and then delegates. Nothing is
 * shown while VitoBaseLib.getContext() returns null.
 */
package com.ralbelio.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralbelio.base.VitoBaseLib;

/**
 * 显示Toast（使用VitoBaseLib.init时的Context，可在任意线程调用）
 */
public class ToastShow {

    private ToastShow() {
    }

    public static void toastShow(final String msg, final int duration) {
        final Context ctx = VitoBaseLib.getContext();
        if (ctx == null || msg == null) {
            return;
        }
        // A Toast must be created on a thread with a Looper, so calls from background threads are
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, duration).show();
                }
            });
        }
    }

    public static void toastShow(int resId, int duration) {
        Context ctx = VitoBaseLib.getContext();
        if (ctx == null) {
            return;
        }
        // getString throws Resources.NotFoundException for an unknown id.
        toastShow(ctx.getString(resId), duration);
    }

    public static void toastShort(String msg) {
        toastShow(msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(int resId) {
        toastShow(resId, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        toastShow(msg, Toast.LENGTH_LONG);
    }
}
