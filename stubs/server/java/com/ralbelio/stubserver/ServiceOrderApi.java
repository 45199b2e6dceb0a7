package com.ralbelio.stubserver;

import org.codehaus.jackson.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 家政服务下单：服务级别与价格（userLevels、moreLevels）、服务单价（serviceTypes、moreServiceTypes）、按面积计价
 * （squarePrices：面积达到 minSquare 用该单价）、服务方式编码（baseCodes）、系统推荐人员，以及服务订单 saveOrder
 * （WalletApi 转来）：按价格核对金额、用券、线上支付（isOnLine "0"，服务后在订单里用余额付）先核对余额，存入 orders（字段同 OrderDetailBean）。
 */
final class ServiceOrderApi {

	private ServiceOrderApi() {
	}

	static void register(Router r) {
		r.on("/home/userLevel/queryUserLevel.htm", ServiceOrderApi::queryUserLevel);
		r.on("/homnur/userfree/updateSendUserFree.htm", ServiceOrderApi::updateSendUserFree);
		r.on("/base/authoriza/basecode/getType.htm", ServiceOrderApi::getType);
		r.on("/home/order/queryServiceTypePrice.htm", ServiceOrderApi::queryServiceTypePrice);
		r.on("/home/serviceType/queryServiceContent.htm", ServiceOrderApi::queryServiceContent);
	}

	private static List<Map<String, Object>> both(Store s, String a, String b) {
		List<Map<String, Object>> re = new ArrayList<Map<String, Object>>(s.list(a));
		re.addAll(s.list(b));
		return re;
	}

