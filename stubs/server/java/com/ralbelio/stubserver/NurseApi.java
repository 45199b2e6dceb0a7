package com.ralbelio.stubserver;

import org.codehaus.jackson.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 陪护订单（员工为客户下的单，表 nurseOrders）：详情、日价、修改、取消、退款、换护工、确认护工、锁单、用券、支付、评价与评价列表。
 * 状态（名称在 nurseOrderStatus）：10 待受理，20 待派工，30 待确认护工，40 待支付，50 服务中，60 待评价，70 已完成，
 * 0 已取消，-1 退款申请中，-2 退款中，-3 已退款，-4 退款被驳回。payable "0"：已锁定去支付，订单不能再改。
 * 订单存 pId（日价，见 price）、perId（地址 addId）、managerId（护理主任）、waitIds（候选护工）、workerIds（服务护工），
 * 应答时换成 OrderInfoData 的字段。
 */
final class NurseApi {

	private NurseApi() {
	}

	static void register(Router r) {
		r.on("/nurse/accompanyType/queryAccompanyPriceByCondition.htm", req -> {
			Map<String, Object> p = price(req.store, req.param("atId") + "-" + req.param("pLength") + "-"
					+ req.param("pType") + "-" + req.param("pTime"));
			return p == null ? Router.fail(1, "暂无该条件的价格") : Router.ok("查询成功", p);
		});
		r.on("/nurse/noisoAction/updateNurseServiceOrder.htm", NurseApi::updateNurseServiceOrder);
		r.on("/nurse/order/cancelNurseOrder.htm", req -> act(req, "10,20,30,40", "取消", "0", "订单已取消"));
		r.on("/nurse/order/approveNurseOrderRefund.htm", req -> act(req, "50,-4", "申请退款", "-1", "退款申请已提交"));
		r.on("/nurse/order/updateOrderUserChangeNurse.htm", req -> act(req, "30", "更换护工", "20", "已申请更换护工"));
		r.on("/nurse/order/updateNurseServiceWorker.htm", NurseApi::updateNurseServiceWorker);
		r.on("/nurse/noisoAction/updateServiceOrderLokced.htm", req -> act(req, "40", "支付", "40", "订单已锁定"));
		r.on("/nurse/noisoAction/updateServiceOrderBenifit.htm", NurseApi::useBenefit);
		r.on("/nurse/nurseEvaluate/queryEvaluate.htm", NurseApi::queryEvaluate);
	}

	/** 订单详情（omId）：本人的订单，地址、主任、护工换成 OrderInfoData 的字段 */
	static Object queryOrderDetail(Req req) {
		Map<String, Object> o = mine(req, req.param("omId"));
		if (o == null) {
			return refuse(req);
		}
		Map<String, Object> re = new LinkedHashMap<String, Object>(o);
		re.keySet().removeAll(List.of("userId", "waitIds", "workerIds", "reason"));
		String[] lts = Store.str(o.get("pId")).split("-");
		Map<String, Object> texts = req.store.obj("accompanyTexts");
		re.putAll(Router.map("statusText", req.store.obj("nurseOrderStatus").get(Store.str(o.get("status"))), "atName",
				req.store.find("accompanyPrices", "atId", o.get("atId")).get("atName"), "pLengthText",
				text(texts, "pLength", lts[1]), "pTypeText", text(texts, "pType", lts[2]), "pTimeText",
				text(texts, "pTime", lts[3])));
		Map<String, Object> a = req.store.find("addresses", "addId", o.get("perId"));
		if (a != null) {
			re.putAll(Router.map("perName", a.get("linkMan"), "perMobile", a.get("conNo"), "provinceText",
					a.get("provinceName"), "cityText", a.get("cityName"), "districtText", a.get("districtName"),
					"perAdd", a.get("addCon")));
		}
		Map<String, Object> m = req.store.find("headNurses", "userId", o.get("managerId"));
		if (m != null) {
			re.putAll(Router.map("managerName", m.get("userName"), "managerMobile", m.get("mobile")));
		}
		re.put("waitWorks", people(req.store, o.get("waitIds"), "wait"));
		re.put("orderWorks", people(req.store, o.get("workerIds"), "wor"));
		re.putIfAbsent("oem", new ArrayList<Object>());
		re.putIfAbsent("payable", "1");
		if (Store.num(o.get("status"), 0) < 0) {
			re.put("refund", Router.map("reason", o.get("reason")));
		}
		return Router.ok("查询成功", re);
	}

