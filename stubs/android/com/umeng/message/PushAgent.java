// 替代友盟推送 SDK (com.umeng.umsdk:push) 的 PushAgent：真实 SDK 注册需要友盟服务器。
// register 为本次安装生成一个设备 token（保存在 SharedPreferences，重启应用不变），在主线程回调 onSuccess；
// deliverNotificationClick 供运行环境模拟用户点击一条推送通知。
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent sInstance;

    private Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler mNotificationClickHandler;
    private boolean mDebugMode;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        Context app = context.getApplicationContext();
        sInstance.mContext = app != null ? app : context;
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /** 注册推送：得到本机的设备 token */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = prefs();
        String token = sp.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            // Unlike the real SDK, no network request is made and onFailure is never called. The
            // token is two random UUIDs without hyphens, cut to 44 characters.
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            sp.edit().putString(KEY_DEVICE_TOKEN, token).commit();
        }
        final String deviceToken = token;
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceToken);
                }
            });
        }
    }

    /** 已注册的设备 token，未注册时为空串 */
    public String getRegistrationId() {
        return prefs().getString(KEY_DEVICE_TOKEN, "");
    }

    /** 统计应用启动（此处无统计服务器，不做记录） */
    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    /** 运行环境调用：用户点击了一条带 extras 的推送通知 */
    public void deliverNotificationClick(Context context, Map<String, String> extras) {
        UMessage msg = new UMessage();
        if (extras != null) {
            msg.extra = new HashMap<String, String>(extras);
        }
        UmengNotificationClickHandler handler = mNotificationClickHandler != null
                ? mNotificationClickHandler : new UmengNotificationClickHandler();
        handler.launchApp(context, msg);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
