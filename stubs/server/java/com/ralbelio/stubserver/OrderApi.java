package com.ralbelio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 家政服务订单（表 orders，字段同应用的 OrderDetailBean，另有 userId、businessType）：我的订单（按状态组 cstatus 过滤、分页）、
 * 未读通知数、订单详情、取消（ope7）/ 钱包支付（ope5）/ 更换服务人员（ope10）、评价与用券后的金额。
 * 状态：10 待接单、20 待服务、30 服务中、40 待支付、50 待评价、60 已评价、0 已取消（状态组与 order_status_list.json 一致）。
 * 已付（payedAmount 不少于 realAmount）的订单 orOtherStatus 为 1。
 */
final class OrderApi {

	private OrderApi() {
	}

	static void register(Router r) {
		r.on("/home/orderQuery/queryUserOrderList.htm", new Router.Handler() {
			public Object handle(Req req) {
				return queryUserOrderList(req);
			}
		});
		r.on("/oa/notice/queryReceiveNoticeCount.htm", new Router.Handler() {
			public Object handle(Req req) {
				return queryReceiveNoticeCount(req);
			}
		});
		r.on("/home/orderQuery/queryOrderDetail.htm", new Router.Handler() {
			public Object handle(Req req) { // 同一路径上，陪护订单按 omId 查
				if (req.param("orId") == null && req.param("omId") != null) return NurseApi.queryOrderDetail(req);
				Map<String, Object> o = mine(req);
				return o == null ? refuse(req) : Router.ok("查询成功", view(o));
			}
		});
		r.on("/pay/order/updateOrder.htm", new Router.Handler() {
			public Object handle(Req req) {
				return updateOrder(req);
			}
		});
	}