	/** 修改（JSON OrderCommitBean）：未锁定的 10..40 单；日价 ppId、地址 perId、起止时间、增值服务数量，重算金额 */
	static Object updateNurseServiceOrder(Req req) {
		Map<String, Object> o = mine(req, req.param("omId"));
		Map<String, Object> no = o == null ? refuse(req) : check(req, o, "10,20,30,40", "修改");
		if (no != null || "0".equals(o.get("payable"))) {
			return no != null ? no : Router.fail(1, "订单信息已经确定，不能修改");
		}
		if (req.json == null) {
			return Router.fail(1, "请求格式不正确");
		}
		String ppId = req.param("ppId", "");
		Map<String, Object> p = price(req.store, ppId);
		if (p == null || !ppId.startsWith(o.get("atId") + "-")) {
			return Router.fail(1, "所选价格不存在");
		}
		Map<String, Object> a = req.store.find("addresses", "addId", req.param("perId"));
		if (a == null || !Store.eq(a.get("userId"), req.session.userId)) {
			return Router.fail(1, "地址不存在");
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm"), out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start, end;
		try {
			start = in.parse(req.param("startTime", ""));
			end = in.parse(req.param("endTime", ""));
		} catch (ParseException e) {
			return Router.fail(1, "时间格式不正确");
		}
		if (!start.before(end)) {
			return Router.fail(1, "开始时间须早于结束时间");
		}
		long days = (end.getTime() - start.getTime() + 86399999L) / 86400000L;
		double total = Store.dbl(p.get("pPrice"), 0) * days;
		for (Object e : (List<?>) o.getOrDefault("oem", List.of())) {
			@SuppressWarnings("unchecked")
			Map<String, Object> oem = (Map<String, Object>) e;
			int nums = 0;
			for (JsonNode n : req.json.path("oem")) { // 数量为 0 的不传
				nums = Store.eq(n.path("standardId").asText(), oem.get("standardId")) ? n.path("nums").asInt() : nums;
			}
			oem.put("nums", Math.max(0, nums));
			total += Store.dbl(oem.get("standardPrice"), 0) * Math.max(0, nums);
		}
		o.putAll(Router.map("pId", ppId, "pPrice", p.get("pPrice"), "perId", a.get("addId"), "startTime", out.format(start), "endTime", out.format(end), "totalAmount", total,
				"realAmount", total - Store.dbl(o.get("cut"), 0)));
		return Router.ok("修改成功", null);
	}

	/** 确认候选护工（workerUserId）：待确认护工（30）的单转为待支付（40） */
	static Object updateNurseServiceWorker(Req req) {
		Map<String, Object> o = mine(req, req.param("omId"));
		Map<String, Object> no = o == null ? refuse(req) : check(req, o, "30", "确认护工");
		if (no != null || !((List<?>) o.getOrDefault("waitIds", List.of())).contains(req.param("workerUserId"))) {
			return no != null ? no : Router.fail(1, "请从候选护工中选择");
		}
		o.put("workerIds", new ArrayList<Object>(List.of(req.param("workerUserId"))));
		return change(req, o, "40", "已确认护工，请支付");
	}

	/** 用券（omId, bcId）：未锁定的待支付单；本人未用（或已用在本单）的陪护券，满减券须满额；原先用在本单的券退回 */
	static Object useBenefit(Req req) {
		Map<String, Object> o = mine(req, req.param("omId"));
		Map<String, Object> no = o == null ? refuse(req) : check(req, o, "40", "使用优惠券");
		if (no != null || "0".equals(o.get("payable"))) {
			return no != null ? no : Router.fail(1, "订单已锁定，不能更换优惠券");
		}
		Map<String, Object> ub = req.store.find("userBenefits", "bcId", req.param("bcId"));
		Map<String, Object> b = ub == null ? null : req.store.find("benefits", "beId", ub.get("beId"));
		if (b == null || !Store.eq(ub.get("userId"), req.session.userId)
				|| !"0".equals(ub.get("used")) && !Store.eq(ub.get("omId"), o.get("omId"))
				|| !String.valueOf(b.get("typIds")).contains("0931005001")) {
			return Router.fail(1, "该优惠券不能用于本订单");
		}
		double total = Store.dbl(o.get("totalAmount"), 0);
		boolean discount = "0".equals(b.get("couponType"));
		if (!discount && total < Store.dbl(b.get("full"), 0)) {
			return Router.fail(1, "订单金额未满" + b.get("full") + "元");
		}
		for (Map<String, Object> other : req.store.findAll("userBenefits", "omId", o.get("omId"))) {
			other.putAll(Router.map("used", "0", "omId", null));
		}
		ub.putAll(Router.map("used", "1", "omId", o.get("omId")));
		double cut = discount ? Math.round(total * (1 - Store.dbl(b.get("discount"), 1)) * 100) / 100.0
				: Store.dbl(b.get("cut"), 0);
		o.putAll(Router.map("bcId", ub.get("bcId"), "bcTitle", b.get("title"), "cut", cut, "realAmount", total - cut));
		return Router.ok("使用优惠券成功", null);
	}

	/** 支付回调（由 ContractApi.payNotify 转来）：已锁定的待支付单，金额等于实付金额时转为服务中（50） */
	static Map<String, Object> payNotify(Req req) {
		Map<String, Object> o = mine(req, req.param("orderId"));
		Map<String, Object> no = o == null ? refuse(req) : check(req, o, "40", "支付");
		if (no != null || !"0".equals(o.get("payable"))) {
			return no != null ? no : Router.fail(1, "订单未锁定，不能支付");
		}
		if (Math.abs(Store.dbl(req.param("payAmount"), -1) - Store.dbl(o.get("realAmount"), 0)) > 0.001) {
			return Router.fail(1, "支付金额与订单金额不符");
		}
		o.putAll(Router.map("payTypeText", "在线支付", "payedTime", now()));
		return change(req, o, "50", "支付成功");
	}

	/** 评价（由 ContractApi.saveEvaluate 转来，conId 为 omId）：待评价（60）的单，之后为已完成（70） */
	static Map<String, Object> saveEvaluate(Req req) {
		Map<String, Object> o = mine(req, req.param("conId"));
		Map<String, Object> no = o == null ? refuse(req) : check(req, o, "60", "评价");
		int score = req.intParam("score", 0);
		if (no != null || score < 1 || score > 5 || AccountApi.isEmpty(req.param("content"))) {
			return no != null ? no : Router.fail(1, "请填写评分和评价内容");
		}
		req.store.list("evaluations").add(Router.map("evaId", req.store.nextId("evaluations", "evaId"), "omId",
				o.get("omId"), "userId", req.session.userId, "evaUserId", req.param("evaUserId",
						Store.str(o.get("managerId"))), "score", score, "content", req.param("content"), "createTime", now()));
		return change(req, o, "70", "评价成功");
	}

	/** 某人（evaUserId）收到的评价（RateBean），新的在前，分页 */
	static Object queryEvaluate(Req req) {
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> e : req.store.findAll("evaluations", "evaUserId", req.param("evaUserId"))) {
			Map<String, Object> u = req.store.user(Store.str(e.get("userId")));
			all.add(Router.map("userName", u == null ? e.get("userName") : u.get("userName"), "evaScore",
					Store.str(e.get("score")), "evaCon", e.get("content"), "createTime", e.get("createTime")));
		}
		Collections.reverse(all);
		return Router.ok("查询成功", WalletApi.page(all, req, 10));
	}

