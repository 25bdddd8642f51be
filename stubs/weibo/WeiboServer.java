/*
 * STAND-IN: a small Sina Weibo API server for this machine, not the real service. It lets the
 * app's Weibo client (bravelio) bind an account and post statuses in runs and tests.
 *
 * It checks OAuth 1.0a HMAC-SHA1 signatures, issues request and access tokens, serves the
 * authorization page (a login form; a six-digit PIN after a good login; the error text after a
 * bad one), keeps posted statuses and pictures in memory, and answers statuses/update.json,
 * statuses/upload.json (multipart, giving original_pic) and statuses/user_timeline.json.
 *
 * Run alone:  java stubs/weibo/WeiboServer.java PORT user:password ...
 * The consumer it accepts is the one the app sets (system properties weibo4j.oauth.consumerKey
 * and weibo4j.oauth.consumerSecret, by default YOUR_CONSUMER_KEY / YOUR_CONSUMER_SECRET).
 * Point the app at it with -Dweibo4j.baseURL=http://127.0.0.1:PORT/
 */
package weibo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WeiboServer {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final HttpServer server;
	private final String consumerKey;
	private final String consumerSecret;
	private final Map<String, String> passwords = new HashMap<>();
	/** request token: secret, then the PIN and the user once logged in */
	private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
	/** access token: secret, user */
	private final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
	/**
	 * Statuses and pictures live only in memory and vanish when the server stops, unlike the real
	 * service, which keeps them.
	 */
	private final List<Map<String, Object>> statuses = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	private long nextId = 3500000000L;

	public WeiboServer(int port, String consumerKey, String consumerSecret, String... accounts) throws IOException {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		for (String account : accounts) {
			String[] pair = account.split(":", 2);
			passwords.put(pair[0], pair[1]);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", e.toString());
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> form = type.startsWith("application/x-www-form-urlencoded")
				? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		if (path.equals("/oauth/authorize")) {
			authorize(ex, "POST".equals(ex.getRequestMethod()) ? form : query);
			return;
		}
		if (path.startsWith("/pic/") && pictures.containsKey(path)) {
			send(ex, 200, "image/jpeg", pictures.get(path));
			return;
		}
		Map<String, String> oauth = parseHeader(ex.getRequestHeaders().getFirst("Authorization"));
		String token = String.valueOf(oauth.get("oauth_token"));
		String[] tokenData = path.equals("/oauth/request_token") ? new String[] { "" }
				: path.equals("/oauth/access_token") ? requestTokens.get(token) : accessTokens.get(token);
		if (oauth.isEmpty() || tokenData == null || !consumerKey.equals(oauth.get("oauth_consumer_key"))
				|| !signature(ex, oauth, query, form, tokenData[0]).equals(oauth.get("oauth_signature"))) {
			send(ex, 401, "application/json", "{\"error\":\"40107:invalid signature or token\"}");
			return;
		}
		switch (path) {
		case "/oauth/request_token":
			String requestToken = random();
			String requestSecret = random();
			requestTokens.put(requestToken, new String[] { requestSecret, null, null });
			send(ex, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + requestSecret);
			break;
		case "/oauth/access_token":
			if (tokenData[1] == null || !tokenData[1].equals(oauth.get("oauth_verifier"))) {
				send(ex, 401, "application/json", "{\"error\":\"40113:wrong PIN\"}");
				return;
			}
			requestTokens.remove(token);
			String accessToken = random();
			String accessSecret = random();
			accessTokens.put(accessToken, new String[] { accessSecret, tokenData[2] });
			send(ex, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + accessSecret
					+ "&user_id=" + enc(tokenData[2]));
			break;
		case "/statuses/update.json":
			send(ex, 200, "application/json", json(post(tokenData[1], form.get("status"), null)));
			break;
		case "/statuses/upload.json":
			Map<String, byte[]> parts = multipart(type, body);
			String pic = "/pic/" + nextId + ".jpg";
			pictures.put(pic, parts.get("pic"));
			String address = "http://" + ex.getRequestHeaders().getFirst("Host") + pic;
			send(ex, 200, "application/json",
					json(post(tokenData[1], new String(parts.get("status"), StandardCharsets.UTF_8), address)));
			break;
		case "/statuses/user_timeline.json":
			StringBuilder sb = new StringBuilder("[");
			synchronized (statuses) {
				// Every status of the user comes back newest first in one reply; the count and
				// page parameters the real user_timeline takes for paging are ignored here.
				for (int i = statuses.size() - 1; i >= 0; i--) {
					if (statuses.get(i).get("user").equals(tokenData[1]))
						sb.append(sb.length() > 1 ? "," : "").append(json(statuses.get(i)));
				}
			}
			send(ex, 200, "application/json", sb.append("]").toString());
			break;
		// Every call other than these answers 404, while the real service offers many more.
		default:
			send(ex, 404, "application/json", "{\"error\":\"no such call\"}");
		}
	}

	private synchronized Map<String, Object> post(String user, String text, String picture) {
		Map<String, Object> status = new HashMap<>();
		status.put("id", nextId++);
		status.put("text", text);
		status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
		status.put("user", user);
		if (picture != null)
			status.put("original_pic", picture);
		statuses.add(status);
		return status;
	}

	/** The login page; a POST with a good login gives the PIN page. */
	private void authorize(HttpExchange ex, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		String[] data = token == null ? null : requestTokens.get(token);
		if (data == null) {
			send(ex, 400, "text/html; charset=utf-8", "<html><body>无效的令牌</body></html>");
			return;
		}
		String error = "";
		if (params.containsKey("passwd")) {
			String password = passwords.get(params.get("userId"));
			if (password != null && password.equals(params.get("passwd"))) {
				data[1] = String.valueOf(100000 + RANDOM.nextInt(900000));
				data[2] = params.get("userId");
				send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>"
						+ "<p>授权成功，获取到的授权码：<span class=\"fb\">" + data[1] + "</span></p></body></html>");
				return;
			}
			error = "<span class=\"error_txt\">登录名或密码错误!</span>";
		}
		send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>" + error
				+ "<form method=\"post\" action=\"/oauth/authorize\">"
				+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
				+ "帐号 <input type=\"text\" name=\"userId\"/> 密码 <input type=\"password\" name=\"passwd\"/>"
				+ "<input type=\"submit\" value=\"登录\"/></form></body></html>");
	}

	private String signature(HttpExchange ex, Map<String, String> oauth, Map<String, String> query,
			Map<String, String> form, String tokenSecret) throws Exception {
		List<String> params = new ArrayList<>();
		for (Map<String, String> map : List.of(oauth, query, form)) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (!e.getKey().equals("oauth_signature"))
					params.add(enc(e.getKey()) + "=" + enc(e.getValue()));
			}
		}
		Collections.sort(params);
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
		String base = ex.getRequestMethod() + "&" + enc(url) + "&" + enc(String.join("&", params));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8),
				"HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
	}

	private static Map<String, String> parseHeader(String header) {
		Map<String, String> map = new HashMap<>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2)
					map.put(dec(kv[0]), dec(kv[1].replaceAll("^\"|\"$", "")));
			}
		}
		return map;
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
			}
		}
		return map;
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(String type, byte[] body) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : text.split(boundary)) {
			int end = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (end < 0 || name < 0 || name > end)
				continue;
			String content = part.substring(end + 4, part.length() - 2);
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String json(Map<String, Object> status) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : status.entrySet()) {
			sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":");
			if (e.getValue() instanceof Long)
				sb.append(e.getValue());
			else
				sb.append('"').append(String.valueOf(e.getValue()).replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r")).append('"');
		}
		return sb.append('}').toString();
	}

	private static String random() {
		return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		WeiboServer server = new WeiboServer(Integer.parseInt(args[0]),
				System.getProperty("weibo4j.oauth.consumerKey", "YOUR_CONSUMER_KEY"),
				System.getProperty("weibo4j.oauth.consumerSecret", "YOUR_CONSUMER_SECRET"),
				java.util.Arrays.copyOfRange(args, 1, args.length));
		System.out.println("Weibo stand-in on http://127.0.0.1:" + server.getPort() + "/");
	}
}
