// 替代友盟统计 SDK (com.umeng.umsdk:analytics) 的 MobclickAgent：真实 SDK 需要友盟服务器。
// 没有统计服务器，这些调用不做任何记录。
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
