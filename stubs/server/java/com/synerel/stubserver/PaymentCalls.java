package com.synerel.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: the calls of the payments from the task detail, answered from the server's state.
 * An order's payment is its task's pay_status (0 unpaid, 1 paid, 7 a card payment waiting for its result) and
 * pay_type; the amount is cash_receivables. Nothing here turns a payment paid on the app's word: every payment is
 * paid only when a test calls markPaid (the payment service telling the backend). A card request at the ICBC MPOS
 * (13) or a POS app (15, 16) puts the order in 7 under its pay id or pay way; the app then reports the terminal's
 * answer (icbcMposResult, posResult): a reported success is confirmed only if the order is paid, and otherwise stays
 * unconfirmed; a reported failure sets it back to 0, and posReset does the same. seed-payments.json adds courier
 * 13800000007 with open orders 10000007xx.
 */
class PaymentCalls {
	/** The consume command the stand-in hands the ICBC MPOS app (1015 is the query, 1038 the logo). */
	private static final String MPOS_CONSUME = "1001";

	private final StubServer s;
	/** Order id to the serial of the last QR code drawn for it. */
	private final Map<String, Integer> codes = new HashMap<>();
	/** Order id to the pay id of its pending ICBC MPOS request. */
	private final Map<String, String> payids = new HashMap<>();
	private int serial;

	PaymentCalls(StubServer s) throws IOException {
		this.s = s;
		JSONObject seed = StubServer.readSeed("/seed-payments.json");
		JSONObject defaults = s.taskDefaults;
		s.couriers.addAll(seed.getJSONArray("couriers").toJavaList(JSONObject.class));
		for (Object o : seed.getJSONArray("tasks")) {
			JSONObject t = StubServer.dated(StubServer.merge(defaults, (JSONObject) o), "date_time");
			s.tasks.add(t);
			if (t.getIntValue("pay_type") == 13 && t.getIntValue("pay_status") == 7)
				payids.put(t.getString("order_id"), payid());
		}
		s.register("pay/request", p -> code(p, "orderid", 11, "url"));
		s.register("alipay/qrCode", p -> code(p, "order_num", 12, "qr_code"));
		s.register("weibao/qrCode", p -> code(p, "order_num", 17, "url"));
		s.register("pay/result", p -> paid(p, "orderid"));
		s.register("alipay/request", p -> paid(p, "order_num"));
		s.register("weibao/request", p -> paid(p, "order_num"));
		s.register("pay/icbcMposRequest", this::mposRequest);
		s.register("pay/icbcMposResult", this::mposResult);
		s.register("pay/kuaishuaRequest", this::kuaishuaRequest);
		s.register("pay/kuaishuaResult", this::kuaishuaResult);
		s.register("pay/posRequest", this::posRequest);
		s.register("pay/posResult", this::posResult);
		s.register("pay/posReset", this::posReset);
	}

	/** A new QR code (its content in data[field]) for an open, unpaid order; each call draws a new one. */
	private Object code(Map<String, String> p, String key, int channel, String field) {
		JSONObject t = mine(p, key);
		if (t == null)
			return StubServer.reply("ORDERID_EXISTS", new JSONObject()); // the app's code for "订单不存在"
		Object refused = unpayable(t, "ALREADY_PAYED");
		if (refused != null)
			return refused;
		String oid = t.getString("order_id");
		JSONObject d = new JSONObject();
		d.put(field, "qr:" + channel + ":" + oid + ":" + codes.merge(oid, 1, Integer::sum));
		return StubServer.ok(d);
	}

	/** The QR payment's state: paystatus 1 once paid. */
	private Object paid(Map<String, String> p, String key) {
		JSONObject t = mine(p, key);
		if (t == null)
			return StubServer.reply("ORDERID_EXISTS", new JSONObject());
		JSONObject d = new JSONObject();
		d.put("paystatus", t.getIntValue("pay_status") == 1 ? 1 : 0);
		return StubServer.ok(d);
	}

