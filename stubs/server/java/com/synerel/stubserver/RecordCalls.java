package com.synerel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend: the calls of the records and statistics screens, answered from the server's state.
 * A record is a finished (not pending) task or return pickup of the courier, on the day of its oper_time (set when it
 * is signed, refused or picked up), else of its date_time. Deliveries are order_type 1 (9 signed, else refused),
 * door-to-door pickups handed over order_type 3, the rest return pickups (9 picked up, else failed). An evaluation
 * is a delivery's mark (orders/evaluateSave): 1 good, 3 bad (a complaint), 2 counted in the totals only.
 * seed-records.json adds finished history (order ids 12xxxxxxxx); PickupCalls adds the handed-over pickups.
 */
class RecordCalls {
	/** Settle keys of getDayComplete and the pay types each one sums. */
	private static final String[][] PAY_WAYS = { { "cash", "2" }, { "pos", "3" }, { "mpos", "13" }, { "kuaiShua", "14" },
			{ "weiXin", "11" }, { "alipay", "12" }, { "iMachine", "15", "16" }, { "weiBao", "17" } };

	private final StubServer s;

	RecordCalls(StubServer s) throws IOException {
		this.s = s;
		JSONObject seed = StubServer.readSeed("/seed-records.json");
		add(s.tasks, s.taskDefaults, seed.getJSONArray("tasks"));
		add(s.returns, s.returnDefaults, seed.getJSONArray("returns"));
		s.register("received/getDayComplete", this::dayComplete);
		s.register("received/getReceivingList", this::receivingList);
		s.register("received/getMonthRecord", this::monthRecord);
		s.register("user/getMonthCount", this::monthCount);
		s.register("user/getEvaluateCount", this::evaluateCount);
	}

	/** mday is a day of the previous month, turned into the day offset that dated() reads. */
	private static void add(List<JSONObject> to, JSONObject defaults, JSONArray rows) {
		for (Object o : rows) {
			JSONObject row = StubServer.merge(defaults, (JSONObject) o);
			if (row.containsKey("mday")) {
				LocalDate now = LocalDate.now();
				row.put("day", ChronoUnit.DAYS.between(now, now.minusMonths(1).withDayOfMonth(row.getIntValue("mday"))));
				row.remove("mday");
			}
			to.add(StubServer.dated(row, "date_time"));
		}
	}

	static String day(JSONObject t) {
		String at = t.getString("oper_time");
		return (at == null || at.isEmpty() ? t.getString("date_time") : at).substring(0, 10);
	}

	/** The courier's records of a day (yyyy-MM-dd) or month (yyyy-MM); null when none is asked. */
	private List<JSONObject> records(Map<String, String> p, String when) {
		int me = s.me(p).getIntValue("user_id");
		if (when == null || when.isEmpty())
			return null;
		List<JSONObject> out = StubServer.mine(s.tasks, me, t -> !StubServer.pending(t) && day(t).startsWith(when));
		out.addAll(StubServer.mine(s.returns, me, t -> !StubServer.pending(t) && day(t).startsWith(when)));
		return out;
	}

	/** The status filter of the completed-task list: 1 all, 2 signed, 3 refused, 4 picked up, 5 pickup failed, 6 handed over. */
	private static boolean ofType(JSONObject t, String type) {
		int kind = t.getIntValue("order_type");
		boolean done = t.getIntValue("receive_status") == 9, pickup = kind != 1 && kind != 3;
		switch (type) {
		case "1": return true;
		case "2": return kind == 1 && done;
		case "3": return kind == 1 && !done;
		case "4": return pickup && done;
		case "5": return pickup && !done;
		case "6": return kind == 3;
		default: return false;
		}
	}

	private static int count(List<JSONObject> rows, String type) {
		return (int) rows.stream().filter(t -> ofType(t, type)).count();
	}

