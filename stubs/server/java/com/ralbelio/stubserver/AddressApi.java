package com.ralbelio.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 服务地址：每个用户自己的地址（默认地址在前），以及省市区（areaTree：id、text、pid，省的 pid 为 "1"） */
final class AddressApi {

	private AddressApi() {
	}

	static void register(Router r) {
		r.on("/home/address/queryAddressList.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryAddressList(req);
			}
		});
		r.on("/home/address/saveAddress.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return saveAddress(req);
			}
		});
		r.on("/home/address/deleteAddress.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return deleteAddress(req);
			}
		});
		r.on("/home/address/setDefaultAddress.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return setDefaultAddress(req);
			}
		});
		r.on("/base/authoriza/conmonData/queryData.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryData(req);
			}
		});
	}

	/** CaregiversBean 的字段，默认地址在前 */
	static Object queryAddressList(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> a : req.store.findAll("addresses", "userId", user.get("userId"))) {
			re.add(Store.eq("1", a.get("isDefault")) ? 0 : re.size(), Router.pick(a, "addId", "linkMan", "conNo",
					"provinceName", "cityName", "districtName", "addCon", "city", "district", "addressGps", "isDefault"));
		}
		return Router.ok("查询成功", re);
	}

	/** 有 addId 为修改（地区不传则不变），否则新增；用户的第一个地址即默认地址 */
	static Object saveAddress(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		String addId = req.param("addId");
		Map<String, Object> a = addId == null ? null : own(req, user);
		if (addId != null && a == null) {
			return Router.fail(1, "地址不存在");
		}
		if (AccountApi.isEmpty(req.param("linkMan"))) {
			return Router.fail(1, "请输入联系人");
		}
		if (!AccountApi.isMobile(req.param("conNo"))) {
			return Router.fail(1, "手机号码格式不正确");
		}
		if (AccountApi.isEmpty(req.param("addCon"))) {
			return Router.fail(1, "请输入详细地址");
		}
		Map<String, Object> district = area(req, req.param("district"), req.param("city"));
		Map<String, Object> city = district == null ? null : area(req, req.param("city"), req.param("province"));
		Map<String, Object> province = city == null ? null : area(req, req.param("province"), "1");
		if (province == null && (a == null || req.param("district") != null)) {
			return Router.fail(1, "请选择所在地区");
		}
		if (a == null) {
			a = Router.map("addId", req.store.nextId("addresses", "addId"), "userId", user.get("userId"),
					"isDefault", req.store.findAll("addresses", "userId", user.get("userId")).isEmpty() ? "1" : "0");
			req.store.list("addresses").add(a);
		}
		a.put("linkMan", req.param("linkMan"));
		a.put("conNo", req.param("conNo"));
		a.put("addCon", req.param("addCon"));
		if (province != null) {
			a.put("province", province.get("id"));
			a.put("provinceName", province.get("text"));
			a.put("city", city.get("id"));
			a.put("cityName", city.get("text"));
			a.put("district", district.get("id"));
			a.put("districtName", district.get("text"));
		}
		return Router.ok("保存成功", Store.str(a.get("addId")));
	}

	/** 删除默认地址时，剩下的第一个成为默认 */
	static Object deleteAddress(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		Map<String, Object> a = own(req, user);
		if (a == null) {
			return Router.fail(1, "地址不存在");
		}
		req.store.list("addresses").remove(a);
		List<Map<String, Object>> left = req.store.findAll("addresses", "userId", user.get("userId"));
		if (Store.eq("1", a.get("isDefault")) && !left.isEmpty()) {
			left.get(0).put("isDefault", "1");
		}
		return Router.ok("删除成功", null);
	}

	static Object setDefaultAddress(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		Map<String, Object> a = own(req, user);
		if (a == null) {
			return Router.fail(1, "地址不存在");
		}
		for (Map<String, Object> o : req.store.findAll("addresses", "userId", user.get("userId"))) {
			o.put("isDefault", o == a ? "1" : "0");
		}
		return Router.ok("设置成功", null);
	}

	/** queryId=getAreaByPid：param 的下一级（AddressInfoData：id、text） */
	static Object queryData(Req req) {
		if (!"getAreaByPid".equals(req.param("queryId"))) {
			return Router.fail(1, "不支持的查询：" + req.param("queryId"));
		}
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> a : req.store.findAll("areaTree", "pid", req.param("param"))) {
			re.add(Router.pick(a, "id", "text"));
		}
		return Router.ok("查询成功", re);
	}

	private static Map<String, Object> own(Req req, Map<String, Object> user) {
		Map<String, Object> a = req.store.find("addresses", "addId", req.param("addId"));
		return a != null && Store.eq(a.get("userId"), user.get("userId")) ? a : null;
	}

	/** 编码为 id、上级为 pid 的地区，没有则 null */
	private static Map<String, Object> area(Req req, String id, String pid) {
		Map<String, Object> a = req.store.find("areaTree", "id", id);
		return a != null && Store.eq(a.get("pid"), pid) ? a : null;
	}
}
