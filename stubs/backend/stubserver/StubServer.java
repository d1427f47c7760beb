/*
 * Stand-in backend: stands in for the app's server (the *.slh endpoints under /jzww/admin/, its
 * pictures under /jzww/ and /img/, the expert agreement page) and for its SMS gateway (a
 * verification code is "sent" by printing it). Http on 127.0.0.1:8888, https on 127.0.0.1:8443;
 * the app's host names reach it through the hosts file stubs/hosts. Its state is in memory, loaded
 * from stubs/backend/data.json (rows; keys starting with _ are the server's own and never sent).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static final String[] USER_KEYS = { "user_id", "username", "email", "realname", "gender", "birthday", "intro",
			"phone", "mobile", "user_img", "user_signature", "comefrom", "workaddress", "espertgood", "scores",
			"authentication", "recomment", "worklevel", "age" };
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static boolean started;
	private static JsonObject db;
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, byte[]> pictures = new HashMap<>();
	private static final Map<String, Boolean> overHttps = new HashMap<>();
	private static final Map<String, long[]> lags = new HashMap<>();

	private StubServer() {
	}

	/** Starts the server once per JVM: http on 127.0.0.1:8888, https on 127.0.0.1:8443. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			reset();
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", StubServer::handle);
				s.setExecutor(pool);
			}
			// started from a daemon thread, so the servers' own threads are daemons too
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in backend did not start", e);
		}
		started = true;
		System.out.println("[backend] listening on http://127.0.0.1:8888 and https://127.0.0.1:8443");
	}

	/** Reloads the state from data.json, forgetting every change, code and upload since. */
	public static synchronized void reset() {
		try {
			db = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stubs.dir"), "backend", "data.json")))
					.getAsJsonObject();
			codes.clear();
			pictures.clear();
			overHttps.clear();
			lags.clear();
			for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("pictures").entrySet()) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.decode(e.getValue().getAsString()));
				g.fillRect(0, 0, 64, 64);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				pictures.put(e.getKey(), png.toByteArray());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last verification code "sent" to this phone number, as its owner reads it in his SMS. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Whether the last request to this endpoint (e.g. "member/changepsw.slh") came over https; null if none came. */
	public static synchronized Boolean overHttps(String name) {
		return overHttps.get(name);
	}

	/** As on a slow network: this endpoint's requests are handled requestMs late and answered replyMs after that, until reset(). */
	public static synchronized void lag(String name, long requestMs, long replyMs) {
		lags.put(name, new long[] { requestMs, replyMs });
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/jzww/admin/")) {
				Req req = new Req(ex);
				String name = path.substring("/jzww/admin/".length());
				JsonObject reply;
				long[] lag;
				synchronized (StubServer.class) {
					lag = lags.getOrDefault(name, new long[2]);
				}
				sleep(lag[0]);
				synchronized (StubServer.class) {
					overHttps.put(name, ex instanceof HttpsExchange);
					reply = api(name, req);
				}
				sleep(lag[1]);
				System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " " + req + " -> "
						+ (reply == null ? "404" : "state " + reply.get("state")));
				send(ex, reply == null ? 404 : 200, "text/html;charset=UTF-8",
						(reply == null ? "{}" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/jzww/expert_protocol.html")) {
				System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
				send(ex, 200, "text/html;charset=UTF-8",
						Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "backend", "expert_protocol.html")));
			} else {
				String key = path.startsWith("/jzww/") ? path.substring(6) : path.startsWith("/img/") ? path.substring(5) : "";
				byte[] picture;
				synchronized (StubServer.class) {
					picture = pictures.get(key);
				}
				System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + (picture == null ? 404 : 200));
				String type = URLConnection.guessContentTypeFromName(key);
				send(ex, picture == null ? 404 : 200, type == null ? "application/octet-stream" : type, picture == null ? new byte[0] : picture);
			}
		} catch (RuntimeException e) {
			System.out.println("[backend] " + path + " failed: " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- the endpoints: each reply is {"state": n, "result": ...} with the app's own state codes

	private static JsonObject api(String name, Req q) {
		long now = System.currentTimeMillis();
		switch (name) {
		case "member/sendVerifyCode.slh": {
			String phone = q.get("phonenum");
			if (!isMobile(phone)) {
				return reply(3, "");
			}
			if (expertByPhone(phone) != null) {
				return reply(2, "");
			}
			sendCode(phone);
			return reply(0, "");
		}
		case "member/nextregist.slh": {
			String phone = q.get("phonenum"), psw1 = q.get("psw1"), psw2 = q.get("psw2");
			if (q.empty("phonenum") || q.empty("psw1") || q.empty("psw2")) {
				return reply(2, null);
			}
			if (!isMobile(phone)) {
				return reply(4, null);
			}
			if (expertByPhone(phone) != null) {
				return reply(3, null);
			}
			if (codes.get(phone) == null || !codes.get(phone).equals(q.get("verifyCode"))) {
				return reply(7, null);
			}
			if (!psw1.equals(psw2)) {
				return reply(5, null);
			}
			return reply(isPassword(psw1) ? 0 : 6, null);
		}
		case "member/regist2.slh": {
			String phone = q.get("phonenum");
			if (q.empty("phonenum") || q.empty("psw")) {
				return reply(2, null);
			}
			if (q.empty("comefrom")) {
				return reply(3, null);
			}
			if (expertByPhone(phone) != null) {
				return reply(1, null);
			}
			JsonObject u = new JsonObject();
			u.addProperty("user_id", nextId("users", "user_id"));
			u.addProperty("username", phone);
			u.addProperty("phone", phone);
			u.addProperty("mobile", phone);
			u.addProperty("comefrom", q.get("comefrom"));
			u.addProperty("scores", 0);
			u.addProperty("authentication", 0);
			u.addProperty("recomment", 0);
			u.addProperty("_psw", q.get("psw"));
			rows("users").add(u);
			return reply(0, user(u));
		}
		case "user/login2.slh": {
			if (q.empty("phonenum") || q.empty("psw")) {
				return reply(2, null);
			}
			JsonObject u = expertByPhone(q.get("phonenum"));
			if (u == null) {
				return reply(3, null);
			}
			return q.get("psw").equals(str(u, "_psw")) ? reply(0, user(u)) : reply(4, null);
		}
		case "member/sendRetrieveCode.slh": {
			String phone = q.get("phonenum");
			if (!isMobile(phone)) {
				return reply(3, null);
			}
			if (expertByPhone(phone) == null) {
				return reply(1, null);
			}
			sendCode(phone);
			return reply(0, null);
		}
		case "member/verifRetrieveCode.slh":
			if (q.empty("code")) {
				return reply(2, null);
			}
			return reply(codes.containsValue(q.get("code")) ? 0 : 1, null);
		case "member/retrieve.slh": {
			if (q.empty("phonenum") || q.empty("psw1") || q.empty("psw2")) {
				return reply(1, null);
			}
			JsonObject u = expertByPhone(q.get("phonenum"));
			if (u == null) {
				return reply(3, null);
			}
			if (!q.get("psw1").equals(q.get("psw2"))) {
				return reply(4, null);
			}
			if (!isPassword(q.get("psw1"))) {
				return reply(2, null);
			}
			u.addProperty("_psw", q.get("psw1"));
			return reply(0, null);
		}
		case "member/changepsw.slh": {
			if (q.empty("mid") || q.empty("oldPsw") || q.empty("newPsw1") || q.empty("newPsw2")) {
				return reply(1, "");
			}
			JsonObject u = userById(q.get("mid"));
			if (u == null) {
				return reply(3, "");
			}
			if (!q.get("oldPsw").equals(str(u, "_psw"))) {
				return reply(2, "");
			}
			if (!q.get("newPsw1").equals(q.get("newPsw2"))) {
				return reply(4, "");
			}
			if (!isPassword(q.get("newPsw1"))) {
				return reply(5, "");
			}
			u.addProperty("_psw", q.get("newPsw1"));
			return reply(0, "");
		}
		case "member/getUserDetail.slh": {
			if (q.empty("mid")) {
				return reply(2, null);
			}
			JsonObject u = userById(q.get("mid"));
			return u == null ? reply(1, null) : reply(0, user(u));
		}
		case "member/editUserDetail.slh": {
			if (q.empty("mid")) {
				return reply(2, null);
			}
			JsonObject u = userById(q.get("mid"));
			if (u == null) {
				return reply(1, null);
			}
			for (String key : new String[] { "realname", "comefrom", "workaddress", "espertgood" }) {
				if (q.get(key) != null) {
					u.addProperty(key, q.get(key));
				}
			}
			return reply(0, user(u));
		}
		case "member/editUserDetailImage.slh": {
			JsonObject u = userById(q.get("mid"));
			Req.Part file = q.files.get("upfile");
			if (u == null || file == null) {
				return reply(1, "");
			}
			String key = keep("upload/" + str(u, "user_id") + "_" + now, file);
			u.addProperty("user_img", "/" + key);
			return reply(0, "/" + key);
		}
		case "expertApprove/getAlertMessage.slh": {
			JsonObject u = userById(q.get("userid"));
			JsonObject refused = null;
			if (u != null && num(u, "authentication") == 3) {
				for (JsonObject a : select("applications", a -> str(a, "userid").equals(str(u, "user_id")) && str(a, "reason") != null)) {
					refused = a;
				}
			}
			if (refused == null) {
				return reply(1, "");
			}
			JsonObject message = new JsonObject();
			message.addProperty("messsgae", str(refused, "reason"));
			return reply(0, message);
		}
		case "expertApprove/save.slh": {
			JsonObject u = userById(q.get("userid"));
			if (u == null) {
				return reply(1, null);
			}
			if (q.get("cardNum") == null) {
				u.addProperty("workaddress", q.get("workAddress"));
				return reply(0, null);
			}
			JsonObject a = new JsonObject();
			q.fields.forEach(a::addProperty);
			JsonObject files = new JsonObject();
			q.files.forEach((field, part) -> files.addProperty(field, "/" + keep("apply/" + str(u, "user_id") + "_" + now + "_" + field, part)));
			a.add("files", files);
			a.addProperty("time", now);
			rows("applications").add(a);
			u.addProperty("authentication", 2);
			return reply(0, null);
		}
		case "expertApprove/getExpertGood.slh": {
			JsonArray goods = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("expertGoods")) {
				JsonObject like = new JsonObject();
				like.add("name", e);
				goods.add(like);
			}
			return reply(0, goods);
		}
		case "expertApprove/setMygood.slh": {
			JsonObject u = userById(q.get("eid"));
			if (u == null) {
				return reply(1, null);
			}
			u.addProperty("espertgood", q.get("name"));
			return reply(0, null);
		}
		case "expertApprove/getWorkLevel.slh":
			return reply(0, db.get("workLevels"));
		case "expertservice/getServiceByUser.slh":
			return reply(0, openServices(q.get("userId")));
		case "expertservice/expertSaveService.slh":
		case "expertservice/expertRemoveService.slh": {
			boolean open = name.endsWith("expertSaveService.slh");
			String uid = q.get("uid"), sid = q.get("sid");
			Double price = open ? toNumber(q.get("price")) : null;
			if (userById(uid) == null || first("services", s -> str(s, "id").equals(sid)) == null || (open && price == null)) {
				return reply(1, "");
			}
			JsonObject row = first("expertServices", s -> str(s, "_uid").equals(uid) && str(s, "_sid").equals(sid));
			if (!open && (row == null || !row.get("_open").getAsBoolean())) {
				return reply(1, "");
			}
			if (row != null) {
				long again = Instant.ofEpochMilli(num(row, "time")).atZone(ZoneId.systemDefault()).plusMonths(1).toInstant().toEpochMilli();
				if (now < again) {
					return reply(2, String.valueOf(again));
				}
			} else {
				row = new JsonObject();
				row.addProperty("id", nextId("expertServices", "id"));
				row.addProperty("_uid", Long.parseLong(uid));
				row.addProperty("_sid", Long.parseLong(sid));
				rows("expertServices").add(row);
			}
			if (open) {
				row.addProperty("price", price);
				row.addProperty("isChange", price > 0 ? 2 : 1);
			}
			row.addProperty("time", now);
			row.addProperty("_open", open);
			return reply(0, openServices(uid));
		}
		case "parentsService/getMyAccount.slh": {
			JsonObject account = first("accounts", a -> str(a, "_uid").equals(q.get("uid")));
			return reply(0, account == null ? null : pub(account));
		}
		case "parentsService/getMyAccountDetail.slh":
			return reply(0, pubAll(sorted(select("accountEntries", e -> str(e, "_uid").equals(q.get("eid"))), "time", true)));
		case "parentsService/withdrawDeposit.slh": {
			Double amount = toNumber(q.get("num"));
			if (amount == null) {
				return reply(2, null);
			}
			JsonObject account = first("accounts", a -> str(a, "_uid").equals(q.get("eid")));
			if (account == null || amount > account.get("money").getAsDouble()) {
				return reply(1, null);
			}
			account.addProperty("money", account.get("money").getAsDouble() - amount);
			JsonObject request = new JsonObject();
			q.fields.forEach(request::addProperty);
			request.addProperty("time", now);
			rows("withdrawals").add(request);
			return reply(0, null);
		}
		case "parentsService/getMyReserve.slh":
			return reply(0, pubAll(sorted(select("bookings", b -> str(b, "_eid").equals(q.get("eid"))), "reserveTime", true)));
		case "parentsService/getReserveUnreadMessage.slh":
			return reply(0, select("bookings", b -> str(b, "_eid").equals(q.get("userid")) && !b.get("_read").getAsBoolean()).size());
		case "parentsService/setUnreadMessage.slh":
			for (JsonObject b : select("bookings", b -> str(b, "_eid").equals(q.get("userid")))) {
				b.addProperty("_read", true);
			}
			return reply(0, "");
		case "parentsService/closeReserve.slh": {
			JsonObject b = first("bookings", r -> str(r, "id").equals(q.get("rid")));
			if (b == null || num(b, "state") == 1) {
				return reply(1, "");
			}
			b.addProperty("state", 1);
			return reply(0, "");
		}
		case "product/list.slh": {
			if (q.empty("hotSaleNum")) {
				return reply(0, pubAll(select("products", p -> true)));
			}
			List<JsonObject> hot = select("products", p -> p.get("hotSale").getAsBoolean());
			return reply(0, pubAll(hot.subList(0, Math.min(hot.size(), Integer.parseInt(q.get("hotSaleNum"))))));
		}
		case "product/buy.slh": {
			JsonObject p = first("products", r -> str(r, "id").equals(q.get("productId")));
			if (q.empty("userId") || p == null) {
				return reply(-1, null);
			}
			JsonObject u = userById(q.get("userId"));
			if (u == null) {
				return reply(-2, null);
			}
			boolean parent = "parent".equals(str(u, "_role"));
			if (num(p, "userType") == 1 && !parent) {
				return reply(-3, null);
			}
			if (num(p, "userType") == 2 && parent) {
				return reply(-4, null);
			}
			if (num(p, "stock") <= 0) {
				return reply(-5, null);
			}
			if (num(u, "scores") < num(p, "score")) {
				return reply(-6, null);
			}
			int missing = q.empty("address") ? -7 : q.empty("phoneNum") ? -8 : q.empty("recipientsName") ? -9 : 0;
			if (missing != 0) {
				return reply(missing, null);
			}
			u.addProperty("scores", num(u, "scores") - num(p, "score"));
			p.addProperty("stock", num(p, "stock") - 1);
			long id = nextId("orders", "id");
			JsonObject order = new JsonObject();
			order.addProperty("id", id);
			order.addProperty("orderId", String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$04d", now, id));
			order.addProperty("time", now);
			order.addProperty("state", 1);
			order.addProperty("_userId", num(u, "user_id"));
			order.addProperty("_productId", num(p, "id"));
			for (String key : new String[] { "recipientsName", "phoneNum", "address" }) {
				order.addProperty(key, q.get(key));
			}
			rows("orders").add(order);
			return reply(0, null);
		}
		case "product/egou.slh": {
			JsonArray out = new JsonArray();
			for (JsonObject o : page(sorted(select("orders", o -> str(o, "_userId").equals(q.get("userId"))), "time", true), q.get("pageNo"), q.get("pageSize"))) {
				JsonObject row = pub(o);
				row.add("product", pub(first("products", p -> num(p, "id") == num(o, "_productId"))));
				out.add(row);
			}
			return reply(0, out);
		}
		case "content/getFreeWenWen.slh":
			return reply(0, articles(select("questions", c -> str(c, "_expert") == null), q.get("page"), q.get("pageSize")));
		case "content/LockingWenWen.slh": {
			if (q.empty("mid")) {
				return reply(2, null);
			}
			if (q.empty("contentId")) {
				return reply(3, null);
			}
			JsonObject c = question(q.get("contentId"));
			if (c == null || userById(q.get("mid")) == null) {
				return reply(1, null);
			}
			if (str(c, "_expert") != null) {
				return reply(4, null);
			}
			c.addProperty("_expert", Long.parseLong(q.get("mid")));
			return reply(0, null);
		}
		case "content/getMyLockedWenWen.slh":
			return reply(0, articles(select("questions", c -> q.get("mid") != null && q.get("mid").equals(str(c, "_expert"))
					&& str(c, "_finish").equals(q.get("finish"))), q.get("page"), q.get("pageSize")));
		case "comment/getAllCommentList.slh": {
			JsonObject c = question(q.get("contentId"));
			if (c == null) {
				return reply(1, null);
			}
			JsonArray out = new JsonArray();
			for (JsonObject m : page(sorted(select("comments", m -> str(m, "content_id").equals(str(c, "content_id"))), "create_time", false),
					q.get("pageNo"), q.get("pageSize"))) {
				JsonObject row = pub(m);
				row.add("user", some(userById(str(m, "comment_user_id")), "username", "realname", "user_img"));
				out.add(row);
				if (str(c, "_expert") != null && num(m, "is_zhuanjia") == 0) {
					m.addProperty("_read", true);
				}
			}
			return reply(0, out);
		}
		case "comment/addNewComment.slh": {
			if (q.empty("mid")) {
				return reply(6, null);
			}
			if (q.empty("contentId")) {
				return reply(7, null);
			}
			if (q.empty("strBody")) {
				return reply(2, null);
			}
			JsonObject c = question(q.get("contentId"));
			if (c == null) {
				return reply(3, null);
			}
			if (!q.get("mid").equals(str(c, "_expert"))) {
				return reply(4, null);
			}
			JsonObject m = new JsonObject();
			m.addProperty("comment_id", nextId("comments", "comment_id"));
			m.addProperty("content_id", num(c, "content_id"));
			m.addProperty("comment_user_id", Long.parseLong(q.get("mid")));
			m.addProperty("reply_user_id", num(c, "user_id"));
			m.addProperty("create_time", now);
			m.add("reply_time", JsonNull.INSTANCE);
			m.addProperty("text", q.get("strBody"));
			m.addProperty("is_zhuanjia", 1);
			m.addProperty("_read", true);
			rows("comments").add(m);
			return reply(0, null);
		}
		case "usercomment/getNewMyComments.slh": {
			JsonArray out = new JsonArray();
			for (JsonObject a : page(sorted(select("appraisals", a -> str(a, "_eid").equals(q.get("mid"))), "date", true), q.get("page"), q.get("pageSize"))) {
				JsonObject row = pub(a);
				row.add("expertUser", user(userById(str(a, "_eid"))));
				row.add("parentUser", user(userById(str(a, "_pid"))));
				row.add("content", article(question(str(a, "_cid"))));
				out.add(row);
			}
			return reply(0, out);
		}
		default:
			return null;
		}
	}

	// ---- helpers over the rows

	private static JsonObject reply(int state, Object result) {
		JsonObject r = new JsonObject();
		r.addProperty("state", state);
		r.add("result", result == null ? JsonNull.INSTANCE : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
		return r;
	}

	private static JsonArray rows(String table) {
		return db.getAsJsonArray(table);
	}

	private static List<JsonObject> select(String table, Predicate<JsonObject> which) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : rows(table)) {
			if (which.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject first(String table, Predicate<JsonObject> which) {
		List<JsonObject> found = select(table, which);
		return found.isEmpty() ? null : found.get(0);
	}

	private static long nextId(String table, String key) {
		long max = 0;
		for (JsonObject o : select(table, o -> true)) {
			max = Math.max(max, num(o, key));
		}
		return max + 1;
	}

	/** The value as text, null when absent or null. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static long num(JsonObject o, String key) {
		return o.get(key).getAsLong();
	}

	private static Double toNumber(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A copy without the server's own keys. */
	private static JsonObject pub(JsonObject o) {
		JsonObject copy = o.deepCopy();
		copy.entrySet().removeIf(e -> e.getKey().startsWith("_"));
		return copy;
	}

	private static JsonArray pubAll(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		rows.forEach(o -> out.add(pub(o)));
		return out;
	}

	/** A copy holding only these keys, null where unset. */
	private static JsonObject some(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			out.add(key, o == null || !o.has(key) ? JsonNull.INSTANCE : o.get(key));
		}
		return out;
	}

	private static List<JsonObject> sorted(List<JsonObject> rows, String key, boolean newestFirst) {
		Comparator<JsonObject> by = Comparator.comparingLong(o -> num(o, key));
		rows.sort(newestFirst ? by.reversed() : by);
		return rows;
	}

	/** One page of the rows (pages count from 1); all of them when no page is asked for. */
	private static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
		if (page == null || size == null) {
			return rows;
		}
		int n = Integer.parseInt(size), from = Math.min(rows.size(), (Integer.parseInt(page) - 1) * n);
		return rows.subList(from, Math.min(rows.size(), from + n));
	}

	/** A user with every key that jsonToEntity.jsonToUser reads, null where unset. */
	private static JsonObject user(JsonObject u) {
		return some(u, USER_KEYS);
	}

	private static JsonObject userById(String id) {
		return id == null ? null : first("users", u -> str(u, "user_id").equals(id.trim()));
	}

	private static JsonObject expertByPhone(String phone) {
		return first("users", u -> !"parent".equals(str(u, "_role")) && phone != null && phone.equals(str(u, "phone")));
	}

	private static JsonObject question(String id) {
		return id == null ? null : first("questions", c -> str(c, "content_id").equals(id.trim()));
	}

	/** Questions newest first, a page of them, each with its asker and the count of his unread messages. */
	private static JsonArray articles(List<JsonObject> questions, String page, String size) {
		JsonArray out = new JsonArray();
		for (JsonObject c : page(sorted(questions, "sort_date", true), page, size)) {
			out.add(article(c));
		}
		return out;
	}

	private static JsonObject article(JsonObject c) {
		JsonObject a = pub(c);
		a.add("user", some(userById(str(c, "user_id")), "username", "realname", "age", "gender", "user_img"));
		a.addProperty("unReadz", select("comments", m -> str(m, "content_id").equals(str(c, "content_id"))
				&& num(m, "is_zhuanjia") == 0 && !m.get("_read").getAsBoolean()).size());
		return a;
	}

	private static JsonArray openServices(String uid) {
		JsonArray out = new JsonArray();
		for (JsonObject s : select("expertServices", s -> str(s, "_uid").equals(uid) && s.get("_open").getAsBoolean())) {
			JsonObject row = pub(s);
			row.add("expertServices", first("services", v -> num(v, "id") == num(s, "_sid")));
			out.add(row);
		}
		return out;
	}

	private static String keep(String name, Req.Part part) {
		String ext = part.filename != null && part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : ".png";
		pictures.put(name + ext, part.data);
		return name + ext;
	}

	private static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private static boolean isPassword(String psw) {
		return psw.matches("[A-Za-z0-9]{6,16}");
	}

	private static void sendCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[backend] SMS to " + phone + ": 您的验证码是 " + code);
	}
}