	/** The day's counts by kind, and the signed deliveries' count and amount per pay way. */
	private Object dayComplete(Map<String, String> p) {
		List<JSONObject> rows = records(p, p.get("date"));
		if (rows == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		JSONObject complement = new JSONObject(true);
		complement.put("received", count(rows, "2"));
		complement.put("rejected", count(rows, "3"));
		complement.put("taskExpress", count(rows, "4"));
		complement.put("expressFail", count(rows, "5"));
		complement.put("lanjian", count(rows, "6"));
		JSONObject settle = new JSONObject(true);
		for (String[] way : PAY_WAYS) {
			List<String> types = List.of(way).subList(1, way.length);
			int n = 0;
			double sum = 0;
			for (JSONObject t : rows) {
				if (ofType(t, "2") && types.contains(t.getString("pay_type"))) {
					n++;
					sum += t.getDoubleValue("cash_receivables");
				}
			}
			settle.put(way[0] + "Count", n);
			settle.put(way[0], sum);
		}
		JSONObject data = new JSONObject(true);
		data.put("complement", complement);
		data.put("settle", settle);
		return StubServer.ok(data);
	}

	/** The day's records of one status; a refused delivery or failed pickup comes as 7, the list's status for both. */
	private Object receivingList(Map<String, String> p) {
		List<JSONObject> rows = records(p, p.get("date"));
		String type = p.getOrDefault("type", "");
		if (rows == null || !type.matches("[1-6]"))
			return StubServer.reply("PARAM_ERROR", new JSONArray());
		JSONArray out = new JSONArray();
		for (JSONObject t : rows) {
			if (ofType(t, type)) {
				JSONObject row = DeliveryCalls.flagged(t.clone());
				if (row.getIntValue("receive_status") != 9)
					row.put("receive_status", 7);
				out.add(row);
			}
		}
		return StubServer.ok(out);
	}

	/** Per day of the month, the deliveries: {finished, signed, evaluated, good, bad}. */
	private Map<String, int[]> deliveriesByDay(Map<String, String> p, String month) {
		List<JSONObject> rows = records(p, month);
		if (rows == null)
			return null;
		Map<String, int[]> days = new TreeMap<>();
		for (JSONObject t : rows) {
			if (t.getIntValue("order_type") != 1)
				continue;
			int[] d = days.computeIfAbsent(day(t), k -> new int[5]);
			d[0]++;
			d[1] += t.getIntValue("receive_status") == 9 ? 1 : 0;
			if (t.getIntValue("evaluate_status") == 1) {
				d[2]++;
				d[3] += t.getIntValue("mark") == 1 ? 1 : 0;
				d[4] += t.getIntValue("mark") == 3 ? 1 : 0;
			}
		}
		return days;
	}

	private static String rate(int part, int whole) {
		return (whole == 0 ? 0 : Math.round(100f * part / whole)) + "%";
	}

	/** The month's performance: totals and one row a day with deliveries (date as MM-dd). */
	private Object monthRecord(Map<String, String> p) {
		Map<String, int[]> days = deliveriesByDay(p, p.get("month"));
		if (days == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		int[] sum = new int[5];
		JSONArray detail = new JSONArray();
		for (Map.Entry<String, int[]> e : days.entrySet()) {
			int[] d = e.getValue();
			JSONObject row = new JSONObject(true);
			row.put("date", e.getKey().substring(5));
			row.put("delivery_num", d[0]);
			row.put("signed_num", d[1]);
			row.put("delivery_rate", rate(d[1], d[0]));
			row.put("good_num", d[3]);
			row.put("complaint_num", d[4]);
			detail.add(row);
			for (int i = 0; i < sum.length; i++)
				sum[i] += d[i];
		}
		JSONObject data = new JSONObject(true);
		data.put("month_delivery_num", sum[0]);
		data.put("month_signed_num", sum[1]);
		data.put("month_delivery_rate", rate(sum[1], sum[0]));
		data.put("month_good_num", sum[3]);
		data.put("month_complaint_num", sum[4]);
		data.put("month_good_rate", rate(sum[3], sum[2]));
		data.put("date_detail", detail);
		return StubServer.ok(data);
	}

	/** The month's evaluations, one row a day that has any (dates yyyy-MM-dd). */
	private Object monthCount(Map<String, String> p) {
		Map<String, int[]> days = deliveriesByDay(p, p.get("dates"));
		if (days == null)
			return StubServer.reply("PARAM_ERROR", new JSONArray());
		JSONArray out = new JSONArray();
		days.forEach((day, d) -> {
			if (d[2] > 0) {
				JSONObject row = new JSONObject(true);
				row.put("dates", day);
				row.put("total", d[2]);
				row.put("good", d[3]);
				row.put("bad", d[4]);
				out.add(row);
			}
		});
		return StubServer.ok(out);
	}

	/** All evaluations of the courier, the good ones, and the signed deliveries still without one. */
	private Object evaluateCount(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		JSONObject data = new JSONObject(true);
		data.put("total", StubServer.mine(s.tasks, me, t -> t.getIntValue("evaluate_status") == 1).size());
		data.put("notEvaluate", StubServer.mine(s.tasks, me, t -> t.getIntValue("order_type") == 1
				&& t.getIntValue("receive_status") == 9 && t.getIntValue("evaluate_status") != 1).size());
		data.put("goodEvaluate", StubServer.mine(s.tasks, me,
				t -> t.getIntValue("evaluate_status") == 1 && t.getIntValue("mark") == 1).size());
		return StubServer.ok(data);
	}
}
