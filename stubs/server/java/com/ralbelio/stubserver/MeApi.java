package com.ralbelio.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** 我的：关于我们、平台招聘、上传文件、修改个人资料（退出登录在 AccountApi） */
final class MeApi {

	private static final String[] FIELDS = { "userImg", "userName", "cardNo", "birthday", "sex" };

	private MeApi() {
	}

	static void register(Router r) {
		r.on("/home/details/queryDetails.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return Router.ok("查询成功", Router.pick(req.store.obj("aboutUs"), "title", "detailsUrl"));
			}
		});
		r.on("/nurse/zp/queryZpInfo.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return Router.ok("查询成功", Router.pick(req.store.obj("recruitInfo"), "title", "detailsUrl"));
			}
		});
		r.on("/base/authoriza/fileup/uploadFile.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) throws Exception {
				return uploadFile(req);
			}
		});
		r.on("/base/authoriza/user/updateMe.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return updateMe(req);
			}
		});
	}

	/** multipart "file"（须与 md5 一致），存为 /upload/file/N.扩展名，由图片路由原样返回 */
	static Object uploadFile(Req req) throws Exception {
		Req.Part f = req.files.get("file");
		if (f == null || f.data.length == 0) {
			return Router.fail(1, "请选择文件");
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(f.data)) {
			md5.append(String.format("%02x", b & 0xff));
		}
		if (!md5.toString().equalsIgnoreCase(req.param("md5", ""))) {
			return Router.fail(1, "文件校验失败");
		}
		String name = f.filename == null ? "" : f.filename;
		int dot = name.lastIndexOf('.');
		Map<String, Object> seq = req.store.obj("uploadSeq");
		int n = Store.num(seq.get("next"), 1);
		seq.put("next", n + 1);
		String url = "/upload/file/" + n + (dot < 0 ? ".jpg" : name.substring(dot).toLowerCase(Locale.ROOT));
		req.store.putFile(url, f.data, f.contentType == null ? "application/octet-stream" : f.contentType);
		return Router.ok("上传成功", Router.map("fileUrl", url));
	}

	/** 每次只改一项：userImg；userName（Base64，其中 "+" 写作 %2B）；cardNo；birthday（y-M-d）；sex（MAN/WOMAN） */
	static Object updateMe(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		String field = null;
		for (String k : FIELDS) {
			if (req.param(k) != null) {
				if (field != null) {
					return Router.fail(1, "每次只能修改一项");
				}
				field = k;
			}
		}
		if (field == null) {
			return Router.fail(1, "没有要修改的内容");
		}
		try {
			user.put(field, value(field, req.param(field).trim()));
		} catch (IllegalArgumentException e) {
			return Router.fail(1, e.getMessage());
		}
		return Router.ok("修改成功", Router.pick(user, FIELDS));
	}

	/** 校验并规范一项的值，不合规则抛出带提示的 IllegalArgumentException */
	private static String value(String field, String v) {
		if ("userName".equals(field)) {
			try {
				v = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8).replace("%2B", "+").trim();
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("昵称格式不正确");
			}
		}
		if (v.isEmpty()) {
			throw new IllegalArgumentException("修改内容不能为空");
		} else if ("userName".equals(field) && v.length() > 10) {
			throw new IllegalArgumentException("昵称不能超过10个字");
		} else if ("cardNo".equals(field) && !v.matches("\\d{15}|\\d{17}[\\dXx]")) {
			throw new IllegalArgumentException("身份证号码格式不正确");
		} else if ("sex".equals(field) && !v.equals("MAN") && !v.equals("WOMAN")) {
			throw new IllegalArgumentException("性别不正确");
		} else if ("birthday".equals(field)) {
			SimpleDateFormat f = new SimpleDateFormat("y-M-d");
			f.setLenient(false);
			try {
				Date d = f.parse(v);
				if (d.after(new Date())) {
					throw new IllegalArgumentException("出生日期不能晚于今天");
				}
				return new SimpleDateFormat("yyyy-MM-dd").format(d);
			} catch (ParseException e) {
				throw new IllegalArgumentException("出生日期格式不正确");
			}
		}
		return "cardNo".equals(field) ? v.toUpperCase(Locale.ROOT) : v;
	}
}
