package com.ralbelio.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 优惠券与钱包：平台优惠券（每人限领一张，领一张库存 hasNums 减一）、我的优惠券、订单用券，
 * 钱包余额与明细、支付密码（钱包短信验证码）、充值订单与支付回调、提现。
 * 表：benefits（平台券，hasNums 为库存）、userBenefits（用户领到的券）、wallets、walletList（明细）、payOrders。
 */
final class WalletApi {


	private WalletApi() {
	}

	static void register(Router r) {
		r.on("/home/benifit/queryBenifitList.htm", new Router.Handler() {
			public Object handle(Req req) {
				return queryBenifitList(req);
			}
		});
		r.on("/home/benifit/saveBenifitByUser.htm", new Router.Handler() {
			public Object handle(Req req) {
				return saveBenifitByUser(req);
			}
		});
		Router.Handler mine = new Router.Handler() {
			public Object handle(Req req) {
				return queryBenifitByUser(req);
			}
		};
		r.on("/home/benifit/queryBenifitByUserList.htm", mine);
		r.on("/home/benifit/queryBenifitByUser.htm", mine);
		r.on("/home/order/clipCoupons.htm", new Router.Handler() {
			public Object handle(Req req) {
				return clipCoupons(req);
			}
		});
		r.on("/homnur/wallet/queryWalletBalance.htm", new Router.Handler() {
			public Object handle(Req req) {
				return queryWalletBalance(req);
			}
		});
		r.on("/homnur/wallet/queryWalletListByPage.htm", new Router.Handler() {
			public Object handle(Req req) {
				return queryWalletListByPage(req);
			}
		});
		r.on("/homnur/wallet/sendSms.htm", new Router.Handler() {
			public Object handle(Req req) {
				return sendSms(req);
			}
		});
		r.on("/homnur/wallet/updateWalletPWD.htm", new Router.Handler() {
			public Object handle(Req req) {
				return updateWalletPWD(req);
			}
		});
		r.on("/pay/order/saveOrder.htm", new Router.Handler() {
			public Object handle(Req req) throws Exception {
				return saveOrder(req);
			}
		});
		r.on("/pay/order/payNotify.htm", new Router.Handler() {
			public Object handle(Req req) {
				return payNotify(req);
			}
		});
		r.on("/homnur/wallet/saveWalletList.htm", new Router.Handler() {
			public Object handle(Req req) {
				return saveWalletList(req);
			}
		});
	}

