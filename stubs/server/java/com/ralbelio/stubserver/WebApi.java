package com.ralbelio.stubserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/** 网页（URLFragment）用到的接口：功能权限判断、网页上传文件 */
final class WebApi {

	private WebApi() {
	}

	static void register(Router r) {
		r.on("/base/authoriza/func/filter.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return filter(req);
			}
		});
		r.on("/base/authoriza/fileup/upload.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) throws Exception {
				return upload(req);
			}
		});
	}

	/** data = "true"：当前用户的角色（users.role → roleFuncs）有权访问 uri */
	@SuppressWarnings("unchecked")
	static Object filter(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		String uri = req.param("uri");
		if (AccountApi.isEmpty(uri)) {
			return Router.fail(1, "uri不能为空");
		}
		List<String> funcs = (List<String>) req.store.obj("roleFuncs").get(Store.str(user.get("role")));
		return Router.ok("查询成功", String.valueOf(funcs != null && funcs.contains(uri)));
	}

	/** 登录用户上传 multipart 的 "files"（md5 须与文件一致）存为 /upload/web/N.扩展名，data 为其地址 */
	static Object upload(Req req) throws Exception {
		if (req.user() == null) {
			return Router.notLogin();
		}
		Req.Part f = req.files.get("files");
		if (f == null || f.data.length == 0) {
			return Router.fail(1, "请选择文件");
		}
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(f.data)));
		if (req.param("md5") != null && !md5.equalsIgnoreCase(req.param("md5"))) {
			return Router.fail(1, "文件校验失败");
		}
		String name = f.filename == null ? "" : f.filename;
		List<Map<String, Object>> files = req.store.list("webFiles");
		String path = "/upload/web/" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		req.store.putFile(path, f.data, f.contentType == null ? "application/octet-stream" : f.contentType);
		files.add(Router.map("path", path, "md5", md5, "userId", req.session.userId));
		return Router.ok("上传成功", "http://" + req.host + path);
	}
}
