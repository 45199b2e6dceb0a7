package com.ralbelio.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 加盟：期望职业（即服务类型）、个人加盟与企业加盟申请（joins 表，joinType 0 个人、1 企业，status 0 待审核） */
final class JoinApi {

	private JoinApi() {
	}

	static void register(Router r) {
		r.on("/base/authoriza/conmonData/queryDataNoCache.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryDataNoCache(req);
			}
		});
		r.on("/home/join/saveIndivJoin.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return save(req, "0", "inName", "请输入姓名", "cardNo", "请输入身份证号", "serArea", "请选择服务区域",
						"perAdd", "请输入家庭住址", "perEdu", "请选择学历", "perTel", "请输入联系电话", "inHope", "请选择期望职业",
						"remark", "请输入工作经历", "inSalary", "请输入期望薪资", "inPhoto", "请上传照片", "inCrime",
						"请上传无犯罪证明电子照");
			}
		});
		r.on("/home/join/saveEnterJoin.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return save(req, "1", "comName", "请输入企业名称", "cardNo", "请输入组织机构代码", "perAdd", "请输入地址",
						"conTel", "请输入联系电话", "remark", "请输入企业简介", "conPer", "请输入企业联系人", "aPhoto", "请上传门头照片",
						"bPhoto", "请上传组织机构代码证照片");
			}
		});
	}

	/** queryId=getHomnurInhope：可加盟的职业（ProfessionBean：id、text） */
	static Object queryDataNoCache(Req req) {
		if (!"getHomnurInhope".equals(req.param("queryId"))) {
			return Router.fail(1, "不支持的查询：" + req.param("queryId"));
		}
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> t : req.store.list("serviceTypes")) {
			re.add(Router.map("id", t.get("typId"), "text", t.get("typName")));
		}
		return Router.ok("查询成功", re);
	}

	/** 必填项（字段、提示）依次检查，再查各项的格式；同一证件号的同类申请待审核时不能再交 */
	static Object save(Req req, String type, String... required) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		Map<String, Object> join = Router.map("joinId", req.store.nextId("joins", "joinId"), "joinType", type,
				"userId", user.get("userId"), "status", "0");
		for (int i = 0; i < required.length; i += 2) {
			String v = req.param(required[i], "").trim();
			if (v.isEmpty()) {
				return Router.fail(1, required[i + 1]);
			}
			join.put(required[i], v);
		}
		String bad = "0".equals(type) ? badIndiv(req, join) : badEnter(join);
		if (bad != null) {
			return Router.fail(1, bad);
		}
		for (String photo : new String[] { "inPhoto", "inCrime", "inCertifi", "aPhoto", "bPhoto", "cPhoto" }) {
			String url = req.param(photo, "");
			if (!url.isEmpty() && req.store.getFile(url) == null) {
				return Router.fail(1, "照片未上传成功，请重新选择");
			}
			if (!url.isEmpty()) {
				join.put(photo, url);
			}
		}
		for (Map<String, Object> j : req.store.findAll("joins", "cardNo", join.get("cardNo"))) {
			if (Store.eq(type, j.get("joinType")) && Store.eq("0", j.get("status"))) {
				return Router.fail(1, "该证件号的加盟申请正在审核中，请勿重复提交");
			}
		}
		req.store.list("joins").add(join);
		return Router.ok(("0".equals(type) ? "个人" : "企业") + "加盟申请已提交，请等待审核", join.get("joinId"));
	}

	private static String badIndiv(Req req, Map<String, Object> join) {
		if (!Store.str(join.get("cardNo")).matches("\\d{15}|\\d{17}[\\dXx]")) {
			return "身份证号码格式不正确";
		} else if (req.store.find("areas", "areaId", join.get("serArea")) == null) {
			return "该区域未开通服务";
		} else if (!Store.str(join.get("perEdu")).matches("[0-8]")) {
			return "学历不正确";
		} else if (!AccountApi.isMobile(Store.str(join.get("perTel")))) {
			return "手机号码格式不正确";
		} else if (Store.num(join.get("inSalary"), 0) <= 0) {
			return "期望薪资不正确";
		}
		for (String id : Store.str(join.get("inHope")).split(",")) {
			if (req.store.find("serviceTypes", "typId", id) == null) {
				return "期望职业不存在：" + id;
			}
		}
		return null;
	}

	/** 组织机构代码：8 位数字或大写字母加校验位（可有“-”），或 18 位统一社会信用代码 */
	private static String badEnter(Map<String, Object> join) {
		if (!Store.str(join.get("cardNo")).matches("[0-9A-Z]{8}-?[0-9X]|[0-9A-Z]{18}")) {
			return "组织机构代码格式不正确";
		}
		return AccountApi.isMobile(Store.str(join.get("conTel"))) ? null : "手机号码格式不正确";
	}
}
