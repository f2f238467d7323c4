package com.synerel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend: the calls of the courier community screens, answered from the server's state.
 * Ranks are counted per month from the couriers' delivery tasks (order_type 1, in the month they were done;
 * receive_status 9 delivered; evaluate_status 1 evaluated, mark 1 good) plus this area's own month figures for the deliveries that aren't kept as task rows.
 */
class CommunityCalls {
	static final String[] FEEDBACK_TYPES = { "功能建议", "bug反馈", "服务体验投诉" };

	private final StubServer s;
	/** Courier community activities, newest first. */
	private final List<JSONObject> activities = new ArrayList<>();
	/** siteid/sitename; a courier's station is the one named by its area_site. */
	private final List<JSONObject> stations = new ArrayList<>();
	/** Month figures of a courier: user_id, month (offset from this month), total, delivered, evaluated, good. */
	private final List<JSONObject> figures = new ArrayList<>();
	/** Feedback sent: user_id, addtime (seconds), type (its label), question, answer; oldest first. */
	private final List<JSONObject> feedback = new ArrayList<>();

	CommunityCalls(StubServer s) {
		this.s = s;
		JSONObject seed = JSON.parseObject("""
				{"couriers": [
				  {"user_id": 1101, "username": "张华", "mobile": "13800001101", "password": "111111", "carrierName": "同城速运",
				   "area_site": "东区站点", "disable_module": "KDYPHB", "code_num": "TC001", "cysId": "1", "locked": false},
				  {"user_id": 1102, "username": "陈晨", "mobile": "13800001102", "password": "111111", "carrierName": "同城速运",
				   "area_site": "北区站点", "disable_module": "ZDPHB,ZFBSMZF", "code_num": "TC001", "cysId": "1", "locked": false},
				  {"user_id": 1103, "username": "周杰", "mobile": "13800001103", "password": "111111", "carrierName": "同城速运",
				   "area_site": "西区站点", "disable_module": "", "code_num": "TC001", "cysId": "1", "locked": false}],
				 "stations": [["1", "东区站点"], ["2", "西区站点"], ["3", "北区站点"]],
				 "figures": [[1001, 0, 30, 27, 20, 18], [1002, 0, 40, 38, 25, 20], [1101, 0, 20, 19, 10, 10],
				   [1102, 0, 25, 20, 12, 6], [1103, 0, 10, 6, 0, 0],
				   [1001, -1, 50, 48, 30, 29], [1002, -1, 45, 40, 30, 24], [1101, -1, 28, 20, 16, 8]],
				 "activities": [["2", "安全配送月", 15], ["1", "优秀快递员评选", 30]],
				 "feedback": [[1001, 40, 1, "希望增加夜间模式", "已在排期中,感谢建议"], [1001, 39, 2, "扫描后偶尔闪退", ""]]}
				""");
		for (Object o : seed.getJSONArray("couriers"))
			s.couriers.add((JSONObject) o);
		for (Object o : seed.getJSONArray("stations")) {
			JSONArray r = (JSONArray) o;
			stations.add(row("siteid", r.get(0), "sitename", r.get(1)));
		}
		for (Object o : seed.getJSONArray("figures")) {
			JSONArray r = (JSONArray) o;
			figures.add(row("user_id", r.get(0), "month", r.get(1), "total", r.get(2), "delivered", r.get(3),
					"evaluated", r.get(4), "good", r.get(5)));
		}
		for (Object o : seed.getJSONArray("activities")) {
			JSONArray r = (JSONArray) o;
			activities.add(row("id", r.get(0), "title", r.get(1), "pic", "", "addtime",
					LocalDate.now().minusDays(r.getIntValue(2)).toString(),
					"url", s.baseUrl() + "/express/app/forum/activity?id=" + r.get(0)));
		}
		// 12 more notes of the seed courier, so that its history spans two pages of 10
		JSONArray notes = seed.getJSONArray("feedback");
		for (int i = 1; i <= 12; i++)
			notes.add(new JSONArray(List.of(1001, 39 - i, i % 3 + 1, "第" + i + "条意见", "")));
		for (Object o : notes) {
			JSONArray r = (JSONArray) o;
			feedback.add(row("user_id", r.get(0), "addtime", LocalDate.now().minusDays(r.getIntValue(1))
					.atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond(), "type",
					FEEDBACK_TYPES[r.getIntValue(2) - 1], "question", r.get(3), "answer", r.get(4)));
		}
		s.register("forum/activityList", p -> {
			s.me(p);
			return StubServer.ok(activities);
		});
		s.register("forum/activity", p -> {
			for (JSONObject a : activities)
				if (a.getString("id").equals(p.get("id")))
					return "<html><head><meta charset=\"utf-8\"><title>" + a.getString("title")
							+ "</title></head><body><h1>" + a.getString("title") + "</h1></body></html>";
			return "<html><body>活动不存在</body></html>";
		});
		s.register("forum/deliveryScoreNew", this::courierRanks);
		s.register("forum/siteScoreNew", this::stationRanks);
		s.register("feedback/save", this::saveFeedback);
		s.register("feedback/feedbackList", this::feedbackList);
	}

