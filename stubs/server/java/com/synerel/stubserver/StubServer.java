// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that keeps couriers, sessions,
// delivery tasks, return pickups, messages and dictionary rows in memory (seeded from
// stub-seed.json) and answers the calls the app makes from that state.
package com.synerel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Routes: Java mode {@code /express/app/<module>/<method>} (form POST, or GET with a query), the
 * upload paths {@code /express/<module>/<method>} and {@code /app/<module>/<method>}, and PHP mode
 * {@code /} or {@code /index.php} with {@code ac=<module>_<method>}. All come to one handler per
 * "module/method". Answers are {@code {"code","msg","data"}} with data never null.
 */
public class StubServer {

	/** Answers one call. A JSONObject is sent as JSON (build it with reply/ok), a String as an HTML page. */
	public interface Handler {
		Object handle(Map<String, String> p) throws Exception;
	}

	/** Thrown by me() when the call carries no known PHPSESSID; answered as USER_NOT_LOGIN. */
	static class NotLoggedIn extends RuntimeException {
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Random random = new Random();

	final List<JSONObject> couriers = new ArrayList<>();
	final Map<String, JSONObject> sessions = new LinkedHashMap<>();
	final List<JSONObject> tasks = new ArrayList<>();
	final List<JSONObject> returns = new ArrayList<>();
	final List<JSONObject> messages = new ArrayList<>();
	final List<JSONObject> consts = new ArrayList<>();
	JSONObject version;
	/** The seed's defaults of a delivery task and of a return task, for the areas' own rows. */
	JSONObject taskDefaults, returnDefaults;
	private int uploads;

	private StubServer(HttpServer http) throws IOException {
		this.http = http;
		JSONObject seed = load();
		register("user/login", this::login);
		register("user/getPwd", this::getPwd);
		register("user/logout", p -> {
			sessions.remove(p.get("PHPSESSID"));
			return ok(new JSONObject());
		});
		register("index/getVersion", p -> {
			JSONObject v = version.clone();
			v.put("softPath", baseUrl() + v.getString("softPath"));
			return ok(v);
		});
		register("received/getConst", p -> ok(consts));
		register("received/getStats", this::getStats);
		register("received/noSendList", this::noSendList);
		register("vipreturn/taskList", this::returnList);
		JSONObject pages = seed.getJSONObject("pages");
		for (String page : pages.keySet()) {
			String title = pages.getString(page);
			register("index/" + page, p -> "<html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1></body></html>");
		}
		Handler upload = p -> {
			uploads++;
			return ok(new JSONObject());
		};
		for (String route : new String[] { "file/uploadPhoto", "received/uploadFile", "pay/uploadPhoto" }) {
			register(route, upload);
		}
		installAreas();
	}

	/** Puts the state back to the seed: couriers, sessions, tasks, returns, messages, dictionary, version. */
	public synchronized void reset() throws IOException {
		couriers.clear();
		sessions.clear();
		tasks.clear();
		returns.clear();
		messages.clear();
		consts.clear();
		load();
		installAreas();
	}

	/** Each screen area's calls register their routes and keep any state of their own; a reset builds them anew. */
	private void installAreas() throws IOException {
		new HomeCalls(this);
		new DeliveryCalls(this);
		new PaymentCalls(this);
		new ScanCalls(this);
		new ReturnCalls(this);
		new PickupCalls(this);
		new CommunityCalls(this);
		new RecordCalls(this);
	}

