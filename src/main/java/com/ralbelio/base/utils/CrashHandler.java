/*
 * Handles uncaught exceptions for the whole process. init installs this singleton as the default
 * handler and remembers the handler it replaced; each crash is then logged with the thread name
 * and package name and passed on to that earlier handler, so the normal crash handling still runs.
 * Only crashes that happen after init are logged.
 */
package com.ralbelio.base.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的统一处理：记录日志后交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler mInstance = null;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context in_ctx) {
        // Only the application Context is kept, so the singleton holds no Activity.
        mContext = in_ctx.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would save this handler as its own predecessor, and
        // uncaughtException would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName()
                + (mContext == null ? "" : " (" + mContext.getPackageName() + ")"), ex);
        // With no earlier handler the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
