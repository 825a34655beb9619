/*
 * Stand-in for the dealer backend, not the real server: a small HTTP server on the loopback interface
 * that answers the app's endpoints from the seed data in stubs/backend/seed.json and keeps what the app
 * sends in memory. Paths: tcmaps-api/API/ (R.string.base_url and base_url_change_pw), tcmaps-contact/
 * (base_url_contact), survey/ (survey_url_contact), tcmapsm-api/API/ (ServerURL), img/, video/, ar/, linkBase.txt.
 */
package stub.backend;

import com.braratra.inglablib.util.EnDe;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendStub {

	/** Keys the app ciphers its X-Sessionkey header with (DataSyncFragment, GeneralUtil). */
	static final String[] SESSION_KEYS = {"<session-cipher-key>", "YOUR_ENCRYPTION_KEY"};

	private static BackendStub running;

	final JSONObject data;
	final Map<String, String> tokens = new ConcurrentHashMap<>();
	final long started = System.currentTimeMillis();
	private final HttpServer server;
	private final AppApi appApi = new AppApi(this);
	private final SyncApi syncApi = new SyncApi(this);

	/** An answer other than 200: the status and its body. */
	static class Fail extends Exception {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** One request: its path below the service prefix, its headers and JSON body. */
	static class Req {
		HttpExchange ex;
		String path;
		JSONObject body;

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}
	}

	private BackendStub(int port, String seed) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on the loopback port (0 = any free one) and returns the port. */
	public static synchronized int start(int port) throws Exception {
		stop();
		running = new BackendStub(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
		return running.server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null)
			running.server.stop(0);
		running = null;
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Dealer backend stand-in on http://127.0.0.1:" + port + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			Req r = new Req();
			r.ex = ex;
			String path = ex.getRequestURI().getPath();
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(in);
			String text = in.toString("UTF-8").trim();
			r.body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
			synchronized (this) {
				out = route(r, path);
			}
		} catch (Fail f) {
			status = f.status;
			out = f.getMessage();
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e);
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
				: out instanceof JSONObject || out instanceof JSONArray ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private Object route(Req r, String path) throws Exception {
		String[][] services = {{"/tcmaps-api/API/", "A"}, {"/tcmaps-contact/", "C"}, {"/survey/", "S"},
				{"/tcmapsm-api/API/", "M"}, {"/", "F"}};
		for (String[] s : services) {
			if (path.startsWith(s[0])) {
				r.path = path.substring(s[0].length());
				return s[1].equals("A") ? appApi.answer(r) : syncApi.answer(s[1], r);
			}
		}
		throw new Fail(404, "no such path " + path);
	}

	// ---- helpers shared by the handler groups ----

	JSONObject user(String username) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("username").equalsIgnoreCase(String.valueOf(username)))
				return users.getJSONObject(i);
		}
		return null;
	}

	String newToken(String username) throws Exception {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user(username).getString("username"));
		return token;
	}

	/** The user the token in the body was issued to, or null. */
	JSONObject byToken(Req r) throws Exception {
		String name = tokens.get(r.body.optString("token"));
		return name == null ? null : user(name);
	}

	/** The user named by the X-Sessionkey header ("username@@@millis", ciphered with EnDe), or null. */
	JSONObject bySessionKey(Req r) {
		String key = r.header("X-Sessionkey");
		for (String k : SESSION_KEYS) {
			try {
				String plain = new String(EnDe.decipher(k, Base64.getMimeDecoder().decode(key)), StandardCharsets.UTF_8);
				if (plain.contains("@@@"))
					return user(plain.substring(0, plain.indexOf("@@@")));
			} catch (Exception wrongKeyOrNoHeader) {
				// try the next key
			}
		}
		return null;
	}

	/** True when the app's version is at least the minimum version in the seed data. */
	boolean versionOk(String appVersion) throws Exception {
		if (appVersion == null)
			return false;
		String[] have = appVersion.trim().split("\\."), min = data.getString("minimumVersion").split("\\.");
		for (int i = 0; i < Math.max(have.length, min.length); i++) {
			int a = i < have.length ? num(have[i]) : 0, b = i < min.length ? num(min[i]) : 0;
			if (a != b)
				return a > b;
		}
		return true;
	}

	private static int num(String s) {
		String digits = s.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** When a row last changed: its server stamp, else its own modifiedDate, else the server start. */
	long stamp(JSONObject row) throws Exception {
		return row.has("_mod") ? row.getLong("_mod") : row.optLong("modifiedDate", started);
	}

	/** The rows changed after the given time, optionally only those of one user. */
	JSONArray since(JSONArray rows, long after, String user) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (stamp(row) > after && (user == null || user.equals(row.optString("user", user))))
				out.put(row);
		}
		return out;
	}

	/** Appends a row, stamped with the time, to a list in the data (created when missing). */
	void record(String list, JSONObject row) throws Exception {
		if (!data.has(list))
			data.put(list, new JSONArray());
		data.getJSONArray(list).put(row.put("at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	static JSONObject ok(Object body) throws Exception {
		return new JSONObject().put("result", "success").put("body", body == null ? JSONObject.NULL : body);
	}

	/** The T1 error answer: result "error", body.message (and body.error when given). */
	static JSONObject error(String message, String code) throws Exception {
		JSONObject body = new JSONObject().put("message", message);
		if (code != null)
			body.put("error", code);
		return new JSONObject().put("result", "error").put("body", body);
	}
}