	/** A seed file of the test resources (the core's or an area's), keys in file order. */
	static JSONObject readSeed(String name) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		}
	}

	private JSONObject load() throws IOException {
		JSONObject seed = readSeed("/stub-seed.json");
		couriers.addAll(seed.getJSONArray("couriers").toJavaList(JSONObject.class));
		taskDefaults = seed.getJSONObject("task_defaults");
		for (Object o : seed.getJSONArray("tasks")) {
			tasks.add(dated(merge(taskDefaults, (JSONObject) o), "date_time"));
		}
		returnDefaults = merge(taskDefaults, seed.getJSONObject("return_defaults"));
		for (Object o : seed.getJSONArray("returns")) {
			returns.add(dated(merge(returnDefaults, (JSONObject) o), "date_time"));
		}
		for (Object o : seed.getJSONArray("messages")) {
			messages.add(dated(merge(new JSONObject(), (JSONObject) o), "addtime"));
		}
		for (Map.Entry<String, Object> type : seed.getJSONObject("consts").entrySet()) {
			JSONArray rows = (JSONArray) type.getValue();
			for (int i = 0; i < rows.size(); i++) {
				JSONObject c = new JSONObject(true);
				c.put("id", consts.size() + 1);
				c.put("mtype_code", type.getKey());
				c.put("stype_name", rows.getJSONArray(i).getString(0));
				c.put("stype_value", rows.getJSONArray(i).getString(1));
				c.put("stype_sort", i + 1);
				c.put("addtime", seed.getLongValue("const_addtime"));
				c.put("last_updatetime", seed.getString("const_updatetime"));
				c.put("is_deleted", 0);
				consts.add(c);
			}
		}
		version = seed.getJSONObject("version");

		return seed;
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StubServer s = new StubServer(http);
		http.createContext("/", s::serve);
		http.setExecutor(s.pool);
		http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Adds or replaces the handler of "module/method". */
	public synchronized void register(String route, Handler handler) {
		routes.put(route, handler);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println(s.baseUrl());
	}

	// ---- test hooks ----

	/** A copy of the delivery or return task with this order id, or null. */
	public synchronized JSONObject task(String orderId) {
		JSONObject t = find(orderId);
		return t == null ? null : t.clone();
	}

	/** A copy of the courier with this mobile or username (password included), or null. */
	public synchronized JSONObject courier(String login) {
		JSONObject c = findCourier(login);
		return c == null ? null : c.clone();
	}

	/** Open sessions: PHPSESSID to the courier's mobile. */
	public synchronized Map<String, String> sessions() {
		Map<String, String> out = new LinkedHashMap<>();
		sessions.forEach((sid, c) -> out.put(sid, c.getString("mobile")));
		return out;
	}

	/** Payment stays unpaid until a test marks the order paid. */
	public synchronized void markPaid(String orderId) {
		find(orderId).put("pay_status", 1);
	}

	public synchronized void setVersion(int newVersion, int isForce, String content) {
		version.put("version", String.valueOf(newVersion));
		version.put("is_force", isForce);
		version.put("content", content);
	}

	/** Number of files uploaded so far. */
	public synchronized int uploads() {
		return uploads;
	}

	// ---- handlers ----

	private Object login(Map<String, String> p) throws Exception {
		String name = p.getOrDefault("username", "");
		// PHP mode sends the name plain; Java mode sends it in Base64 without its '=' padding.
		JSONObject c = findCourier(name);
		if (c == null) {
			c = findCourier(unbase64(name));
		}
		if (c == null) {
			return reply("DILEVERY_NOT_EXISTS", new JSONObject());
		}
		String pwd = p.getOrDefault("password", "");
		String plain = c.getString("password");
		if (!pwd.equals(plain) && !pwd.equalsIgnoreCase(md5(plain))) {
			return reply("PASSWORD_ERROR", new JSONObject());
		}
		if (c.getBooleanValue("locked")) {
			return reply("USER_LOCK", new JSONObject());
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, c);
		JSONObject user = new JSONObject(true);
		for (String k : new String[] { "user_id", "username", "mobile", "area_site", "carrierName", "disable_module",
				"code_num", "cysId" }) {
			user.put(k, c.get(k));
		}
		user.put("PHPSESSID", sid);
		return ok(user);
	}

	/** Resets the password; the new one goes to the courier by SMS (a test reads it with courier()). */
	private Object getPwd(Map<String, String> p) {
		JSONObject c = null;
		for (JSONObject x : couriers) {
			if (x.getString("mobile").equals(p.get("mobile"))) {
				c = x;
			}
		}
		if (c == null) {
			return reply("USER_NOT_FIND", new JSONObject());
		}
		c.put("password", String.format("%06d", random.nextInt(1000000)));
		return ok(new JSONObject());
	}

	private Object getStats(Map<String, String> p) {
		int me = me(p).getIntValue("user_id");
		JSONObject s = new JSONObject(true);
		s.put("not_delivery", mine(tasks, me, t -> pending(t)).size());
		s.put("refuse_count", mine(tasks, me, t -> t.getIntValue("receive_status") == 7).size());
		s.put("evaluate_count", mine(tasks, me, t -> t.getIntValue("evaluate_status") == 1).size());
		s.put("message_nums", mine(messages, me, m -> m.getIntValue("is_read") == 0).size());
		s.put("delay_count", mine(tasks, me, t -> t.getIntValue("receive_status") == 4).size());
		s.put("not_getback", mine(returns, me, t -> t.getIntValue("receive_status") == 0).size());
		return ok(s);
	}

	/** type 1 all pending, 2 today, 3 other days (2 and 3 leave out delayed ones), 4 delayed (滞留件). */
	private Object noSendList(Map<String, String> p) {
		int me = me(p).getIntValue("user_id");
		String type = p.getOrDefault("type", "");
		Predicate<JSONObject> f;
		switch (type) {
		case "1": f = t -> pending(t); break;
		case "2": f = t -> t.getIntValue("receive_status") == 0 && today(t); break;
		case "3": f = t -> t.getIntValue("receive_status") == 0 && !today(t); break;
		case "4": f = t -> t.getIntValue("receive_status") == 4; break;
		default: return reply("PARAM_ERROR", new JSONArray());
		}
		return ok(mine(tasks, me, f));
	}

	/** Open return pickups: type 2 today, 3 other days (both not appointed), 4 appointed. */
	private Object returnList(Map<String, String> p) {
		int me = me(p).getIntValue("user_id");
		String type = p.getOrDefault("type", "");
		Predicate<JSONObject> f;
		switch (type) {
		case "2": f = t -> !appointed(t) && today(t); break;
		case "3": f = t -> !appointed(t) && !today(t); break;
		case "4": f = t -> appointed(t); break;
		default: return reply("PARAM_ERROR", new JSONArray());
		}
		return ok(mine(returns, me, f.and(t -> t.getIntValue("receive_status") == 0)));
	}

	// ---- helpers for handlers ----

	public static JSONObject reply(String code, Object data) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("msg", code.equals("SUCCESS") ? "请求成功" : code);
		r.put("data", data == null ? new JSONObject() : data);
		return r;
	}

	public static JSONObject ok(Object data) {
		return reply("SUCCESS", data);
	}

	/** The courier of the call's PHPSESSID; throws NotLoggedIn (→ USER_NOT_LOGIN) if there is none. */
	public JSONObject me(Map<String, String> p) {
		JSONObject c = sessions.get(p.getOrDefault("PHPSESSID", ""));
		if (c == null) {
			throw new NotLoggedIn();
		}
		return c;
	}

	static List<JSONObject> mine(List<JSONObject> rows, int userId, Predicate<JSONObject> f) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) {
			if (r.getIntValue("user_id") == userId && f.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	static boolean pending(JSONObject t) {
		int s = t.getIntValue("receive_status");
		return s == 0 || s == 4;
	}

	static boolean today(JSONObject t) {
		return t.getString("date_time").startsWith(LocalDate.now().toString());
	}

	static boolean appointed(JSONObject t) {
		return t.getIntValue("is_appointed") == 1;
	}

	JSONObject find(String orderId) {
		for (List<JSONObject> list : List.of(tasks, returns)) {
			for (JSONObject t : list) {
				if (t.getString("order_id").equals(orderId)) {
					return t;
				}
			}
		}
		return null;
	}

	JSONObject findCourier(String login) {
		for (JSONObject c : couriers) {
			if (login != null && (login.equals(c.getString("mobile")) || login.equals(c.getString("username")))) {
				return c;
			}
		}
		return null;
	}

	static JSONObject merge(JSONObject defaults, JSONObject row) {
		JSONObject o = new JSONObject(true);
		o.putAll(defaults);
		o.putAll(row);
		return o;
	}

	/** The time now as the server stores an operation's time: "yyyy-MM-dd HH:mm". */
	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** Turns the seed's day/time (and appointment_day/appointment_time) into "yyyy-MM-dd HH:mm". */
	static JSONObject dated(JSONObject o, String field) {
		o.put(field, LocalDate.now().plusDays(o.getIntValue("day")) + " " + o.getString("time"));
		o.remove("day");
		o.remove("time");
		if (o.containsKey("appointment_day")) {
			o.put("appointment_date", LocalDate.now().plusDays(o.getIntValue("appointment_day")) + " "
					+ o.getString("appointment_time"));
			o.remove("appointment_day");
			o.remove("appointment_time");
		}
		return o;
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** Decodes Base64 with or without padding, URL-safe or not (a '+' that arrived as ' ' is put back); null if it isn't Base64. */
	static String unbase64(String s) {
		try {
			String std = s.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
			return new String(Base64.getMimeDecoder().decode(std), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			addParams(ex.getRequestURI().getRawQuery(), false, p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || !type.toLowerCase().startsWith("multipart/")) {
				addParams(new String(body, StandardCharsets.UTF_8), true, p);
			}
			String path = ex.getRequestURI().getPath();
			String route = path.equals("/") || path.equals("/index.php")
					? p.getOrDefault("ac", "").replaceFirst("_", "/")
					: path.replaceFirst("^(/express)?(/app)?/", "");
			boolean html;
			String text;
			synchronized (this) {
				Handler h = routes.get(route);
				if (h == null) {
					send(ex, 404, "text/plain", "no route " + path);
					return;
				}
				Object out;
				try {
					out = h.handle(p);
				} catch (NotLoggedIn e) {
					out = reply("USER_NOT_LOGIN", new JSONObject());
				}
				html = out instanceof String;
				text = html ? (String) out : JSON.toJSONString(out);
			}
			send(ex, 200, html ? "text/html" : "application/json", text);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}

	/**
	 * Adds "k=v&..." pairs (later ones win). The app does not reliably encode values: a form body
	 * is form-encoded ('+' is a space), a query is sent raw apart from %20, so there '+' stays '+'.
	 * Only well-formed %XX sequences are decoded; a stray '%' is kept.
	 */
	private static void addParams(String s, boolean form, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty()) {
				p.put(decode(k, form), eq < 0 ? "" : decode(pair.substring(eq + 1), form));
			}
		}
	}

	private static String decode(String s, boolean form) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
			int c = s.codePointAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && form) {
				out.write(' ');
			} else {
				out.writeBytes(new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