	/** 本城市的平台券（BenefitData），分页；应答里的 hasNums 是本人已领的张数（"0" 为未领） */
	static Object queryBenifitList(Req req) {
		String areaId = req.param("areaId");
		Map<String, Object> user = req.user();
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> b : req.store.list("benefits")) {
			int mine = user == null ? 0 : received(req, user, b.get("beId"));
			if ((areaId == null || Store.eq(areaId, b.get("areaId"))) && (mine > 0 || Store.num(b.get("hasNums"), 0) > 0)) {
				Map<String, Object> row = coupon(b);
				row.put("hasNums", String.valueOf(mine));
				re.add(row);
			}
		}
		return Router.ok("查询成功", page(re, req, 15));
	}

	/** 领券（JSON {beId, bId}）：每人一张，库存减一 */
	static Object saveBenifitByUser(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		Map<String, Object> b = req.store.find("benefits", "beId", req.param("beId"));
		if (b == null) {
			return Router.fail(1, "优惠券不存在");
		}
		if (received(req, user, b.get("beId")) > 0) {
			return Router.fail(1, "您已领取过该优惠券");
		}
		int left = Store.num(b.get("hasNums"), 0);
		if (left <= 0) {
			return Router.fail(1, "优惠券已领完");
		}
		b.put("hasNums", String.valueOf(left - 1));
		String bcId = req.store.nextId("userBenefits", "bcId");
		req.store.list("userBenefits").add(Router.map("bcId", bcId, "userId", user.get("userId"), "beId", b.get("beId"),
				"used", "0", "orId", null));
		return Router.ok("领取成功", bcId);
	}

	/**
	 * 我的券（UserBenefitData），未用的在前；queryBenifitByUser（下单选券）只给可用的：未用或已用在本单（bcId），
	 * 城市、服务类型相符，满减券须满额（totalAmount）
	 */
	static Object queryBenifitByUser(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		boolean choose = req.path.endsWith("queryBenifitByUser.htm");
		String areaId = req.param("areaId");
		String typId = req.param("typId");
		double total = Store.dbl(req.param("totalAmount"), -1);
		List<Object> unused = new ArrayList<Object>();
		List<Object> used = new ArrayList<Object>();
		for (Map<String, Object> ub : req.store.findAll("userBenefits", "userId", user.get("userId"))) {
			Map<String, Object> b = req.store.find("benefits", "beId", ub.get("beId"));
			boolean free = "0".equals(ub.get("used")) || Store.eq(ub.get("bcId"), req.param("bcId"));
			if (choose && (!free || (areaId != null && !Store.eq(areaId, b.get("areaId")))
					|| (typId != null && !String.valueOf(b.get("typIds")).contains(typId))
					|| (total >= 0 && !"0".equals(b.get("couponType")) && total < Store.dbl(b.get("full"), 0)))) {
				continue;
			}
			Map<String, Object> row = coupon(b);
			row.put("bcId", ub.get("bcId"));
			(free ? unused : used).add(row);
		}
		unused.addAll(used);
		return Router.ok("查询成功", page(unused, req, 15));
	}

	/** 订单用券（orId, bcId, totalAmount, cityId）：券记到该单上（原先用在该单的券退回），答 UseBenefitBean */
	static Object clipCoupons(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		Map<String, Object> ub = req.store.find("userBenefits", "bcId", req.param("bcId"));
		String orId = req.param("orId");
		if (ub == null || !Store.eq(ub.get("userId"), user.get("userId"))) {
			return Router.fail(1, "优惠券不存在");
		}
		if (!"0".equals(ub.get("used")) && !Store.eq(orId, ub.get("orId"))) {
			return Router.fail(1, "优惠券已使用");
		}
		Map<String, Object> b = req.store.find("benefits", "beId", ub.get("beId"));
		double total = Store.dbl(req.param("totalAmount"), 0);
		String cityId = req.param("cityId");
		if (cityId != null && !Store.eq(cityId, b.get("areaId"))) {
			return Router.fail(1, "该优惠券不适用于本城市");
		}
		boolean discount = "0".equals(b.get("couponType"));
		if (!discount && total < Store.dbl(b.get("full"), 0)) {
			return Router.fail(1, "订单金额未满" + b.get("full") + "元");
		}
		for (Map<String, Object> other : req.store.findAll("userBenefits", "orId", orId)) {
			other.put("used", "0");
			other.put("orId", null);
		}
		ub.put("used", "1");
		ub.put("orId", orId);
		double cut = discount ? Math.round(total * (1 - Store.dbl(b.get("discount"), 1)) * 100) / 100.0
				: Store.dbl(b.get("cut"), 0);
		OrderApi.useCoupon(req.store, orId, ub.get("bcId"), cut);
		return Router.ok("使用成功", Router.map("totalAmount", money(total - cut), "orId", orId, "bcId", ub.get("bcId"),
				"cityId", cityId, "userId", user.get("userId"), "full", Store.dbl(b.get("full"), 0), "cut", cut,
				"realAmount", (int) Math.round(cut), "used", 1));
	}

	/** {surSum, status}：status "0" 为还没有支付密码 */
	static Object queryWalletBalance(Req req) {
		Map<String, Object> w = wallet(req);
		if (w == null) {
			return Router.notLogin();
		}
		return Router.ok("查询成功", Router.map("surSum", money(Store.dbl(w.get("surSum"), 0)), "status",
				w.get("payPwd") == null ? "0" : "1"));
	}

	/** 明细（WalletHisBean），新的在前，分页 */
	static Object queryWalletListByPage(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> h : req.store.findAll("walletList", "userId", user.get("userId"))) {
			re.add(Router.pick(h, "createTime", "lisMon", "lisTypeName", "operAdviceName"));
		}
		Collections.reverse(re);
		return Router.ok("查询成功", page(re, req, 10));
	}

	/** 钱包短信验证码，发到本人手机（打印在控制台），与账户短信共用会话中的验证码 */
	static Object sendSms(Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		AccountApi.sms(req, Store.str(user.get("mobile")));
		return Router.ok("验证码已发送", null);
	}

	/** 设置或修改支付密码（pwd = MD5，smsCode） */
	static Object updateWalletPWD(Req req) {
		Map<String, Object> w = wallet(req);
		if (w == null) {
			return Router.notLogin();
		}
		String mobile = Store.str(req.user().get("mobile"));
		String sent = req.session.smsCodes.get(mobile);
		if (sent == null || !sent.equals(req.param("smsCode"))) {
			return Router.fail(1, "验证码错误");
		}
		if (AccountApi.isEmpty(req.param("pwd"))) {
			return Router.fail(1, "支付密码不能为空");
		}
		req.session.smsCodes.remove(mobile);
		boolean had = w.get("payPwd") != null;
		w.put("payPwd", req.param("pwd").toLowerCase());
		return Router.ok(had ? "支付密码修改成功" : "支付密码设置成功", null);
	}

	/** 下单（JSON）：充值 businessType "charge"（payAmount）→ 订单号；其余为服务订单（ServiceOrderApi） */
	static Object saveOrder(Req req) throws java.text.ParseException {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Router.notLogin();
		}
		if (!"charge".equals(req.param("businessType"))) {
			return ServiceOrderApi.saveOrder(req);
		}
		double amount = Store.dbl(req.param("payAmount"), 0);
		if (amount <= 0) {
			return Router.fail(1, "请输入有效金额");
		}
		String orderId = req.store.nextId("payOrders", "orderId");
		req.store.list("payOrders").add(Router.map("orderId", orderId, "userId", user.get("userId"), "businessType",
				"charge", "payAmount", money(amount), "status", "0"));
		return Router.ok("下单成功", orderId);
	}

	/** 支付服务的回调（orderId, payAmount）：订单记为已付；充值单的金额进余额并记一笔明细 */
	static Object payNotify(Req req) {
		Map<String, Object> order = req.store.find("payOrders", "orderId", req.param("orderId"));
		if (order == null) {
			return ContractApi.payNotify(req);
		}
		if ("1".equals(order.get("status"))) {
			return Router.fail(1, "订单已支付");
		}
		double amount = Store.dbl(order.get("payAmount"), 0);
		if (Math.abs(Store.dbl(req.param("payAmount"), -1) - amount) > 0.001) {
			return Router.fail(1, "支付金额与订单不符");
		}
		order.put("status", "1");
		if ("charge".equals(order.get("businessType"))) {
			Map<String, Object> w = wallet(req.store, order.get("userId"));
			w.put("surSum", money(Store.dbl(w.get("surSum"), 0) + amount));
			history(req, order.get("userId"), amount, "充值", "在线支付");
		}
		return Router.ok("支付成功", order.get("orderId"));
	}

	/** 支付密码未设置或与 pwd 不一致时的应答；一致为 null */
	static Object payPwdRefusal(Map<String, Object> w, Req req) {
		if (w.get("payPwd") == null) {
			return Router.fail(1, "请先设置支付密码");
		}
		return Store.str(w.get("payPwd")).equalsIgnoreCase(req.param("pwd", "")) ? null : Router.fail(1, "支付密码错误");
	}

	/** 提现（lisType 3）：支付密码须一致，金额不超过余额；余额减少并记一笔明细 */
	static Object saveWalletList(Req req) {
		Map<String, Object> w = wallet(req);
		if (w == null) {
			return Router.notLogin();
		}
		double amount = Store.dbl(req.param("lisMon"), 0);
		double balance = Store.dbl(w.get("surSum"), 0);
		if (!"3".equals(req.param("lisType"))) {
			return Router.fail(1, "不支持的操作类型");
		}
		Object refused = payPwdRefusal(w, req);
		if (refused != null) {
			return refused;
		}
		if (amount <= 0) {
			return Router.fail(1, "请输入有效金额");
		}
		if (amount > balance + 0.001) {
			return Router.fail(1, "余额不足");
		}
		if (AccountApi.isEmpty(req.param("bankAccount")) || AccountApi.isEmpty(req.param("bankNum"))
				|| AccountApi.isEmpty(req.param("bankName"))) {
			return Router.fail(1, "请填写完整的银行卡信息");
		}
		w.put("surSum", money(balance - amount));
		String num = req.param("bankNum");
		history(req, w.get("userId"), -amount, "提现", req.param("bankAccount") + " 尾号" + num.substring(Math.max(0, num.length() - 4)));
		return Router.ok("提现申请已提交", null);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static int received(Req req, Map<String, Object> user, Object beId) {
		int n = 0;
		for (Map<String, Object> ub : req.store.findAll("userBenefits", "userId", user.get("userId"))) {
			n += Store.eq(beId, ub.get("beId")) ? 1 : 0;
		}
		return n;
	}

	private static Map<String, Object> coupon(Map<String, Object> b) {
		Map<String, Object> row = Router.pick(b, "beId", "bId", "title", "des", "couponType", "discount", "useEndTime");
		row.put("cut", Store.str(b.get("cut")));
		row.put("full", Store.str(b.get("full")));
		return row;
	}

	/** 本人的钱包，没有就开一个（余额 0，无支付密码）；未登录为 null */
	private static Map<String, Object> wallet(Req req) {
		Map<String, Object> user = req.user();
		return user == null ? null : wallet(req.store, user.get("userId"));
	}

	static Map<String, Object> wallet(Store store, Object userId) {
		Map<String, Object> w = store.find("wallets", "userId", userId);
		if (w == null) {
			w = Router.map("userId", Store.str(userId), "surSum", "0.00", "payPwd", null);
			store.list("wallets").add(w);
		}
		return w;
	}

	static void history(Req req, Object userId, double amount, String type, String advice) {
		req.store.list("walletList").add(Router.map("userId", Store.str(userId), "createTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "lisMon", money(amount), "lisTypeName",
				type, "operAdviceName", advice));
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** pageNo（从 1 起）、pageSize 的一页 */
	static List<Object> page(List<Object> all, Req req, int size) {
		size = req.intParam("pageSize", size);
		int from = Math.max(0, (req.intParam("pageNo", 1) - 1) * size);
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}
}