	/** 本人订单，新的在前；cstatus（非 0）只取该状态组 */
	static Object queryUserOrderList(Req req) {
		if (req.user() == null) {
			return Router.notLogin();
		}
		String cstatus = req.param("cstatus", "0");
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> o : req.store.findAll("orders", "userId", req.session.userId)) {
			if ("0".equals(cstatus) || Store.eq(cstatus, o.get("cstatus"))) {
				all.add(0, view(o));
			}
		}
		return Router.ok("查询成功", Router.map("total", all.size(), "rows", WalletApi.page(all, req, 10)));
	}

	/** 本人通知中 read（"false" 为未读）的条数 */
	static Object queryReceiveNoticeCount(Req req) {
		if (req.user() == null) {
			return Router.notLogin();
		}
		int n = 0;
		for (Map<String, Object> m : req.store.findAll("notices", "userId", req.session.userId)) {
			n += Store.eq(m.get("read"), req.param("read", "false")) ? 1 : 0;
		}
		return Router.ok("查询成功", n);
	}

	/**
	 * JSON UpdateOrderBean：ope7 取消（未付的待接单，单次服务还有待服务）、ope5 钱包支付（待支付，支付密码）、
	 * ope10 更换服务人员（多次服务的服务中：换一位同类型的，排在最前，订单回到待服务）
	 */
	static Object updateOrder(Req req) {
		Map<String, Object> o = mine(req);
		if (o == null) {
			return refuse(req);
		}
		int st = Store.num(o.get("orStatus"), -1);
		boolean many = "0".equals(o.get("serviceType"));
		String ope = req.param("operType", "");
		if ("ope7".equals(ope)) {
			if (paid(o)) {
				return Router.fail(1, "订单已支付，不能取消，请联系客服");
			}
			if (st != 10 && (many || st != 20)) {
				return Router.fail(1, "当前状态不能取消订单");
			}
			for (Map<String, Object> ub : req.store.findAll("userBenefits", "orId", o.get("orId"))) {
				ub.put("used", "0");
				ub.put("orId", null);
			}
			status(o, 0, "已取消");
			return Router.ok("订单已取消", null);
		}
		if ("ope5".equals(ope)) {
			if (st != 40 || paid(o)) {
				return Router.fail(1, paid(o) ? "订单已支付" : "当前状态不能支付");
			}
			Map<String, Object> w = WalletApi.wallet(req.store, req.session.userId);
			double due = Store.dbl(o.get("realAmount"), 0) - Store.dbl(o.get("payedAmount"), 0);
			double balance = Store.dbl(w.get("surSum"), 0);
			Object refused = WalletApi.payPwdRefusal(w, req);
			if (refused != null) {
				return refused;
			}
			if (due > balance + 0.001) {
				return Router.fail(13, "余额不足，请先充值");
			}
			w.put("surSum", WalletApi.money(balance - due));
			WalletApi.history(req, req.session.userId, -due, "支付", "订单" + o.get("orSn"));
			o.put("payedAmount", o.get("realAmount"));
			status(o, 50, "待评价");
			return Router.ok("支付成功", null);
		}
		if ("ope10".equals(ope)) {
			if (!many || st != 30) {
				return Router.fail(1, "当前状态不能更换服务人员");
			}
			List<Map<String, Object>> workers = workers(o);
			Map<String, Object> next = null;
			for (Map<String, Object> w : req.store.list("workers")) {
				boolean had = !String.valueOf(w.get("typeIds")).contains(Store.str(o.get("typId")));
				for (Map<String, Object> ow : workers) {
					had |= Store.eq(ow.get("worUserId"), w.get("userId"));
				}
				next = next == null && !had ? w : next;
			}
			if (next == null) {
				return Router.fail(1, "暂无可更换的服务人员");
			}
			for (Map<String, Object> ow : workers) {
				ow.put("owStatus", "1");
			}
			workers.add(0, Router.map("worUserId", next.get("userId"), "worUserName", next.get("userName"), "worUserMobile",
					next.get("mobile"), "owStatus", "0"));
			status(o, 20, "待服务");
			return Router.ok("已为您更换服务人员：" + next.get("userName"), null);
		}
		return Router.fail(1, "不支持的操作类型");
	}

	/** 评价待评价（50）的订单（EvaluateFragment 的 conId 为 orId）：评价记给 evaUserId 或当前服务人员，订单转为已评价（60） */
	static Object saveEvaluate(Req req, Map<String, Object> o) {
		if (!Store.eq(o.get("userId"), req.session.userId)) {
			return refuse(req);
		}
		int score = req.intParam("score", 0);
		if (score < 1 || score > 5 || AccountApi.isEmpty(req.param("content"))) {
			return Router.fail(1, "请填写评分和评价内容");
		}
		if (Store.num(o.get("orStatus"), -1) != 50) {
			return Router.fail(1, "当前状态不能评价");
		}
		String worker = null;
		for (Map<String, Object> ow : workers(o)) {
			worker = "0".equals(ow.get("owStatus")) ? Store.str(ow.get("worUserId")) : worker;
		}
		req.store.list("evaluations").add(Router.map("evaId", req.store.nextId("evaluations", "evaId"), "orId",
				o.get("orId"), "userId", req.session.userId, "evaUserId", req.param("evaUserId", worker), "score", score,
				"content", req.param("content"), "createTime", ContractApi.now()));
		status(o, 60, "已评价");
		return Router.ok("评价成功", null);
	}

	/** clipCoupons 用券后（由 WalletApi 转来）：订单记下该券，实付为总额减去优惠 */
	static void useCoupon(Store store, String orId, Object bcId, double cut) {
		Map<String, Object> o = store.find("orders", "orId", orId);
		if (o != null && !paid(o)) {
			o.put("card", Router.map("bcId", bcId, "cut", cut));
			o.put("realAmount", Math.max(0, Store.dbl(o.get("totalAmount"), 0) - cut));
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static Map<String, Object> mine(Req req) {
		Map<String, Object> o = req.store.find("orders", "orId", req.param("orId"));
		return req.user() != null && o != null && Store.eq(o.get("userId"), req.session.userId) ? o : null;
	}

	private static Object refuse(Req req) {
		return req.user() == null ? Router.notLogin() : Router.fail(1, "订单不存在");
	}

	private static boolean paid(Map<String, Object> o) {
		return Store.dbl(o.get("payedAmount"), 0) > 0 && Store.dbl(o.get("payedAmount"), 0) >= Store.dbl(o.get("realAmount"), 0);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> workers(Map<String, Object> o) {
		if (!(o.get("workers") instanceof List)) {
			o.put("workers", new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) o.get("workers");
	}

	private static void status(Map<String, Object> o, int st, String name) {
		o.putAll(Router.map("orStatus", st, "orStatusName", name, "cstatus", st, "cstatusName", name));
	}

	/** 应答中的订单：付款状态由金额得出 */
	private static Map<String, Object> view(Map<String, Object> o) {
		Map<String, Object> re = new LinkedHashMap<String, Object>(o);
		re.put("orOtherStatus", paid(o) ? 1 : 0);
		re.put("orOtherStatusName", paid(o) ? "已支付" : "未支付");
		return re;
	}
}
