package com.ralbelio.stubserver;

import java.util.HashMap;
import java.util.Map;

/** 一个 JSESSIONID 对应的会话状态 */
public class Session {

	public final String id;
	/** 已登录用户的 userId，未登录为 null */
	public String userId;
	/** 最近一次发给该会话的登录时间戳，用过即清除 */
	public String timestamp;
	/** 手机号 → 最近一次发送的短信验证码 */
	public final Map<String, String> smsCodes = new HashMap<String, String>();

	public Session(String id) {
		this.id = id;
	}
}
