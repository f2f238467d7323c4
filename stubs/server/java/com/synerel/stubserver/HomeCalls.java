package com.synerel.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the app's backend: the calls of the home screen, menu and account screens, answered from the server's state. */
class HomeCalls {
	/** What the core seed lacks for the courier's home page: the day each courier joined and the km ridden. */
	private static final Map<Integer, Object[]> PROFILES = Map.of(1001, new Object[] { "2023-03-01", 3206.4 },
			1002, new Object[] { "2024-06-15", 812.0 });

	private final StubServer s;
	/** The courier's avatar: the URL of the last photo uploaded. */
	private final Map<Integer, String> avatars = new HashMap<>();
	private int photos;

	HomeCalls(StubServer s) {
		this.s = s;
		s.register("received/getInformation", this::information);
		s.register("file/uploadPhoto", this::uploadPhoto);
		s.register("user/changePwd", this::changePwd);
		s.register("received/msgCenterList", this::msgCenterList);
	}

	/** The courier's home page: who, since when, how far, and the orders, signed and satisfied counts. */
	private Object information(Map<String, String> p) {
		JSONObject c = s.me(p);
		int me = c.getIntValue("user_id");
		Object[] profile = PROFILES.getOrDefault(me, new Object[] { LocalDate.now().toString(), 0.0 });
		JSONObject d = new JSONObject(true);
		d.put("did", String.valueOf(me));
		d.put("delivery_name", c.getString("username"));
		d.put("mobile", c.getString("mobile"));
		d.put("carrier_name", c.getString("carrierName"));
		d.put("carrier_code", c.getString("code_num"));
		d.put("cid", c.getIntValue("cysId"));
		d.put("all_duration_days", ChronoUnit.DAYS.between(LocalDate.parse((String) profile[0]), LocalDate.now()));
		d.put("distance", profile[1]);
		// the courier's deliveries (order_type 1): all, signed, evaluated, and rated 1 (very satisfied) or 2 (satisfied)
		List<JSONObject> orders = StubServer.mine(s.tasks, me, t -> t.getIntValue("order_type") == 1);
		d.put("all_order_cnt", orders.size());
		d.put("posted_order_cnt", orders.stream().filter(t -> t.getIntValue("receive_status") == 9).count());
		d.put("evalluate_cnt", orders.stream().filter(t -> t.getIntValue("evaluate_status") == 1).count());
		d.put("satisfaction_order_cnt", orders.stream()
				.filter(t -> t.getIntValue("evaluate_status") == 1 && t.getIntValue("mark") <= 2).count());
		d.put("url", avatars.getOrDefault(me, ""));
		return StubServer.ok(d);
	}

	/** The new avatar (a multipart upload) becomes the courier's; getInformation answers its URL. */
	private Object uploadPhoto(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		avatars.put(me, s.baseUrl() + "/express/file/avatar/" + me + "-" + ++photos + ".jpg");
		return StubServer.ok(new JSONObject());
	}

	/**
	 * Checks the old password, then keeps the new one as it was sent: Java mode sends both as MD5
	 * hex, which the login then compares with the MD5 hex it sends.
	 */
	private Object changePwd(Map<String, String> p) throws Exception {
		JSONObject c = s.me(p);
		String now = c.getString("password");
		String old = p.getOrDefault("oldpassword", "");
		if (!old.equals(now) && !old.equalsIgnoreCase(StubServer.md5(now)))
			return StubServer.reply("OLD_PWD_ERROR", new JSONObject());
		c.put("password", p.getOrDefault("password", ""));
		return StubServer.ok(new JSONObject());
	}

	/** The courier's messages, newest first; listing them reads them (message_nums of getStats counts unread ones). */
	private Object msgCenterList(Map<String, String> p) {
		List<JSONObject> list = StubServer.mine(s.messages, s.me(p).getIntValue("user_id"), m -> true);
		list.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
		for (JSONObject m : list)
			m.put("is_read", 1);
		return StubServer.ok(list);
	}
}
