package com.synerel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/** Stand-in for the app's backend: the calls of the VIP return pickup screens, answered from the server's state. */
class ReturnCalls {
	/** receive_status of a return pickup: 0 open, 9 picked up, 2 failed. */
	static final int PICKED_UP = 9, FAILED = 2;

	private final StubServer s;

	ReturnCalls(StubServer s) {
		this.s = s;
		s.register("vipreturn/orderDetail", p -> {
			JSONObject t = mine(p);
			return t == null ? StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject()) : StubServer.ok(t);
		});
		s.register("vipreturn/success", this::success);
		s.register("vipreturn/failure", this::failure);
		s.register("vipreturn/appointment", this::appointment);
	}

	/** The courier's return task named by order_num, or null. */
	private JSONObject mine(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		for (JSONObject t : s.returns)
			if (t.getIntValue("user_id") == me && t.getString("order_id").equals(p.get("order_num")))
				return t;
		return null;
	}

	/** The reply refusing a change to this task (unknown, or no longer open), or null. */
	private static JSONObject refuse(JSONObject t) {
		if (t == null)
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		return t.getIntValue("receive_status") != 0 ? StubServer.reply("ORDER_STATUS_ERROR", new JSONObject()) : null;
	}

	/** goods=[{'code':..,'fetch_goods_num':..,'special_goods_num':..},..]: each count within its row's number. */
	private Object success(Map<String, String> p) {
		JSONObject t = mine(p), no = refuse(t);
		if (no != null)
			return no;
		JSONArray sent;
		try {
			sent = JSON.parseArray(p.getOrDefault("goods", "[]"));
		} catch (RuntimeException e) {
			return StubServer.reply("ORDER_GOODS_ERROR", new JSONObject());
		}
		JSONArray goods = t.getJSONArray("goods");
		JSONArray counted = new JSONArray();
		for (int i = 0; i < sent.size(); i++) {
			JSONObject g = sent.getJSONObject(i), row = null;
			for (int j = 0; j < goods.size(); j++)
				if (goods.getJSONObject(j).getString("goods_code").equals(g.getString("code")))
					row = goods.getJSONObject(j).clone();
			int fetch, special;
			try {
				fetch = Integer.parseInt(g.getString("fetch_goods_num"));
				special = Integer.parseInt(g.getString("special_goods_num"));
			} catch (NumberFormatException e) {
				return StubServer.reply("ORDER_GOODS_ERROR", new JSONObject());
			}
			if (row == null || fetch < 0 || special < 0 || fetch > row.getIntValue("goods_num")
					|| special > row.getIntValue("goods_num"))
				return StubServer.reply("ORDER_GOODS_ERROR", new JSONObject());
			row.put("fetch_goods_num", fetch);
			row.put("special_goods_num", special);
			counted.add(row);
		}
		if (counted.size() != goods.size())
			return StubServer.reply("ORDER_GOODS_ERROR", new JSONObject());
		t.put("goods", counted);
		t.put("receive_status", PICKED_UP);
		t.put("memo", p.getOrDefault("remark", ""));
		t.put("oper_time", StubServer.now());
		return StubServer.ok(new JSONObject());
	}

	private Object failure(Map<String, String> p) {
		JSONObject t = mine(p), no = refuse(t);
		if (no != null)
			return no;
		String reason = p.getOrDefault("reason", "").trim();
		if (reason.isEmpty())
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		t.put("receive_status", FAILED);
		t.put("reason", reason);
		t.put("memo", p.getOrDefault("remark", ""));
		t.put("oper_time", StubServer.now());
		return StubServer.ok(new JSONObject());
	}

	/** time comes as "yyyy-M-d H:mm" (the app pads neither day nor hour); kept as "yyyy-MM-dd HH:mm". */
	private Object appointment(Map<String, String> p) {
		JSONObject t = mine(p), no = refuse(t);
		if (no != null)
			return no;
		LocalDateTime when;
		try {
			when = LocalDateTime.parse(p.getOrDefault("time", "").trim(), DateTimeFormatter.ofPattern("yyyy-M-d H:mm"));
		} catch (DateTimeParseException e) {
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		}
		t.put("appointment_date", when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		t.put("appointment_mark", p.getOrDefault("remark", ""));
		t.put("is_appointed", 1);
		return StubServer.ok(new JSONObject());
	}
}