	/** 该城市该服务的级别（ServiceDetailBean），按 levelType 排 */
	private static List<Map<String, Object>> levels(Store s, String typId, String areaId) {
		List<Map<String, Object>> re = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : both(s, "userLevels", "moreLevels")) {
			if (Store.eq(typId, l.get("typId")) && Store.eq(areaId, l.get("areaId"))) {
				re.add(l);
			}
		}
		re.sort((x, y) -> Store.str(x.get("levelType")).compareTo(Store.str(y.get("levelType"))));
		return re;
	}

	private static Map<String, Object> type(Store s, String typId) {
		for (Map<String, Object> t : both(s, "serviceTypes", "moreServiceTypes")) {
			if (Store.eq(typId, t.get("typId"))) {
				return t;
			}
		}
		return null;
	}

	static Object queryUserLevel(Req req) {
		List<Map<String, Object>> rows = levels(req.store, req.param("typId"), req.param("areaId"));
		return Router.ok("查询成功", Router.map("total", rows.size(), "rows", rows));
	}

	/** 系统推荐（NurseBean）：本区县可做该服务的人员中未完成订单（orStatus 50 前）最少的，同样多时评级最高的 */
	static Object updateSendUserFree(Req req) {
		String type = req.param("typeId", ""), area = req.param("areaId", "");
		Map<String, Object> best = null;
		double bestScore = 0;
		for (Map<String, Object> w : WorkerApi.workers(req.store)) {
			double score = Store.dbl(w.get("level"), 0);
			for (Map<String, Object> o : req.store.list("orders")) {
				for (Object ow : Store.num(o.get("orStatus"), 0) < 50 && o.get("workers") instanceof List ? (List<?>) o.get("workers") : List.of()) {
					score -= Store.eq(((Map<?, ?>) ow).get("worUserId"), w.get("userId")) ? 100 : 0;
				}
			}
			if (WorkerApi.inArea(req.store, area, w.get("areaId")) && ((List<?>) w.get("typeIds")).contains(type)
					&& (best == null || score > bestScore)) {
				best = w;
				bestScore = score;
			}
		}
		if (best == null) {
			return Router.fail(1, "暂无可推荐的服务人员");
		}
		Map<String, Object> re = Router.pick(best, "userId", "userName", "age", "medal", "userImg", "skill");
		re.put("sexName", best.get("sex"));
		return Router.ok("推荐成功", re);
	}

	/** 基础编码（BaseTypeBean）：checkeds 为编码组，本城市开通的 */
	static Object getType(Req req) {
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> c : req.store.list("baseCodes")) {
			if (Store.eq(req.param("checkeds"), c.get("checked")) && Store.eq(req.param("areaId"), c.get("areaId"))) {
				re.add(Router.pick(c, "baseCode", "baseName"));
			}
		}
		return Router.ok("查询成功", re);
	}

	/** 按面积计价的总价；面积须为正整数，城市未开通为 null */
	private static Double squarePrice(Store s, String typId, String areaId, int square) {
		Map<String, Object> tier = null;
		for (Map<String, Object> p : s.list("squarePrices")) {
			if (Store.eq(typId, p.get("typId")) && Store.eq(areaId, p.get("areaId")) && square >= Store.num(p.get("minSquare"), 0)
					&& (tier == null || Store.num(p.get("minSquare"), 0) > Store.num(tier.get("minSquare"), 0))) {
				tier = p;
			}
		}
		return tier == null ? null : square * Store.dbl(tier.get("price"), 0);
	}

	/** GlassPriceBean：面积 square 的总价 */
	static Object queryServiceTypePrice(Req req) {
		int square = req.intParam("square", 0);
		if (square <= 0) {
			return Router.fail(1, "请输入正确的面积");
		}
		Double total = squarePrice(req.store, req.param("typId"), req.param("areaId"), square);
		return total == null ? Router.fail(1, "该城市暂未开通此服务")
				: Router.ok("查询成功", Router.map("typId", req.param("typId"), "square", String.valueOf(square), "totalAmount", total));
	}

	/** ServiceContentBean：服务单价 */
	static Object queryServiceContent(Req req) {
		Map<String, Object> t = type(req.store, req.param("typeId"));
		return t == null ? Router.fail(1, "服务类型不存在")
				: Router.ok("查询成功", Router.map("typeId", t.get("typId"), "typName", t.get("typName"), "typePrice", t.get("typePrice")));
	}

	/**
	 * 服务订单（JSON）。原价：长期服务（homnurMore）为某级别单价 × monthContinue，单次服务为单价（或按面积计价）× square；
	 * 用券（bcId）时实付须为原价打折或减免后，券记到本单；实付与原价对不上则拒绝。结束时间由开始时间加 monthContinue 个计价单位算出。
	 */
	static Object saveOrder(Req req) throws ParseException {
		Map<String, Object> user = req.user();
		String typId = req.param("typId"), cityId = req.param("cityId"), online = req.param("isOnLine");
		Map<String, Object> type = type(req.store, typId);
		double real = Store.dbl(req.param("realAmount"), 0);
		boolean many = "homnurMore".equals(req.param("businessType"));
		if (user == null) {
			return Router.notLogin();
		}
		if (type == null || !many && !"homnurSigle".equals(req.param("businessType"))) {
			return Router.fail(1, "服务类型不存在");
		}
		for (String k : new String[] { "detailAddress", "cityId", "userName", "mobile", "orStartTime" }) {
			if (AccountApi.isEmpty(req.param(k))) {
				return Router.fail(1, "订单信息不完整：" + k);
			}
		}
		if (!"0".equals(online) && !"1".equals(online)) {
			return Router.fail(1, "请选择支付方式");
		}
		int count = req.intParam(many ? "monthContinue" : "square", 0);
		if (count <= 0) {
			return Router.fail(1, many ? "请选择服务时长" : "请输入服务数量");
		}
		Map<String, Object> ub = req.param("bcId") == null ? null : req.store.find("userBenefits", "bcId", req.param("bcId"));
		Map<String, Object> coupon = ub == null ? null : req.store.find("benefits", "beId", ub.get("beId"));
		if (req.param("bcId") != null && (coupon == null || !Store.eq(ub.get("userId"), user.get("userId"))
				|| !"0".equals(ub.get("used")) || !Store.eq(cityId, coupon.get("areaId"))
				|| !String.valueOf(coupon.get("typIds")).contains(typId))) {
			return Router.fail(1, "优惠券不可用");
		}
		List<Double> prices = new ArrayList<Double>();
		if (many) {
			for (Map<String, Object> l : levels(req.store, typId, cityId)) {
				prices.add(Store.dbl(l.get("levelPrice"), 0) * count);
			}
		} else {
			Double sq = squarePrice(req.store, typId, cityId, count);
			prices.add(sq != null ? sq : Store.dbl(type.get("typePrice"), 0) * count);
		}
		Double total = null;
		for (double p : prices) {
			double pay = coupon == null ? p : "0".equals(coupon.get("couponType")) ? p * Store.dbl(coupon.get("discount"), 1)
					: p - Store.dbl(coupon.get("cut"), 0);
			if (Math.abs(Math.round(pay * 100) / 100.0 - real) < 0.01) {
				total = p;
			}
		}
		if (total == null || real <= 0) {
			return Router.fail(1, "订单金额与服务价格不符");
		}
		Map<String, Object> wallet = WalletApi.wallet(req.store, user.get("userId"));
		double balance = Store.dbl(wallet.get("surSum"), 0);
		if ("0".equals(online) && balance < real - 0.001) {
			return Router.fail(13, "余额不足");
		}
		String orId = req.store.nextId("orders", "orId");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String start = req.param("orStartTime"), end = null;
		if (many) {
			Calendar c = Calendar.getInstance();
			c.setTime(day.parse(start));
			c.add("天".equals(type.get("unit")) ? Calendar.DATE : Calendar.MONTH, count);
			end = day.format(c.getTime());
		}
		if (ub != null) {
			ub.put("used", "1");
			ub.put("orId", orId);
		}
		List<Object> workers = new ArrayList<Object>();
		Map<String, Object> w = req.param("serviceUser") == null ? null : WorkerApi.person(req.store, req.param("serviceUser"));
		if (w != null) {
			workers.add(Router.map("worUserId", w.get("userId"), "worUserName", w.get("userName"), "worUserMobile",
					w.get("mobile"), "owStatus", "0"));
		}
		List<Object> cols = new ArrayList<Object>();
		StringBuilder serCon = new StringBuilder();
		for (JsonNode n : req.json.path("colsVal")) {
			if (n.has("name")) {
				cols.add(Router.map("name", n.path("name").asText(), "value", n.path("value").asText()));
				serCon.append(serCon.length() == 0 ? "" : "；").append(n.path("name").asText()).append("：").append(n.path("value").asText());
			}
		}
		Map<String, Object> addr = req.store.find("addresses", "district", req.param("districtId"));
		Map<String, Object> area = req.store.find("areas", "areaId", cityId);
		req.store.list("orders").add(Router.map("orId", orId, "orSn", "HS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + orId,
				"userId", user.get("userId"), "businessType", req.param("businessType"), "serviceType", many ? "0" : "1",
				"typId", typId, "typName", type.get("typName"), "orStatus", 10, "orStatusName", "待接单", "cstatus", 10,
				"cstatusName", "待接单", "orOtherStatus", 0, "orOtherStatusName", null, "totalAmount", WalletApi.money(total),
				"realAmount", real, "payedAmount", 0.0, "isOnLine", online,
				"isOnLineName", "0".equals(online) ? "线上支付" : "线下支付", "createTime", time.format(new Date()),
				"orStartTime", start, "orEndTime", end, "startTime", null, "endTime", null, "userName", req.param("userName"),
				"mobile", req.param("mobile"), "cityId", cityId, "city", addr != null ? addr.get("cityName") : area == null ? null : area.get("areaName"),
				"districtId", req.param("districtId"), "district", addr == null ? null : addr.get("districtName"),
				"detailAddress", req.param("detailAddress"), "serCon", serCon.toString(), "square", many ? 0 : count,
				"bcId", req.param("bcId"), "workers", workers, "colsVal", cols, "lng", req.param("lng"), "lat", req.param("lat"),
				"addressGps", req.param("addressGps")));
		return Router.ok("下单成功，请等待服务人员接单", orId);
	}
}
