// 替代友盟推送 SDK (com.umeng.umsdk:push) 的 UmengNotificationClickHandler：真实 SDK 的通知来自友盟服务器。
// 用户点击通知栏消息时的处理：默认打开应用的启动 Activity（新任务），与真机点击一致。
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
