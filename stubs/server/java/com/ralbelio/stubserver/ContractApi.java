package com.ralbelio.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 合同订单（员工为客户签的陪护合同）：状态页签、分页列表、详情、进度、确认、取消、评价、支付回调。
 * 状态：20 待审核，30 待确认，40 待支付，50 服务中，80 待评价，90 已评价，100 已取消（名称在 data.json 的 contractStatus）。
 */
final class ContractApi {

	private ContractApi() {
	}

	static void register(Router r) {
		r.on("/nurse/contract/queryOrderstatusList.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return Router.ok("查询成功", req.store.list("contractTabs"));
			}
		});
		r.on("/nurse/contract/queryContractPaged.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryContractPaged(req);
			}
		});
		r.on("/nurse/contract/queryContractById.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return queryContractById(req);
			}
		});
		r.on("/nurse/contract/queryContractProcess.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				Map<String, Object> c = mine(req, req.param("conId"));
				return c == null ? refuse(req) : Router.ok("查询成功", process(c));
			}
		});
		r.on("/nurse/contract/updateUserConfirmContract.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return change(req, req.param("conId"), 30, 30, 40, "用户已确认合同");
			}
		});
		r.on("/nurse/contract/updateContractCancel.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return change(req, req.param("conId"), 20, 40, 100, "用户取消合同");
			}
		});
		r.on("/nurse/nurseEvaluate/saveEvaluate.htm", new Router.Handler() {
			@Override
			public Object handle(Req req) {
				return saveEvaluate(req);
			}
		});
	}

	/** 本人合同中状态在 startNum..endNum 的，新的在前，pageNo 从 1 起 */
	static Object queryContractPaged(Req req) {
		if (req.user() == null) {
			return Router.notLogin();
		}
		int start = req.intParam("startNum", 0), end = req.intParam("endNum", Integer.MAX_VALUE);
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> c : req.store.findAll("contracts", "userId", req.session.userId)) {
			int s = Store.num(c.get("orderStatus"), -1);
			if (s >= start && s <= end) {
				all.add(Router.pick(c, "conId", "orderStatus", "orderStatusText", "userHospitalText", "directorName",
						"userName", "userDeptIdText", "userBedNo", "startTime", "endTime"));
			}
		}
		Collections.reverse(all);
		int size = Math.max(1, req.intParam("pageSize", 10)), from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
		List<Object> rows = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
		return Router.ok("查询成功", Router.map("total", all.size(), "rows", new ArrayList<Object>(rows)));
	}

	static Object queryContractById(Req req) {
		Map<String, Object> c = mine(req, req.param("conId"));
		if (c == null) {
			return refuse(req);
		}
		Map<String, Object> re = Router.pick(c, "conId", "orderStatus", "totalPay", "userHospitalText", "startTime",
				"endTime", "remark", "userWeight", "userAge", "userSex", "userName", "directorName", "userDeptIdText",
				"userBedNo", "emeUsers", "services");
		if (re.get("services") == null) {
			re.put("services", new ArrayList<Object>());
		}
		return Router.ok("查询成功", re);
	}

	/** 评价待评价（80）的合同：evaUserId 不传时评价合同的护理主任；之后合同为已评价（90） */
	static Object saveEvaluate(Req req) {
		Map<String, Object> o = req.store.find("orders", "orId", req.param("conId"));
		if (o != null) {
			return OrderApi.saveEvaluate(req, o);
		}
		Map<String, Object> c = mine(req, req.param("conId"));
		if (c == null) {
			return NurseApi.isOrder(req.store, req.param("conId")) ? NurseApi.saveEvaluate(req) : refuse(req);
		}
		int score = req.intParam("score", 0);
		if (score < 1 || score > 5 || AccountApi.isEmpty(req.param("content"))) {
			return Router.fail(1, "请填写评分和评价内容");
		}
		Map<String, Object> re = change(req, req.param("conId"), 80, 80, 90, "用户已评价");
		if (Store.num(re.get("code"), 1) == 0) {
			req.store.list("evaluations").add(Router.map("evaId", req.store.nextId("evaluations", "evaId"),
					"conId", c.get("conId"), "userId", req.session.userId, "evaUserId",
					req.param("evaUserId", Store.str(c.get("directorId"))), "score", score,
					"content", req.param("content"), "createTime", now()));
			re.put("msg", "评价成功");
		}
		return re;
	}

	/**
	 * 支付服务的回调（仅合同订单，payType 1）：待支付（40）且金额等于合同金额时转为服务中（50）。
	 * 充值等其他订单的支付回调在钱包接口中。
	 */
	/** 合同的支付回调（由 WalletApi.payNotify 转来：不是充值等支付单时） */
	static Object payNotify(Req req) {
		Map<String, Object> c = mine(req, req.param("orderId"));
		if (c == null && NurseApi.isOrder(req.store, req.param("orderId")) && "1".equals(req.param("payType"))) {
			return NurseApi.payNotify(req);
		}
		if (c == null || !"1".equals(req.param("payType"))) {
			return refuse(req);
		}
		if (Math.abs(Store.dbl(req.param("payAmount"), -1) - Store.dbl(c.get("totalPay"), 0)) > 0.001) {
			return Router.fail(1, "支付金额与订单金额不符");
		}
		return change(req, req.param("orderId"), 40, 40, 50, "用户已支付，服务中");
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	/** 状态在 from..to 时改为 next 并记入进度，否则拒绝 */
	static Map<String, Object> change(Req req, String conId, int from, int to, int next, String opDes) {
		Map<String, Object> c = mine(req, conId);
		if (c == null) {
			return refuse(req);
		}
		int s = Store.num(c.get("orderStatus"), -1);
		if (s < from || s > to) {
			return Router.fail(1, "合同当前状态为“" + c.get("orderStatusText") + "”，不能进行此操作");
		}
		String text = Store.str(req.store.obj("contractStatus").get(String.valueOf(next)));
		c.put("orderStatus", String.valueOf(next));
		c.put("orderStatusText", text);
		process(c).add(Router.map("conId", c.get("conId"), "opStatus", String.valueOf(next), "opStatusText", text,
				"createTime", now(), "opDes", opDes, "limtTime", 0));
		return Router.ok("操作成功", null);
	}

	/** 本人的合同，否则 null */
	private static Map<String, Object> mine(Req req, String conId) {
		Map<String, Object> c = req.store.find("contracts", "conId", conId);
		return c != null && req.user() != null && Store.eq(c.get("userId"), req.session.userId) ? c : null;
	}

	private static Map<String, Object> refuse(Req req) {
		return req.user() == null ? Router.notLogin() : Router.fail(1, "合同不存在");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> process(Map<String, Object> c) {
		if (!(c.get("process") instanceof List)) {
			c.put("process", new ArrayList<Object>());
		}
		return (List<Object>) c.get("process");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