	private static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** The couriers' month figures summed: [total, delivered, evaluated, good]. */
	private int[] counts(YearMonth month, Predicate<JSONObject> courier) {
		int[] c = new int[4];
		long offset = ChronoUnit.MONTHS.between(YearMonth.now(), month);
		for (JSONObject f : figures)
			if (f.getIntValue("month") == offset && courier.test(courierOf(f)))
				for (int i = 0; i < 4; i++)
					c[i] += f.getIntValue(new String[] { "total", "delivered", "evaluated", "good" }[i]);
		for (JSONObject t : s.tasks)
			if (t.getIntValue("order_type") == 1 && done(t).startsWith(month.toString()) && courier.test(courierOf(t))) {
				boolean evaluated = t.getIntValue("evaluate_status") == 1;
				c[0]++;
				c[1] += t.getIntValue("receive_status") == 9 ? 1 : 0;
				c[2] += evaluated ? 1 : 0;
				c[3] += evaluated && t.getIntValue("mark") == 1 ? 1 : 0;
			}
		return c;
	}

	/** When the task was done (oper_time), or else its date. */
	private static String done(JSONObject t) {
		String at = t.getString("oper_time");
		return at == null || at.isEmpty() ? t.getString("date_time") : at;
	}

	private JSONObject courierOf(JSONObject row) {
		for (JSONObject c : s.couriers)
			if (c.getIntValue("user_id") == row.getIntValue("user_id"))
				return c;
		return new JSONObject();
	}

	/** A courier or a station to rank, with the test of its couriers. */
	private record Ranked(String id, String name, Predicate<JSONObject> couriers) {
	}

	/**
	 * type 1 good evaluations of all evaluated, 2 delivered of all tasks, in the month asked; who has none is left
	 * out. Ranked by rate, then by the total; isown marks the row of ownId. PARAM_ERROR for another type or month.
	 */
	private JSONObject ranks(Map<String, String> p, List<Ranked> who, String ownId, String listKey, Object list) {
		YearMonth month;
		try {
			month = YearMonth.parse(p.getOrDefault("month", ""));
		} catch (DateTimeParseException e) {
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		}
		boolean good = "1".equals(p.get("type"));
		if (!good && !"2".equals(p.get("type")))
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		List<JSONObject> record = new ArrayList<>();
		for (Ranked w : who) {
			int[] c = counts(month, w.couriers());
			int n = good ? c[3] : c[1], total = good ? c[2] : c[0];
			if (total > 0)
				record.add(row("name", w.name(), "val", String.format("%.1f%%", 100.0 * n / total), "isown",
						w.id().equals(ownId) ? 1 : 0, "count1", String.valueOf(n), "count2", String.valueOf(total)));
		}
		record.sort(Comparator.comparingDouble((JSONObject r) -> -r.getDoubleValue("count1") / r.getIntValue("count2"))
				.thenComparingInt(r -> -r.getIntValue("count2")));
		for (int i = 0; i < record.size(); i++)
			record.get(i).put("pos", i + 1);
		return StubServer.ok(row("record", record, listKey, list));
	}

	/** Courier ranks; deliverylist is every courier, deliveryid the one whose row is marked (default: me). */
	private Object courierRanks(Map<String, String> p) {
		JSONObject me = s.me(p);
		List<Ranked> who = new ArrayList<>();
		JSONArray list = new JSONArray();
		for (JSONObject c : s.couriers) {
			String id = c.getString("user_id");
			who.add(new Ranked(id, c.getString("username"), x -> id.equals(x.getString("user_id"))));
			list.add(row("deliveryid", id, "deliveryname", c.getString("username")));
		}
		return ranks(p, who, p.getOrDefault("deliveryid", me.getString("user_id")), "deliverylist", list);
	}

	/** Station ranks over their couriers; sitelist is every station, siteid the one whose row is marked (default: mine). */
	private Object stationRanks(Map<String, String> p) {
		JSONObject me = s.me(p);
		List<Ranked> who = new ArrayList<>();
		String own = p.getOrDefault("siteid", "");
		for (JSONObject st : stations) {
			String name = st.getString("sitename");
			who.add(new Ranked(st.getString("siteid"), name, c -> name.equals(c.getString("area_site"))));
			if (p.getOrDefault("siteid", "").isEmpty() && name.equals(me.getString("area_site")))
				own = st.getString("siteid");
		}
		return ranks(p, who, own, "sitelist", stations);
	}

	/** type 1..3 and a question; kept unanswered for the courier. */
	private Object saveFeedback(Map<String, String> p) {
		JSONObject me = s.me(p);
		String type = p.getOrDefault("type", ""), question = p.getOrDefault("question", "").trim();
		if (!type.matches("[123]") || question.isEmpty())
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		feedback.add(row("user_id", me.getIntValue("user_id"), "addtime", System.currentTimeMillis() / 1000, "type",
				FEEDBACK_TYPES[Integer.parseInt(type) - 1], "question", question, "answer", ""));
		return StubServer.ok(new JSONObject());
	}

	/** The courier's feedback newest first, page (from 1) of pagesize; past the end data is "NO_MORE_DATA". */
	private Object feedbackList(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		int page, size;
		try {
			page = Integer.parseInt(p.getOrDefault("page", "1"));
			size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
		} catch (NumberFormatException e) {
			return StubServer.reply("PARAM_ERROR", new JSONArray());
		}
		if (page < 1 || size < 1)
			return StubServer.reply("PARAM_ERROR", new JSONArray());
		List<JSONObject> mine = StubServer.mine(feedback, me, f -> true);
		Collections.reverse(mine);
		int from = (page - 1) * size;
		if (from >= mine.size())
			return StubServer.ok(page == 1 ? new JSONArray() : "NO_MORE_DATA");
		return StubServer.ok(mine.subList(from, Math.min(from + size, mine.size())));
	}
}
