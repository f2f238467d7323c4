package com.synerel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Stand-in for the app's backend: the calls of the delivery task screens, answered from the server's state. */
class DeliveryCalls {
	private final StubServer s;

	DeliveryCalls(StubServer s) {
		this.s = s;
		s.register("received/noSendByOid", this::byOid);
		s.register("received/sendNoticeMsg", this::notice);
		s.register("received/receiving", this::receiving);
		s.register("received/refuse", this::refuse);
		s.register("received/delay", this::delay);
		s.register("received/appointment", this::appointment);
		s.register("orders/evaluateSave", this::evaluate);
	}

	/** One order as a list of one; a scanned (input_type 0) order of another courier is bound to the scanner. */
	private Object byOid(Map<String, String> p) {
		JSONObject me = s.me(p);
		String oid = p.getOrDefault("order_num", "").trim();
		if (oid.isEmpty())
			return StubServer.reply("ORDERID_IS_EMPTY", new JSONArray());
		JSONObject t = delivery(oid);
		if (t == null)
			return StubServer.reply("ORDER_NOT_BOUND", new JSONArray());
		if (t.getIntValue("user_id") != me.getIntValue("user_id")) {
			if ("1".equals(p.get("input_type")))
				return StubServer.reply("BOUND_USER_NOT_PRE", new JSONArray());
			t.put("user_id", me.getIntValue("user_id"));
			return StubServer.reply("CHANGE_BOUND_SUCCESS", new JSONArray());
		}
		return StubServer.ok(List.of(flagged(t)));
	}

	/** The notice SMS (a DELIVERY_SMS template) to the recipient of an open delivery or return task. */
	private Object notice(Map<String, String> p) {
		s.me(p);
		JSONObject t = s.find(p.getOrDefault("order_id", ""));
		if (t == null)
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		if (!StubServer.pending(t))
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		if (template("DELIVERY_SMS", p.get("msg_type")) == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		return StubServer.ok(new JSONObject());
	}

	/**
	 * Signs the courier's task. A pay way of an online or card channel (11 and up) needs the payment
	 * first; the pay way the courier chose on the detail screen comes with the sign. Signing again
	 * answers SUCCESS, so an offline sign replayed after a lost answer does not fail.
	 */
	private Object receiving(Map<String, String> p) {
		JSONObject t = mine(p);
		if (t == null)
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		if (!open(t, 9))
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		if (blank(p, "receiver") || blank(p, "reason"))
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		int payWay = parse(p.get("pay_way"), t.getIntValue("pay_type"));
		if (payWay >= 11 && t.getIntValue("pay_status") != 1)
			return StubServer.reply("NOT_PAYED", new JSONObject());
		t.put("pay_type", payWay);
		done(t, 9, p);
		t.put("receiver", p.get("receiver"));
		return StubServer.ok(new JSONObject());
	}

	/** Refuses the courier's task; is_open 1 = the package was opened, 2 = not. */
	private Object refuse(Map<String, String> p) {
		JSONObject t = mine(p);
		if (t == null)
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		if (!open(t, 7))
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		if (blank(p, "refuser") || blank(p, "reason") || !"1".equals(p.get("is_open")) && !"2".equals(p.get("is_open")))
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		done(t, 7, p);
		t.put("refuser", p.get("refuser"));
		t.put("is_open", Integer.parseInt(p.get("is_open")));
		return StubServer.ok(new JSONObject());
	}

	/** Keeps an open task back (滞留): it moves to the delayed list (type 4). */
	private Object delay(Map<String, String> p) {
		JSONObject t = mine(p);
		if (t == null)
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		if (!StubServer.pending(t))
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		if (blank(p, "reason"))
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		done(t, 4, p);
		return StubServer.ok(new JSONObject());
	}

	/** Stores the agreed delivery time and its reason on an open task. */
	private Object appointment(Map<String, String> p) {
		JSONObject t = mine(p);
		if (t == null)
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		if (!StubServer.pending(t))
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		if (blank(p, "time"))
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		t.put("appointment_date", p.get("time"));
		t.put("appointment_mark", p.getOrDefault("remark", ""));
		t.put("is_appointed", 1);
		return StubServer.ok(new JSONObject());
	}

	/** The recipient's rating of the delivery, 1 very satisfied, 2 satisfied, 3 dissatisfied; once per order. */
	private Object evaluate(Map<String, String> p) {
		JSONObject me = s.me(p);
		String oid = p.getOrDefault("oid", "").trim();
		if (oid.isEmpty())
			return StubServer.reply("ORDERID_IS_EMPTY", new JSONObject());
		JSONObject t = delivery(oid);
		if (t == null)
			return StubServer.reply("ORDER_NOT_BOUND", new JSONObject());
		if (t.getIntValue("user_id") != me.getIntValue("user_id"))
			return StubServer.reply("BOUND_USER_NOT_PRE", new JSONObject());
		if (t.getIntValue("evaluate_status") == 1)
			return StubServer.reply("HAVE_EVALUATE", new JSONObject());
		int mark = parse(p.get("mark"), 0);
		if (mark < 1 || mark > 3)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		t.put("evaluate_status", 1);
		t.put("mark", mark);
		return StubServer.ok(new JSONObject());
	}

	/** The caller's delivery task named by order_num, or null. */
	private JSONObject mine(Map<String, String> p) {
		JSONObject me = s.me(p);
		JSONObject t = delivery(p.getOrDefault("order_num", "").trim());
		return t == null || t.getIntValue("user_id") != me.getIntValue("user_id") ? null : t;
	}

	/** Still open, already in the wanted end state, or a finished one the courier may still edit. */
	private static boolean open(JSONObject t, int wanted) {
		int st = t.getIntValue("receive_status");
		return StubServer.pending(t) || st == wanted || editable(t);
	}

	/** A delivery that the courier signed or refused today may still be edited: signed again, or refused instead. */
	private static boolean editable(JSONObject t) {
		int st = t.getIntValue("receive_status");
		return t.getIntValue("order_type") == 1 && (st == 9 || st == 7) && RecordCalls.day(t).equals(LocalDate.now().toString());
	}

	/** The task with its editable flag (1 or 0) as of now, as the app reads it. */
	static JSONObject flagged(JSONObject t) {
		t.put("editable", editable(t) ? 1 : 0);
		return t;
	}

	private static void done(JSONObject t, int status, Map<String, String> p) {
		t.put("receive_status", status);
		t.put("reason", p.get("reason"));
		t.put("remark", p.getOrDefault("remark", ""));
		t.put("oper_time", StubServer.now());
	}

	private static boolean blank(Map<String, String> p, String key) {
		return p.getOrDefault(key, "").trim().isEmpty();
	}

	private static int parse(String v, int otherwise) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private JSONObject delivery(String oid) {
		for (JSONObject t : s.tasks)
			if (t.getString("order_id").equals(oid))
				return t;
		return null;
	}

	private JSONObject template(String type, String value) {
		for (JSONObject c : s.consts)
			if (c.getString("mtype_code").equals(type) && c.getString("stype_value").equals(value))
				return c;
		return null;
	}
}
