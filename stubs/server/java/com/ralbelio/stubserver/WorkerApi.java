package com.ralbelio.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 服务人员：按区域、服务类型和筛选条件分页查询，人员详情（含证书），档期 */
final class WorkerApi {

	/** ageRangeStatus 0..3：30岁以下、30-39岁、40-49岁、50岁以上 */
	private static final int[] AGE_FROM = { 0, 30, 40, 50 };
	private static final int[] AGE_TO = { 30, 40, 50, 200 };

	private WorkerApi() {
	}

	static void register(Router r) {
		r.on("/homnur/userfree/querySerUserByCustomer.htm", WorkerApi::querySerUserByCustomer);
		r.on("/homnur/userfree/queryUserDetInfoById.htm", WorkerApi::queryUserDetInfoById);
		r.on("/homnur/userfree/queryScheduledTimeByUserId.htm", WorkerApi::queryScheduledTimeByUserId);
	}

	/** 可派单的服务人员：workers（含首页金牌）与 moreWorkers */
	static List<Map<String, Object>> workers(Store s) {
		List<Map<String, Object>> re = new ArrayList<Map<String, Object>>(s.list("workers"));
		re.addAll(s.list("moreWorkers"));
		return re;
	}

	/** 人员详情也查护工主任（合同、陪护订单里的主任） */
	static Map<String, Object> person(Store s, String userId) {
		List<Map<String, Object>> all = workers(s);
		all.addAll(s.list("headNurses"));
		for (Map<String, Object> w : all) {
			if (Store.eq(w.get("userId"), userId)) {
				return w;
			}
		}
		return null;
	}

	/** areaId 是服务城市或属于它的区县：以城市编码（如 320802）或 areaCodes 中的行政区划码（如 620102 属于兰州 6201）开头 */
	static boolean inArea(Store s, String areaId, Object workerArea) {
		Object code = s.obj("areaCodes").get(Store.str(workerArea));
		return areaId.startsWith(Store.str(workerArea)) || code != null && areaId.startsWith(Store.str(code));
	}

	/** NurseBean 列表：性别 MAN/WOMAN、级别 medal、errorEva=0 只要无差评、年龄段、姓名包含；按评级从高到低分页 */
	static Object querySerUserByCustomer(Req req) {
		String area = req.param("areaId", ""), type = req.param("typeId", ""), sex = req.param("sex", "");
		String medal = req.param("medal", ""), name = req.param("userName", "");
		boolean noBadEva = "0".equals(req.param("errorEva"));
		int age = req.intParam("ageRangeStatus", -1);
		if (req.param("ageRangeStatus") != null && (age < 0 || age >= AGE_FROM.length)) {
			return Router.fail(1, "年龄段不正确");
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : workers(req.store)) {
			int a = Store.num(w.get("age"), 0);
			if (inArea(req.store, area, w.get("areaId"))
					&& (type.isEmpty() || ((List<?>) w.get("typeIds")).contains(type))
					&& (sex.isEmpty() || ("MAN".equals(sex) ? "男" : "女").equals(w.get("sex")))
					&& (medal.isEmpty() || medal.equals(w.get("medal")))
					&& (!noBadEva || Store.num(w.get("badEva"), 0) == 0)
					&& (age < 0 || a >= AGE_FROM[age] && a < AGE_TO[age])
					&& Store.str(w.get("userName")).contains(name)) {
				found.add(w);
			}
		}
		found.sort((x, y) -> Double.compare(Store.dbl(y.get("level"), 0), Store.dbl(x.get("level"), 0)));
		int size = Math.max(1, req.intParam("pageSize", 10));
		int from = Math.min(found.size(), (Math.max(1, req.intParam("pageNo", 1)) - 1) * size);
		List<Object> re = new ArrayList<Object>();
		for (Map<String, Object> w : found.subList(from, Math.min(found.size(), from + size))) {
			Map<String, Object> row = Router.pick(w, "userId", "userName", "age", "medal", "userImg", "skill");
			row.put("sexName", w.get("sex"));
			re.add(row);
		}
		return Router.ok("查询成功", re);
	}

	/** WorkerDetailBean 与 ServePeopleBean（陪护订单的人员详情用同一路径）两者字段的并集 */
	static Object queryUserDetInfoById(Req req) {
		Map<String, Object> w = person(req.store, req.param("userId"));
		if (w == null) {
			return Router.fail(1, "服务人员不存在");
		}
		Map<String, Object> re = Router.pick(w, "userId", "userName", "sex", "age", "mobile", "skill", "briefInt",
				"shopName", "userImg", "medal", "publicCertification", "score", "orderNum");
		List<String> apt = new ArrayList<String>();
		for (Object o : w.get("aptitudeList") instanceof List ? (List<?>) w.get("aptitudeList") : List.of()) {
			apt.add(Store.str(o));
		}
		List<String> scope = new ArrayList<String>();
		for (Object t : w.get("typeIds") instanceof List ? (List<?>) w.get("typeIds") : List.of()) {
			Map<String, Object> st = req.store.find("serviceTypes", "typId", t);
			scope.add(st == null ? Store.str(t) : Store.str(st.get("typName")));
		}
		re.put("sexName", w.get("sex"));
		re.put("userScore", Store.dbl(w.get("level"), 0));
		re.put("aptitudeList", apt);
		re.put("aptitude", String.join("、", apt));
		re.put("userScope", String.join("、", scope));
		return Router.ok("查询成功", re);
	}

	/** ScheduleTimeBean 列表：每段已排的档期一行（status 1 已预约）；没有档期时 code 1 */
	static Object queryScheduledTimeByUserId(Req req) {
		Map<String, Object> w = person(req.store, req.param("userId"));
		if (w == null) {
			return Router.fail(1, "服务人员不存在");
		}
		List<Object> re = new ArrayList<Object>();
		for (Object o : w.get("schedules") instanceof List ? (List<?>) w.get("schedules") : List.of()) {
			Map<?, ?> s = (Map<?, ?>) o;
			re.add(Router.map("date", s.get("startTime") + " 至 " + s.get("endTime"), "status", "1"));
		}
		return re.isEmpty() ? Router.fail(1, "暂无排班信息") : Router.ok("查询成功", re);
	}
}