	static boolean isOrder(Store s, String omId) {
		return s.find("nurseOrders", "omId", omId) != null;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	/** 状态在 from 之中时改为 next 并记下原因 reason（换护工回到待派工，候选作废），锁单（40→40）记 payable "0"；否则拒绝 */
	private static Object act(Req req, String from, String what, String next, String msg) {
		Map<String, Object> o = mine(req, req.param("omId"));
		Map<String, Object> no = o == null ? refuse(req) : check(req, o, from, what);
		if (no != null) {
			return no;
		}
		o.put("reason", req.param("reason", Store.str(o.get("reason"))));
		o.put("waitIds", "20".equals(next) ? new ArrayList<Object>() : o.get("waitIds"));
		o.put("payable", next.equals(o.get("status")) ? "0" : o.get("payable"));
		return change(req, o, next, msg);
	}

	private static Map<String, Object> change(Req req, Map<String, Object> o, String next, String msg) {
		o.put("status", next);
		return Router.ok(msg, null);
	}

	private static Map<String, Object> check(Req req, Map<String, Object> o, String from, String what) {
		return ("," + from + ",").contains("," + o.get("status") + ",") ? null : Router.fail(1, "订单当前状态为“"
				+ req.store.obj("nurseOrderStatus").get(Store.str(o.get("status"))) + "”，不能" + what);
	}

	private static Map<String, Object> mine(Req req, String omId) {
		Map<String, Object> o = req.store.find("nurseOrders", "omId", omId);
		return o != null && req.user() != null && Store.eq(o.get("userId"), req.session.userId) ? o : null;
	}

	private static Map<String, Object> refuse(Req req) {
		return req.user() == null ? Router.notLogin() : Router.fail(1, "订单不存在");
	}

	/** 日价（ServicePrice）：pId 为 "atId-时长-方式-时段"，表 accompanyPrices 中该陪护类型的 prices["时长-方式-时段"] */
	private static Map<String, Object> price(Store s, String pId) {
		int dash = pId.indexOf('-');
		Map<String, Object> at = dash < 0 ? null : s.find("accompanyPrices", "atId", pId.substring(0, dash));
		Object p = at == null ? null : ((Map<?, ?>) at.get("prices")).get(pId.substring(dash + 1));
		return p == null ? null : Router.map("pId", pId, "pPrice", p);
	}

	private static Object text(Map<String, Object> texts, String kind, String n) {
		return ((List<?>) texts.get(kind)).get(Integer.parseInt(n) - 1);
	}

	/** 护工（workers）列表，字段名以 prefix 开头（waitUserId… / worUserId…） */
	private static List<Object> people(Store s, Object ids, String prefix) {
		List<Object> re = new ArrayList<Object>();
		for (Object id : ids instanceof List ? (List<?>) ids : List.of()) {
			Map<String, Object> w = s.find("workers", "userId", id);
			re.add(Router.map(prefix + "UserId", w.get("userId"), prefix + "UserName", w.get("userName"), prefix + "Sex",
					"女".equals(w.get("sex")) ? "WOMAN" : "MAN", prefix + "Mobile", w.get("mobile"), prefix + "Age",
					w.get("age"), "owStatus", "1"));
		}
		return re;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
