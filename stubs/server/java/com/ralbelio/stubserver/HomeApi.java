package com.ralbelio.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** 首页：广告、护工主任、金牌护工/家政、优惠券播报、服务城市 */
final class HomeApi {

	private HomeApi() {
	}

	static void register(Router r) {
		r.on("/home/homeAd/queryHomeAdByPage.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryHomeAdByPage(req);
			}
		});
		r.on("/home/homeAd/updateClickNum.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return updateClickNum(req);
			}
		});
		r.on("/nurse/user/queryNurseUserStar.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryNurseUserStar(req);
			}
		});
		r.on("/home/user/queryHomeUserGold.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryHomeUserGold(req);
			}
		});
		r.on("/home/benifit/queryBenifitBroad.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryBenifitBroad(req);
			}
		});
		r.on("/home/serviceType/queryHomePageArea.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryHomePageArea(req);
			}
		});
	}

	/** 顶层 {code, msg, adDataList:{total, rows}}（data.VitoAdBean），按模块、状态、城市筛选 */
	static Object queryHomeAdByPage(Req req) {
		String module = req.param("adModule");
		String status = req.param("status");
		String areaId = req.param("areaId");
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> ad : req.store.list("ads")) {
			if ((module == null || Store.eq(module, ad.get("adModule")))
					&& (status == null || Store.eq(status, ad.get("status")))
					&& (areaId == null || Store.eq(areaId, ad.get("areaId")))) {
				rows.add(Router.pick(ad, "adId", "adTitle", "adPic", "adType", "adContent"));
			}
		}
		return Router.map("code", 0, "msg", "查询成功", "adDataList", Router.map("total", rows.size(), "rows", rows));
	}

	static Object updateClickNum(Req req) {
		Map<String, Object> ad = req.store.find("ads", "adId", req.param("adId"));
		if (ad == null) {
			return Router.fail(1, "广告不存在");
		}
		int n = Store.num(ad.get("clickNum"), 0) + 1;
		ad.put("clickNum", n);
		return Router.ok("操作成功", n);
	}

	/** 护工主任（StarBean） */
	static Object queryNurseUserStar(Req req) {
		int size = req.intParam("pageSize", 6);
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> n : req.store.list("headNurses")) {
			if (re.size() >= size) {
				break;
			}
			re.add(Router.pick(n, "userName", "userImg", "infoUrl"));
		}
		return Router.ok("查询成功", re);
	}

	/** 金牌服务人员（GoldCareBean，大写字段）：按城市、人员类型筛选，评级高的在前，取 rownum 个 */
	static Object queryHomeUserGold(Req req) {
		String areaId = req.param("areaId");
		String roleType = req.param("roleType");
		int rownum = req.intParam("rownum", 5);
		List<Map<String, Object>> gold = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : req.store.list("workers")) {
			if (Boolean.TRUE.equals(w.get("gold"))
					&& (areaId == null || Store.eq(areaId, w.get("areaId")))
					&& (roleType == null || Store.eq(roleType, w.get("roleType")))) {
				gold.add(w);
			}
		}
		Collections.sort(gold, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.dbl(b.get("level"), 0), Store.dbl(a.get("level"), 0));
			}
		});
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> w : gold) {
			if (re.size() >= rownum) {
				break;
			}
			re.add(Router.map("USERID", Store.str(w.get("userId")), "ROLETYPE", Store.num(w.get("roleType"), 0),
					"USERNAME", w.get("userName"), "GOODSNUM", Store.num(w.get("goodsNum"), 0),
					"WORKSTATUS", w.get("workStatus"), "RERSONLEVEL", Store.dbl(w.get("level"), 0),
					"SEX", w.get("sex"), "AGE", Store.str(w.get("age")), "ORDERNUM", Store.num(w.get("orderNum"), 0),
					"SCORE", Store.num(w.get("score"), 0), "SKILL", w.get("skill"), "USERIMG", w.get("userImg")));
		}
		return Router.ok("查询成功", re);
	}

	/** 播报（BenefitAndShareData）：本城市可领的平台优惠券（mold "0"）和分享有礼活动（mold "1"） */
	static Object queryBenifitBroad(Req req) {
		String areaId = req.param("areaId");
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> b : req.store.list("benefits")) {
			if ((areaId == null || Store.eq(areaId, b.get("areaId"))) && Store.num(b.get("hasNums"), 0) > 0) {
				re.add(Router.map("id", Store.str(b.get("beId")), "mold", "0", "title", b.get("title")));
			}
		}
		for (Map<String, Object> s : req.store.list("shareGifts")) {
			if (areaId == null || Store.eq(areaId, s.get("areaId"))) {
				re.add(Router.map("id", Store.str(s.get("id")), "mold", "1", "title", s.get("title")));
			}
		}
		return Router.ok("查询成功", re);
	}

	/** 开通服务的城市（AreaBean）：无参数为全部；locAreaName（定位城市名，如“兰州市”）为匹配的城市 */
	static Object queryHomePageArea(Req req) {
		String loc = req.param("locAreaName");
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> a : req.store.list("areas")) {
			if (loc == null || sameCity(loc, Store.str(a.get("areaName")))) {
				re.add(Router.pick(a, "areaId", "areaName"));
			}
		}
		return Router.ok("查询成功", re);
	}

	private static boolean sameCity(String a, String b) {
		return b != null && shortName(a).equals(shortName(b));
	}

	private static String shortName(String s) {
		s = s.trim();
		for (String suffix : new String[] { "市", "地区", "州" }) {
			if (s.length() > suffix.length() + 1 && s.endsWith(suffix)) {
				return s.substring(0, s.length() - suffix.length());
			}
		}
		return s;
	}
}