	/** The swipe at the ICBC MPOS app; an order already waiting for it gets ORDER_PAY_UNCONFIRM with its pay id to query. */
	private Object mposRequest(Map<String, String> p) {
		JSONObject t = mine(p, "orderid");
		if (t == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		String oid = t.getString("order_id");
		String pending = waiting(t, 13) ? payids.get(oid) : null;
		Object refused = pending != null ? null : unpayable(t, "ORDER_PAYED");
		if (refused != null)
			return refused;
		JSONObject d = new JSONObject(true);
		d.put("command", MPOS_CONSUME);
		d.put("payid", pending != null ? pending : payid());
		d.put("money", String.format("%.2f", t.getDoubleValue("cash_receivables")));
		if (pending != null)
			return StubServer.reply("ORDER_PAY_UNCONFIRM", d);
		payids.put(oid, d.getString("payid"));
		pend(t, 13);
		return StubServer.ok(d);
	}

	/** The ICBC app's answer for the pending pay id: paid once the order is paid, 00 or 02 (timeout) still pending, else failed. */
	private Object mposResult(Map<String, String> p) {
		JSONObject t = mine(p, "orderid");
		if (t == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		String payid = payids.get(t.getString("order_id"));
		boolean paid = t.getIntValue("pay_status") == 1;
		if (payid == null || !waiting(t, 13) && !paid)
			return StubServer.reply("PAYRECORD_NOT_EXISTS", new JSONObject());
		if (!payid.equals(p.get("payid")))
			return StubServer.reply("PAYRECORD_ERROR", new JSONObject());
		String rc = p.getOrDefault("retcode", "");
		int status = paid ? 1 : rc.equals("00") || rc.equals("02") ? 7 : 0;
		t.put("pay_status", status);
		if (status != 7)
			payids.remove(t.getString("order_id"));
		JSONObject d = new JSONObject();
		d.put("status", status);
		return StubServer.ok(d);
	}

	/** The amount (cents) the quick-swipe app is started with; the payment service tells the result. */
	private Object kuaishuaRequest(Map<String, String> p) {
		JSONObject t = mine(p, "orderid");
		if (t == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		Object refused = unpayable(t, "ORDER_PAYED");
		return refused != null ? refused : StubServer.ok(amount(t));
	}

	/** 1 paid, 7 a quick-swipe payment still unconfirmed, else 0. */
	private Object kuaishuaResult(Map<String, String> p) {
		JSONObject t = mine(p, "orderid");
		if (t == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		JSONObject d = new JSONObject();
		d.put("status", t.getIntValue("pay_status") == 1 ? 1 : waiting(t, 14) ? 7 : 0);
		return StubServer.ok(d);
	}

	/** A sale at the POS app of pay_type 15 or 16; an order already waiting for that app gets ORDER_PAY_UNCONFIRM. */
	private Object posRequest(Map<String, String> p) {
		JSONObject t = mine(p, "orderid");
		int way = parse(p.get("pay_type"));
		if (t == null || way != 15 && way != 16)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		if (waiting(t, way))
			return StubServer.reply("ORDER_PAY_UNCONFIRM", new JSONObject());
		Object refused = unpayable(t, "ORDER_PAYED");
		if (refused != null)
			return refused;
		pend(t, way);
		return StubServer.ok(amount(t));
	}

	/** The POS app's sale record (pay_status 1 with its reference number) for the order's sale: SUCCESS once it is paid. */
	private Object posResult(Map<String, String> p) {
		JSONObject t = mine(p, "oid");
		if (t == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		boolean paid = t.getIntValue("pay_status") == 1;
		if (!waiting(t, parse(p.get("pay_type"))) && !paid)
			return StubServer.reply("PAYRECORD_NOT_EXISTS", new JSONObject());
		if (!"1".equals(p.get("pay_status")) || p.getOrDefault("referenceNo", "").isEmpty())
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		return paid ? StubServer.ok(new JSONObject()) : StubServer.reply("ORDER_PAY_UNCONFIRM", new JSONObject());
	}

	/** The POS app found no sale: the order waits for payment again. */
	private Object posReset(Map<String, String> p) {
		JSONObject t = mine(p, "oid");
		if (t == null)
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		if (t.getIntValue("pay_status") == 1)
			return StubServer.reply("ORDER_PAYED", new JSONObject());
		if (waiting(t, 15) || waiting(t, 16))
			t.put("pay_status", 0);
		return StubServer.ok(new JSONObject());
	}

	/** Why a new payment can't start (paid: the given code; waiting for a card result; signed or refused), or null. */
	private static Object unpayable(JSONObject t, String paidCode) {
		if (t.getIntValue("pay_status") == 1)
			return StubServer.reply(paidCode, new JSONObject());
		if (t.getIntValue("pay_status") == 7)
			return StubServer.reply("ORDER_PAY_UNCONFIRM", new JSONObject());
		if (!StubServer.pending(t))
			return StubServer.reply("ORDER_SIGNED", new JSONObject());
		return null;
	}

	private static boolean waiting(JSONObject t, int way) {
		return t.getIntValue("pay_status") == 7 && t.getIntValue("pay_type") == way;
	}

	private static void pend(JSONObject t, int way) {
		t.put("pay_status", 7);
		t.put("pay_type", way);
	}

	private static JSONObject amount(JSONObject t) {
		JSONObject d = new JSONObject(true);
		d.put("orderid", t.getString("order_id"));
		d.put("money", Math.round(t.getDoubleValue("cash_receivables") * 100));
		return d;
	}

	private String payid() {
		return "MP" + (880000 + ++serial);
	}

	/** The caller's delivery task named by p[key], or null. */
	private JSONObject mine(Map<String, String> p, String key) {
		int me = s.me(p).getIntValue("user_id");
		String oid = p.getOrDefault(key, "").trim();
		for (JSONObject t : s.tasks)
			if (t.getString("order_id").equals(oid) && t.getIntValue("user_id") == me)
				return t;
		return null;
	}

	private static int parse(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
