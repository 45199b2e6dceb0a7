package com.ralbelio.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** 账户与启动：时间戳、登录、推送设备、退出、版本检查、短信验证码、注册、找回/修改密码 */
final class AccountApi {

	private static final Random RANDOM = new Random();

	private AccountApi() {
	}

	static void register(Router r) {
		r.on("/base/authoriza/login/getTimestamp.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return getTimestamp(req);
			}
		});
		r.on("/base/authoriza/login/userLogin.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return userLogin(req);
			}
		});
		r.on("/base/msg/mq/updUserDeviceInfo.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return updUserDeviceInfo(req);
			}
		});
		r.on("/base/authoriza/user/logout.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return logout(req);
			}
		});
		r.on("/base/apk/apkManage/checkUpApk.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return checkUpApk(req);
			}
		});
		r.on("/base/authoriza/user/sendSms.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return sendSms(req);
			}
		});
		r.on("/base/authoriza/user/queryUserCount.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryUserCount(req);
			}
		});
		r.on("/home/user/saveRegisterUser.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return saveRegisterUser(req);
			}
		});
		r.on("/base/authoriza/user/updPwdByMobile.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return updPwdByMobile(req);
			}
		});
		r.on("/base/authoriza/user/updPsd.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return updPsd(req);
			}
		});
	}

	/** 登录用的时间戳，记在会话里，只能用一次 */
	static Object getTimestamp(Req req) {
		String ts = String.valueOf(System.currentTimeMillis());
		req.session.timestamp = ts;
		return Router.ok("获取成功", ts);
	}

	/** userCode = 手机号，password = MD5(MD5(密码) + 时间戳) */
	static Object userLogin(Req req) {
		String ts = req.session.timestamp;
		req.session.timestamp = null;
		String userCode = req.param("userCode");
		String password = req.param("password");
		if (isEmpty(userCode) || isEmpty(password)) {
			return Router.fail(1, "用户名或密码不能为空");
		}
		if (ts == null) {
			return Router.fail(2, "登录超时，请重新登录");
		}
		Map<String, Object> user = req.store.find("users", "mobile", userCode);
		if (user == null || !Md5.hex(Store.str(user.get("password")) + ts).equalsIgnoreCase(password)) {
			return Router.fail(1, "用户名或密码错误");
		}
		req.session.userId = Store.str(user.get("userId"));
		return Router.ok("登录成功", loginInfo(user));
	}

	/** LoginInfoBean 的字段 */
	static Map<String, Object> loginInfo(Map<String, Object> user) {
		return Router.pick(user, "userId", "userName", "mobile", "userImg", "sex", "birthday", "cardNo");
	}

	static Object updUserDeviceInfo(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		if (isEmpty(req.param("deviceToken"))) {
			return Router.fail(1, "设备号不能为空");
		}
		user.put("deviceToken", req.param("deviceToken"));
		user.put("deviceType", req.param("deviceType"));
		user.put("appType", req.param("appType"));
		return Router.ok("更新成功", null);
	}

	static Object logout(Req req) {
		req.session.userId = null;
		return Router.ok("退出成功", null);
	}

	/** 形如 base.update.UpdateGsonBean：data 是最新版本（UpdateInfoBean）的数组 */
	static Object checkUpApk(Req req) {
		Map<String, Object> apk = req.store.obj("apkVersion");
		List<Object> rows = new ArrayList<Object>();
		String sysType = req.param("sysType", null);
		if (sysType == null || Store.eq(sysType, apk.get("sysType"))) {
			rows.add(Router.pick(apk, "versionCode", "versionName", "description", "downloadUrl"));
		}
		return Router.map("success", true, "msg", "查询成功", "curPage", 1, "pagetotal", 1, "total", rows.size(),
				"pageSize", 10, "data", rows, "params", null, "data1", null, "obj", null);
	}

	/** 发送 6 位验证码（打印在服务端控制台），记在会话里 */
	static Object sendSms(Req req) {
		String tel = req.param("telphone");
		if (!isMobile(tel)) {
			return Router.fail(1, "手机号码格式不正确");
		}
		sms(req, tel);
		return Router.ok("验证码已发送", null);
	}

	/** 生成验证码发到该手机（打印在控制台），记在会话里 */
	static void sms(Req req, String tel) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		req.session.smsCodes.put(tel, code);
		req.store.obj("smsSent").put(tel, code);
		System.out.println("[SMS] " + tel + ": 验证码 " + code);
	}

	/** data = 该手机号的用户数（0 表示未注册） */
	static Object queryUserCount(Req req) {
		String tel = req.param("telphone");
		if (isEmpty(tel)) {
			return Router.fail(1, "手机号码不能为空");
		}
		return Router.ok("查询成功", req.store.findAll("users", "mobile", tel).size());
	}

	static Object saveRegisterUser(Req req) {
		String mobile = req.param("mobile");
		String password = req.param("password");
		if (!isMobile(mobile)) {
			return Router.fail(1, "手机号码格式不正确");
		}
		if (req.store.find("users", "mobile", mobile) != null) {
			return Router.fail(1, "该手机号已注册");
		}
		if (!checkSms(req, mobile)) {
			return Router.fail(1, "验证码错误");
		}
		if (isEmpty(password)) {
			return Router.fail(1, "密码不能为空");
		}
		req.session.smsCodes.remove(mobile);
		Map<String, Object> user = Router.map("userId", req.store.nextId("users", "userId"), "mobile", mobile,
				"password", password.toLowerCase(), "userName", mobile, "userImg", null, "sex", null,
				"birthday", null, "cardNo", null, "device", req.param("device"), "deviceType",
				req.param("deviceType"));
		req.store.list("users").add(user);
		return Router.ok("注册成功", null);
	}

	/** 凭短信验证码重设密码 */
	static Object updPwdByMobile(Req req) {
		String mobile = req.param("mobile");
		String password = req.param("password");
		Map<String, Object> user = req.store.find("users", "mobile", mobile);
		if (user == null) {
			return Router.fail(1, "该手机号未注册");
		}
		if (!checkSms(req, mobile)) {
			return Router.fail(1, "验证码错误");
		}
		if (isEmpty(password)) {
			return Router.fail(1, "密码不能为空");
		}
		req.session.smsCodes.remove(mobile);
		user.put("password", password.toLowerCase());
		return Router.ok("密码修改成功", null);
	}

	/** 登录后修改密码：phone 须是本人手机，oldPassword 须与原密码一致（都是 MD5） */
	static Object updPsd(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		String password = req.param("password");
		if (!Store.eq(user.get("mobile"), req.param("phone"))) {
			return Router.fail(1, "手机号与当前用户不符");
		}
		if (!Store.str(user.get("password")).equalsIgnoreCase(req.param("oldPassword", ""))) {
			return Router.fail(1, "原密码错误");
		}
		if (isEmpty(password)) {
			return Router.fail(1, "新密码不能为空");
		}
		user.put("password", password.toLowerCase());
		return Router.ok("密码修改成功，请重新登录", null);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static boolean checkSms(Req req, String mobile) {
		String sent = req.session.smsCodes.get(mobile);
		return sent != null && sent.equals(req.param("smsCode"));
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
