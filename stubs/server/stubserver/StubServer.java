// Stand-in for the app's server: a small working HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver). Not the app's code; it speaks the app's protocol:
//
//   POST /Service.ashx?service=HealthService&method=<request class>   (AuthorityService too)
//        body: BaseRequest JSON {Agent, Refer, RequestDetail, SessionInfo}, DES-coded
//        (DES/CBC/PKCS5Padding, key and IV the first 8 bytes of "YOUR_DES_KEY", Base64);
//        reply: {"IsSuccess":1|0,"Data":...} coded the same way.
//   GET  /files/<name>       uploaded avatars, meal and lab pictures, and data.json's files
//   GET  /Huanxin/files/<name>   the same files: a chat message's file (its remote URL)
//   GET  /library/<path>     the library pages of data.json
//   POST /chat/send, GET /chat/fetch?user=<user>   the chat stand-in's messages
//        (stubs/java/com/easemob/chat/EMChatManager.java)
//
// Standalone: java stubserver.StubServer (port from -Dtangban.port, default 18080). In tests:
// StubServer.start() takes a free port; point Protocols.BaseUrl at StubServer.baseUrl(). The
// static helpers below let a test read a sent code and act as another user (a second patient, a
// doctor). HealthService holds the state and the methods; data.json is the starting data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StubServer {

	static final String DES_KEY = "YOUR_DES_KEY";

	private static HttpServer server;
	private static ExecutorService pool;
	private static JsonObject data;
	private static volatile HealthService health;
	private static final Map<String, List<JsonObject>> chatQueues = new HashMap<String, List<JsonObject>>();
	private static final List<JsonObject> chatLog = new ArrayList<JsonObject>();
	static boolean verbose;

	private StubServer() {
	}

	public static void main(String[] args) throws IOException {
		verbose = true;
		start(Integer.getInteger("tangban.port", 18080));
		System.out.println("stub server: " + baseUrl());
	}

	/** Starts on a free port (once); returns the port. */
	public static int start() throws IOException {
		return start(0);
	}

	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			data = loadData();
			reset();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", StubServer::handle);
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(pool);
			server.start();
		}
		return port();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** Forgets everything given to it: back to the data file. */
	public static synchronized void reset() {
		health = new HealthService(data);
		synchronized (chatLog) {
			chatQueues.clear();
			chatLog.clear();
		}
	}

	public static int port() {
		return server.getAddress().getPort();
	}

	/** the value for Protocols.BaseUrl */
	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	static void log(String line) {
		if (verbose) {
			System.out.println("[stub server] " + line);
		}
	}

	// ---- test helpers: read what was sent, act as another user

	/** the last verification code (or reset password) sent to the number, or null */
	public static String lastCode(String phone) {
		synchronized (health) {
			return health.codes.get(HealthService.digits(phone));
		}
	}

	/** the user key of a login identity or number, or null */
	public static String userKey(String loginOrPhone) {
		synchronized (health) {
			String k = health.identities.get(loginOrPhone);
			return k != null ? k : health.phones.get(HealthService.digits(loginOrPhone));
		}
	}

	/** the keys of the doctors that the server holds */
	public static List<String> doctorKeys() {
		synchronized (health) {
			List<String> l = new ArrayList<String>();
			for (String k : health.users.keySet()) {
				if (health.role(k) == HealthService.DOCTOR) {
					l.add(k);
				}
			}
			return l;
		}
	}

	/** makes a patient account with a number and a plain password; returns the user key */
	public static String createUser(String phone, String password, String firstName) {
		JsonObject cell = new JsonObject(), r = new JsonObject();
		cell.addProperty("PhoneNumber", phone);
		r.add("Cellphone", cell);
		health.run("VerifyCellphone", null, r, "");
		r.addProperty("VerificationCode", lastCode(phone));
		r.addProperty("LoginIdentity", phone);
		r.addProperty("Password", HealthService.md5(password));
		JsonObject reply = health.run("RegisterByCellphoneEx", null, r, "");
		if (reply.get("IsSuccess").getAsInt() != 1) {
			throw new IllegalStateException("the number has an account: " + phone);
		}
		String key = reply.getAsJsonObject("Data").getAsJsonObject("Session").get("UserKey").getAsString();
		synchronized (health) { // made for the user: the app's first login is still to come
			health.logins.put(key, 0);
		}
		JsonObject info = new JsonObject(), u = new JsonObject();
		u.addProperty("FirstName", firstName);
		info.add("UserInfo", u);
		health.run("UpdateUserInfo", key, info, "");
		return key;
	}

	/** runs a method as the user (RequestDetail given as JSON text); returns the reply */
	public static JsonObject callAs(String userKey, String method, String detailJson) {
		return health.run(method, userKey, detailJson == null ? null : JsonParser.parseString(detailJson),
				"127.0.0.1:" + port());
	}

	/** the user asks another (a patient, or a patient by a doctor) to connect */
	public static boolean connectAs(String from, String to, int permission) {
		JsonObject r = new JsonObject();
		r.addProperty("OperatorKey", from);
		r.addProperty("TargetUserKey", to);
		r.addProperty("PermissionToTarget", permission);
		return health.run("CreateUserConnection", from, r, "").get("IsSuccess").getAsInt() == 1;
	}

	/** the user accepts (with a permission) or declines the request of requester */
	public static boolean respondAs(String user, String requester, boolean accept, int permission) {
		JsonObject r = new JsonObject();
		r.addProperty("TargetUserKey", requester);
		r.addProperty("Response", accept ? HealthService.ACCEPT : HealthService.REJECT);
		r.addProperty("Permission", permission);
		return health.run("ResponseUserConnectionRequest", user, r, "").get("IsSuccess").getAsInt() == 1;
	}

	/** an internal message (SendMessage) from one user to another */
	public static boolean messageAs(String from, String to, String text) {
		JsonObject r = new JsonObject();
		r.addProperty("To", to);
		r.addProperty("Content", text);
		r.addProperty("Type", 1);
		return health.run("SendMessage", from, r, "").get("IsSuccess").getAsInt() == 1;
	}

	/** a chat message (as the chat stand-in carries it) from one user to another; keys or chat names */
	public static void chatAs(String from, String to, String text) {
		chatAs(from, to, "TXT", text);
	}

	/** a chat message of a type (TXT, VOICE, IMAGE...; text: the words, or the file's URL) */
	public static void chatAs(String from, String to, String type, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("from", chatName(from));
		m.addProperty("to", chatName(to));
		m.addProperty("type", type);
		m.addProperty("text", text);
		m.addProperty("time", System.currentTimeMillis());
		m.addProperty("msgId", HealthService.guid());
		chatSend(m);
	}

	/** a chat message with a file (VOICE, IMAGE...): the server keeps the file, the message carries its URL */
	public static void chatFileAs(String from, String to, String type, String name, byte[] bytes) {
		synchronized (health) {
			health.files.put(name, bytes);
		}
		chatAs(from, to, type, "/Huanxin/files/" + name);
	}

	/** every chat message sent to or by the user (key or chat name), oldest first */
	public static List<JsonObject> chatLog(String user) {
		String u = chatName(user);
		List<JsonObject> l = new ArrayList<JsonObject>();
		synchronized (chatLog) {
			for (JsonObject m : chatLog) {
				if (u.equals(chatName(HealthService.str(m, "from"))) || u.equals(chatName(HealthService.str(m, "to")))) {
					l.add(m.deepCopy());
				}
			}
		}
		return l;
	}

	// ---- the protocol's coding

	public static String encode(String text) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** the plain text, or null when text is not a coded value */
	public static String decode(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text.trim())),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] k = DES_KEY.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
				new IvParameterSpec(Arrays.copyOf(k, 8)));
		return c;
	}

	// ---- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.endsWith("/Service.ashx") && "POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String json = decode(body);
				if (json == null) {
					reply(ex, 400, "text/plain", "not a coded body");
					return;
				}
				String host = ex.getRequestHeaders().getFirst("Host");
				JsonObject out = health.call(q.getOrDefault("method", ""), JsonParser.parseString(json).getAsJsonObject(),
						host == null ? "127.0.0.1:" + port() : host);
				log(q.get("method") + " -> " + out.get("IsSuccess"));
				reply(ex, 200, "text/plain; charset=utf-8", encode(out.toString()));
			} else if (path.equals("/chat/send") && "POST".equals(ex.getRequestMethod())) {
				chatSend(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						.getAsJsonObject());
				reply(ex, 200, "application/json", "{}");
			} else if (path.equals("/chat/fetch")) {
				JsonArray a = new JsonArray();
				synchronized (chatLog) {
					List<JsonObject> l = chatQueues.remove(chatName(q.getOrDefault("user", "")));
					if (l != null) {
						l.forEach(a::add);
					}
				}
				reply(ex, 200, "application/json", a.toString());
			} else if (path.startsWith("/files/") || path.startsWith("/Huanxin/files/")) {
				byte[] b;
				synchronized (health) {
					b = health.files.get(path.substring(path.indexOf("/files/") + "/files/".length()));
				}
				if (b == null) {
					reply(ex, 404, "text/plain", "no such file");
				} else {
					reply(ex, 200, type(path), b);
				}
			} else if (path.startsWith("/library/")) {
				String html = null;
				for (JsonElement e : HealthService.arr(data, "library")) {
					if (path.equals("/library/" + HealthService.str(e.getAsJsonObject(), "Path"))) {
						html = HealthService.str(e.getAsJsonObject(), "Html");
					}
				}
				if (html == null) {
					reply(ex, 404, "text/plain", "no such page");
				} else {
					reply(ex, 200, "text/html; charset=utf-8", html);
				}
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			log(ex.getRequestURI() + " failed: " + e);
			reply(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void chatSend(JsonObject m) {
		synchronized (chatLog) {
			chatLog.add(m);
			chatQueues.computeIfAbsent(chatName(HealthService.str(m, "to")), k -> new ArrayList<JsonObject>()).add(m);
		}
	}

	/** the chat's user name: the user key without its dashes */
	static String chatName(String user) {
		return user == null ? "" : user.replace("-", "").toLowerCase();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".mp4") ? "video/mp4"
				: p.endsWith(".html") ? "text/html" : p.endsWith(".jpeg") || p.endsWith(".jpg") ? "image/jpeg"
						: "application/octet-stream";
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** data.json from the class path, else the file (-Dtangban.data, or from the project's folder) */
	private static JsonObject loadData() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("data.json");
		if (in == null) {
			in = new FileInputStream(new File(System.getProperty("tangban.data", "stubs/server/stubserver/data.json")));
		}
		try (InputStream i = in) {
			return JsonParser.parseString(new String(i.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
