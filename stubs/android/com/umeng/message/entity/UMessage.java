// 替代友盟推送 SDK (com.umeng.umsdk:push) 的 UMessage：真实 SDK 的消息来自友盟服务器。
// 一条推送消息，extra 为推送附带的自定义参数。
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();
}
