// 替代友盟推送 SDK (com.umeng.umsdk:push) 的 IUmengRegisterCallback：真实 SDK 注册需要友盟服务器。
// 注册结果回调。
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
