package com.synerel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the app's backend: the calls of the scanning, order binding and evaluate-by-scan screens, answered from the server's state. */
class ScanCalls {
	/** Two more parcels: one bound to no courier yet, one bound to the other courier (1002). */
	private static final String SEED = "[{\"order_id\":\"1000000801\",\"user_id\":0,\"delivery_name\":\"孙丽\",\"delivery_mobile\":\"13911110801\","
			+ "\"address\":\"东区青年路3号\",\"day\":0,\"time\":\"13:00\",\"pay_status\":1},"
			+ "{\"order_id\":\"1000000802\",\"user_id\":1002,\"delivery_name\":\"周涛\",\"delivery_mobile\":\"13911110802\","
			+ "\"address\":\"西区解放路20号\",\"day\":0,\"time\":\"15:00\",\"pay_status\":1}]";

	private final StubServer s;
	/** Couriers (user_id) of bound order numbers the server has no task for; a task's courier is its user_id. */
	private final Map<String, Integer> bound = new HashMap<>();

	ScanCalls(StubServer s) {
		this.s = s;
		for (Object row : JSON.parseArray(SEED)) {
			s.tasks.add(StubServer.dated(StubServer.merge(s.taskDefaults, (JSONObject) row), "date_time"));
		}
		s.register("orders/deliveryOrderBound", this::bind);
		s.register("orders/evaluateOrderAfter", this::evaluateAfter);
	}

	/** Binds the order to the calling courier: unbound → NEW_BOUND_SUCCESS, his already → ORDERID_EXISTS, another courier's → CHANGE_BOUND_SUCCESS. */
	private Object bind(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		String oid = p.getOrDefault("oid", "").trim();
		if (oid.isEmpty()) {
			return StubServer.reply("ORDERID_IS_EMPTY", new JSONObject());
		}
		JSONObject t = task(oid);
		int courier = courier(t, oid);
		if (courier == me) {
			return StubServer.reply("ORDERID_EXISTS", new JSONObject());
		}
		if (t != null) {
			t.put("user_id", me);
		} else {
			bound.put(oid, me);
		}
		return StubServer.reply(courier == 0 ? "NEW_BOUND_SUCCESS" : "CHANGE_BOUND_SUCCESS", new JSONObject());
	}

	/** The courier's own order (OrderInfo) to evaluate: SUCCESS, or ORDER_HAVE_EVALUATE once it has been evaluated. */
	private Object evaluateAfter(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		String oid = p.getOrDefault("oid", "").trim();
		if (oid.isEmpty()) {
			return StubServer.reply("ORDERID_IS_EMPTY", new JSONObject());
		}
		JSONObject t = task(oid);
		int courier = courier(t, oid);
		if (courier == 0) {
			return StubServer.reply("ORDER_NOT_BOUND", new JSONObject());
		} else if (courier != me) {
			return StubServer.reply("BOUND_USER_NOT_PRE", new JSONObject());
		} else if (t == null) {
			return StubServer.reply("ORDERID_NOT_EXISTS", new JSONObject());
		}
		return StubServer.reply(t.getIntValue("evaluate_status") == 1 ? "ORDER_HAVE_EVALUATE" : "SUCCESS", t.clone());
	}

	private JSONObject task(String oid) {
		for (JSONObject t : s.tasks) {
			if (oid.equals(t.getString("order_id"))) {
				return t;
			}
		}
		return null;
	}

	private int courier(JSONObject t, String oid) {
		return t != null ? t.getIntValue("user_id") : bound.getOrDefault(oid, 0);
	}
}
