package com.synerel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the calls of the door-to-door pickup screens, answered from the server's state.
 * Shops (the senders) and pickup orders come from seed-pickup.json; an order's status is 0 to pick up, 1 picked up
 * (to hand over at the site), 2 handed over. A handed-over order stands among the courier's finished tasks too
 * (order_type 3, order id = pickupSn), where the records screens read it.
 */
class PickupCalls {
	private final StubServer s;
	private final Map<Integer, JSONObject> shops = new LinkedHashMap<>();
	private final List<JSONObject> orders = new ArrayList<>();

	PickupCalls(StubServer s) throws IOException {
		this.s = s;
		JSONObject seed = StubServer.readSeed("/seed-pickup.json");
		for (Object o : seed.getJSONArray("shops"))
			shops.put(((JSONObject) o).getIntValue("shop_id"), (JSONObject) o);
		for (Object o : seed.getJSONArray("orders")) {
			JSONObject order = StubServer.merge(seed.getJSONObject("order_defaults"), (JSONObject) o);
			LocalDateTime at = LocalDate.now().plusDays(order.getIntValue("day")).atTime(LocalTime.parse(order.getString("time")));
			order.put("date", at.toLocalDate().toString());
			order.put("addtime", at.atZone(ZoneId.systemDefault()).toEpochSecond());
			if (order.getIntValue("status") == 2)
				record(order, order.getString("date") + " " + order.getString("time"));
			order.remove("day");
			order.remove("time");
			orders.add(order);
		}
		s.register("lanjian/getList", this::getList);
		s.register("lanjian/taskList", this::taskList);
		s.register("lanjian/orderDetail", this::orderDetail);
		s.register("lanjian/pickup", this::pickup);
		s.register("lanjian/returnBack", this::returnBack);
	}

