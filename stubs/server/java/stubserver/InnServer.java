// Replacement server (a stand-in for the app's backend): HTTP on 127.0.0.1:80, routing, start and reset.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class InnServer {
	interface Api {
		JsonObject call(Req r) throws Exception;
	}

	static final class Req {
		final Map<String, String> p = new HashMap<>();
		JsonObject user;
		String key;
		byte[] file;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		double d(String k) { return Store.num(p(k)); }

		/** The inn asked for: hid (the app's current inn), else innid, else the account's own inn. */
		String hid() {
			String hid = !p("hid").isEmpty() ? p("hid") : !p("innid").isEmpty() ? p("innid") : Store.s(user, "innid");
			if (!store.innIds(user).contains(hid)) throw fail("无权访问该客栈");
			return hid;
		}
	}

	static final Map<String, Api> APIS = new HashMap<>();
	/** Keys the parsers read whatever the status, so error replies carry them too. */
	private static final Map<String, String[]> ALWAYS = Map.of("getroomprice.php", new String[] {"pricelist"},
			"pushalertlist.php", new String[] {"todaycheckout", "tomorrowcheckin"}, "getsystemmessage.php", new String[] {"message"},
			"getorderlog.php", new String[] {"creatorlist", "logs"});
	// the app's host names resolve through the hosts file the JVM is given; the server binds where they point
	private static final String HOST = "api.innapp.example";
	private static final Object LOCK = new Object();
	static Store store;
	private static boolean started, owner;

	static {
		Account.register(APIS);
		Rooms.register(APIS);
		Orders.register(APIS);
		Notices.register(APIS);
		Reports.register(APIS);
		Guests.register(APIS);
		Books.register(APIS);
	}

	public static synchronized void start() {
		if (started) return;
		try {
			store = Store.load();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
			server.createContext("/", InnServer::serve);
			// started from a daemon thread so that the server's threads never keep the JVM alive
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			owner = true;
		} catch (BindException e) {
			// bound by an earlier start in this JVM (another class loader): that server answers
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		started = true;
	}

	public static synchronized void reset() {
		start();
		try {
			if (owner) {
				synchronized (LOCK) {
					store = Store.load();
				}
			} else {
				HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + "/reset-server").openConnection();
				c.getInputStream().readAllBytes();
				c.disconnect();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Test-only: sets field to v in each record of a data.json list ("inns", "rooms", "users"...) whose key field
	 * equals match, until the next reset(). Sent to the server as a call, like reset.
	 */
	public static void edit(String list, String key, String match, String field, String v) {
		start();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + "/edit-server?list=" + list + "&key=" + key
					+ "&match=" + URLEncoder.encode(match, UTF_8) + "&field=" + field + "&v=" + URLEncoder.encode(v, UTF_8)).openConnection();
			c.getInputStream().readAllBytes();
			c.disconnect();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void edit(Map<String, String> q) throws IOException {
		synchronized (LOCK) {
			try {
				for (JsonObject o : (List<JsonObject>) Store.class.getDeclaredField(q.get("list")).get(store))
					if (Store.s(o, q.get("key")).equals(q.get("match"))) o.addProperty(q.get("field"), q.get("v"));
			} catch (ReflectiveOperationException e) {
				throw new IOException(e);
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/reset-server")) {
				reset();
				send(ex, "application/json; charset=utf-8", ok().toString().getBytes(UTF_8));
			} else if (path.equals("/edit-server")) {
				Map<String, String> q = new HashMap<>();
				form(q, ex.getRequestURI().getRawQuery());
				edit(q);
				send(ex, "application/json; charset=utf-8", ok().toString().getBytes(UTF_8));
			} else if (path.startsWith("/img/")) {
				String name = path.substring(5);
				byte[] img;
				synchronized (LOCK) {
					img = store.uploads.get(name);
				}
				send(ex, img != null ? "image/jpeg" : "image/png", img != null ? img : png(name));
			} else {
				String key = path.replaceFirst("^/(Apiv1/)?", "");
				Req r = new Req();
				form(r.p, ex.getRequestURI().getRawQuery());
				String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (ctype.startsWith("multipart/")) multipart(r, body, ctype);
				else form(r.p, new String(body, UTF_8));
				JsonObject res = answer(key, r);
				// the web report pages come back as "html"
				boolean page = res.has("html");
				send(ex, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
						(page ? res.get("html").getAsString() : res.toString()).getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static JsonObject answer(String key, Req r) {
		Api api = APIS.get(key);
		synchronized (LOCK) {
			try {
				if (api == null) throw fail("接口不存在：" + key);
				if (!key.equals("user/login") && !key.equals("UpdateApp")) {
					r.key = r.p("cookiekey");
					r.user = store.sessions.get(r.key);
					if (r.user == null) throw fail("登录已失效，请重新登录");
					if (!r.p("hid").isEmpty()) store.lastHid.put(r.key, r.hid());
				}
				return api.call(r);
			} catch (Exception e) {
				JsonObject err = obj("status", "error", "msg", e.getMessage() == null ? "服务器错误" : e.getMessage());
				for (String k : ALWAYS.getOrDefault(key, new String[0])) err.add(k, new JsonArray());
				return err;
			}
		}
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
	}

	private static void form(Map<String, String> p, String q) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void multipart(Req r, byte[] body, String ctype) {
		String boundary = "--" + ctype.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			if (head.contains("filename=")) r.file = value.getBytes(ISO_8859_1);
			else r.p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
		}
	}

	/** A small plain-coloured picture for every image URL the data names. */
	private static byte[] png(String name) throws IOException {
		BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 120; y++) im.setRGB(x, y, name.hashCode() & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	// ---- reply building

	static RuntimeException fail(String msg) { return new IllegalStateException(msg); }

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return o;
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj("status", "success", "msg", "操作成功");
		obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}
}