	/** The courier's orders with this status. */
	private List<JSONObject> mine(Map<String, String> p, int status) {
		int me = s.me(p).getIntValue("user_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : orders)
			if (o.getIntValue("user_id") == me && o.getIntValue("status") == status)
				out.add(o);
		return out;
	}

	/** The courier's order named by pickupSn, or null. */
	private JSONObject mine(Map<String, String> p) {
		int me = s.me(p).getIntValue("user_id");
		for (JSONObject o : orders)
			if (o.getIntValue("user_id") == me && o.getString("pickupSn").equals(p.get("pickupSn")))
				return o;
		return null;
	}

	/** An order as the app reads it (ExpressDelivery): its own fields, its shop's sender fields, its parcel count. */
	private JSONObject view(JSONObject o) {
		JSONObject v = new JSONObject(true);
		v.putAll(o);
		v.putAll(shops.get(o.getIntValue("shop_id")));
		for (String k : new String[] { "goods", "user_id", "shop_id" })
			v.remove(k);
		int parcels = 0;
		for (Object g : o.getJSONArray("goods"))
			parcels += ((JSONObject) g).getIntValue("goodsQuantities");
		v.put("wait_picks", String.valueOf(parcels));
		return v;
	}

	/** type 0 open orders of other days, 1 today's open orders (both one row per shop), 2 picked up, not handed over. */
	private Object getList(Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		if (!Arrays.asList("0", "1", "2").contains(type))
			return StubServer.reply("PARAM_ERROR", new JSONObject());
		JSONArray rows = new JSONArray();
		if (type.equals("2")) {
			for (JSONObject o : mine(p, 1))
				rows.add(view(o));
		} else {
			String today = LocalDate.now().toString();
			Map<Integer, List<JSONObject>> byShop = new LinkedHashMap<>();
			for (JSONObject o : mine(p, 0))
				if (o.getString("date").equals(today) == type.equals("1"))
					byShop.computeIfAbsent(o.getIntValue("shop_id"), k -> new ArrayList<>()).add(o);
			for (Map.Entry<Integer, List<JSONObject>> e : byShop.entrySet()) {
				JSONObject shop = shops.get(e.getKey());
				List<String> sns = new ArrayList<>(), nos = new ArrayList<>();
				for (JSONObject o : e.getValue()) {
					sns.add(o.getString("pickupSn"));
					nos.add(o.getString("transportNo"));
				}
				JSONObject row = new JSONObject(true);
				row.put("pickupsn_list", String.join(",", sns));
				row.put("transport_no", String.join(",", nos));
				row.put("sender_name", shop.getString("senderName"));
				row.put("sender_addr", shop.getString("senderAddress"));
				row.put("wait_picks", String.valueOf(sns.size()));
				rows.add(row);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("lanJianCount", mine(p, 1).size());
		data.put("jiaoJianCount", mine(p, 2).size());
		data.put("orders", rows);
		return StubServer.ok(data);
	}

	/** The open orders among oids (a shop's pickupsn_list). */
	private Object taskList(Map<String, String> p) {
		List<String> sns = Arrays.asList(p.getOrDefault("oids", "").split(","));
		JSONArray rows = new JSONArray();
		for (JSONObject o : mine(p, 0))
			if (sns.contains(o.getString("pickupSn")))
				rows.add(view(o));
		return StubServer.ok(rows);
	}

	private Object orderDetail(Map<String, String> p) {
		JSONObject o = mine(p);
		if (o == null)
			return StubServer.reply("ORDER_NOT_EXISTS", new JSONObject());
		JSONArray goods = new JSONArray();
		for (Object g : o.getJSONArray("goods")) {
			JSONObject row = new JSONObject(true);
			row.put("oid", o.getString("pickupSn"));
			row.put("goodsPic", "");
			row.put("isDeleted", false);
			row.put("addtime", o.getLongValue("addtime"));
			row.putAll((JSONObject) g);
			goods.add(row);
		}
		JSONObject data = new JSONObject(true);
		data.put("order", view(o));
		data.put("goods", goods);
		return StubServer.ok(data);
	}

	/** Picks up an open order where the courier stands (longitude, latitude, precise as sent); tips say where to hand it over. */
	private Object pickup(Map<String, String> p) {
		JSONObject o = mine(p);
		if (o == null)
			return StubServer.reply("ORDER_NOT_EXISTS", new JSONObject());
		if (o.getIntValue("status") != 0)
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		for (String k : new String[] { "longitude", "latitude", "precise" })
			o.put("pickup_" + k, p.getOrDefault(k, ""));
		o.put("status", 1);
		o.put("pickupTips", "请于当日交至" + o.getString("siteName"));
		JSONObject data = new JSONObject(true);
		data.put("tips", o.getString("pickupTips"));
		return StubServer.ok(data);
	}

	/** Hands a picked-up order over at the site. */
	private Object returnBack(Map<String, String> p) {
		JSONObject o = mine(p);
		if (o == null)
			return StubServer.reply("ORDER_NOT_EXISTS", new JSONObject());
		if (o.getIntValue("status") != 1)
			return StubServer.reply("ORDER_STATUS_ERROR", new JSONObject());
		o.put("status", 2);
		record(o, StubServer.now());
		return StubServer.ok(new JSONObject());
	}

	/** Adds the handed-over order to the finished tasks, from its shop, done at the given time (yyyy-MM-dd HH:mm). */
	private void record(JSONObject o, String at) {
		JSONObject shop = shops.get(o.getIntValue("shop_id"));
		JSONObject t = StubServer.merge(s.taskDefaults, new JSONObject());
		t.put("user_id", o.getIntValue("user_id"));
		t.put("order_id", o.getString("pickupSn"));
		t.put("order_type", 3);
		t.put("delivery_name", shop.getString("senderName"));
		t.put("delivery_mobile", shop.getString("senderMobilePhone"));
		t.put("address", shop.getString("senderAddress"));
		t.put("date_time", at);
		t.put("oper_time", at);
		t.put("receive_status", 9);
		s.tasks.add(t);
	}
}
