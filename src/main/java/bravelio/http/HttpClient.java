/*
 * Builds, signs and sends every HTTP request of the API and wraps each answer in a Response. The
 * public methods pick a URL, a method and a body, authorization builds the header, and request
 * opens the connection, writes the body and checks the status code. The stored access token is
 * shared state: getOAuthAccessToken sets it, and get, post and multPartURL sign with it.
 * Parameters are passed as a flat array of name and value pairs, so its length must be even.
 */
package bravelio.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import bravelio.WeiboException;

/**
 * Sends the API's requests, signed by OAuth 1.0a (HMAC-SHA1) with the consumer key and secret of
 * the system properties weibo4j.oauth.consumerKey and weibo4j.oauth.consumerSecret. The API's
 * address is the system property weibo4j.baseURL, the real API by default.
 */
public class HttpClient implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The same boundary separates every part, so it must not occur inside any part's contents.
	 */
	private static final String BOUNDARY = "----bravelio-boundary";
	private static final Random RANDOM = new Random();
	/**
	 * When this is null and a user id is set, authorization falls back to Basic authentication.
	 */
	private AccessToken accessToken;
	private String userId;
	private String password;

	public String getBaseURL() {
		return System.getProperty("weibo4j.baseURL", "http://api.t.sina.com.cn/");
	}

	public String getAuthorizationURL() {
		return getBaseURL() + "oauth/authorize";
	}

	public String getAuthenticationURL() {
		return getBaseURL() + "oauth/authenticate";
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public RequestToken getOAuthRequestToken() throws WeiboException {
		String url = getBaseURL() + "oauth/request_token";
		// An empty, non-null parameter array makes request send a POST with an empty form body;
		// oauth_callback oob asks for the out-of-band PIN flow.
		return new RequestToken(request(url, new String[0],
				authorization("POST", url, new String[0], null, "oauth_callback", "oob"), null, null), this);
	}

	public AccessToken getOAuthAccessToken(RequestToken token, String pin) throws WeiboException {
		String url = getBaseURL() + "oauth/access_token";
		// The request token's secret signs this call and the PIN is sent as oauth_verifier.
		AccessToken access = new AccessToken(request(url, new String[0],
				authorization("POST", url, new String[0], token, "oauth_verifier", pin), null, null));
		// Stored so that later get, post and multipart calls are signed as this account.
		accessToken = access;
		return access;
	}

	public Response get(String url) throws WeiboException {
		// A null parameter array makes request skip the body, so the request stays a GET.
		return request(url, null, authorization("GET", url, new String[0], accessToken), null, null);
	}

	public Response post(String url, String[] params) throws WeiboException {
		return request(url, params, authorization("POST", url, params, accessToken), null, null);
	}

	//multipart/form-data: the file's part is not signed, the text parts are only sent
	public Response multPartURL(String url, String[] params, String fileField, File file) throws WeiboException {
		return request(url, params, authorization("POST", url, new String[0], accessToken), fileField, file);
	}

	private Response request(String url, String[] params, String authorization, String fileField, File file)
			throws WeiboException {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 20 seconds and each read may wait up to 60 seconds.
			con.setConnectTimeout(20000);
			con.setReadTimeout(60000);
			if (authorization != null)
				con.setRequestProperty("Authorization", authorization);
			// Only requests with parameters write a body, and they are switched to POST first.
			if (params != null) {
				byte[] body;
				if (file != null) {
					con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipart(params, fileField, file);
				} else {
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = form(params).getBytes("UTF-8");
				}
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			Response res = new Response(con);
			// Any status other than 200 fails, with a message such as 400 followed by the error
			// body.
			if (res.getStatusCode() != HttpURLConnection.HTTP_OK)
				throw new WeiboException(res.getStatusCode() + ":" + res.asString());
			return res;
		} catch (IOException e) {
			// Network failures also surface as WeiboException, so callers catch a single type.
			throw new WeiboException(e.toString(), e);
		}
	}

	private static byte[] multipart(String[] params, String fileField, File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each name and value pair becomes its own text part, in array order, before the file
		// part.
		for (int i = 0; i < params.length; i += 2) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + params[i]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + params[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		// The closing boundary ends with two dashes to mark the end of the body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String form(String[] params) {
		StringBuilder sb = new StringBuilder();
		// Pairs are joined with ampersands, for example status and a b give status=a%20b.
		for (int i = 0; i < params.length; i += 2) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(encode(params[i])).append('=').append(encode(params[i + 1]));
		}
		return sb.toString();
	}

	/**
	 * Basic authentication without a token; with one, the OAuth header whose signature covers
	 * the oauth parameters (extra ones included) and the form parameters.
	 */
	private String authorization(String method, String url, String[] params, OAuthToken token, String... extra)
			throws WeiboException {
		// Basic authentication is used only when no token is passed, no access token is stored and
		// a non-empty user id is set.
		if (token == null && accessToken == null && userId != null && userId.length() > 0) {
			return "Basic " + Base64.encodeToString((userId + ":" + password).getBytes(), Base64.NO_WRAP);
		}
		// OAuth timestamps are in seconds, not milliseconds.
		long timestamp = System.currentTimeMillis() / 1000;
		List<String> oauth = new ArrayList<String>();
		Collections.addAll(oauth, "oauth_consumer_key", System.getProperty("weibo4j.oauth.consumerKey", ""),
				"oauth_nonce", String.valueOf(timestamp + RANDOM.nextInt()),
				"oauth_signature_method", "HMAC-SHA1",
				"oauth_timestamp", String.valueOf(timestamp),
				"oauth_version", "1.0");
		if (token != null)
			Collections.addAll(oauth, "oauth_token", token.getToken());
		// Extra pairs such as oauth_callback or oauth_verifier are both signed and sent in the
		// header.
		Collections.addAll(oauth, extra);
		List<String> signed = new ArrayList<String>();
		// Each pair is encoded before sorting, so the order follows the encoded names and values.
		for (int i = 0; i < oauth.size(); i += 2)
			signed.add(encode(oauth.get(i)) + "=" + encode(oauth.get(i + 1)));
		for (int i = 0; i < params.length; i += 2)
			signed.add(encode(params[i]) + "=" + encode(params[i + 1]));
		Collections.sort(signed);
		// The base string is the method, the encoded URL and the encoded joined pairs, so a pair
		// a=1 on POST gives POST&encoded-url&a%3D1.
		String base = method + "&" + encode(url) + "&" + encode(join(signed, "&"));
		// The key is the consumer secret and the token secret joined by an ampersand; without a
		// token the key ends with a bare ampersand.
		String key = encode(System.getProperty("weibo4j.oauth.consumerSecret", "")) + "&"
				+ encode(token == null ? "" : token.getTokenSecret());
		// The signature is added only after the base string is built, so it never signs itself.
		Collections.addAll(oauth, "oauth_signature", sign(base, key));
		List<String> header = new ArrayList<String>();
		for (int i = 0; i < oauth.size(); i += 2)
			header.add(encode(oauth.get(i)) + "=\"" + encode(oauth.get(i + 1)) + "\"");
		return "OAuth " + join(header, ",");
	}

	static String sign(String base, String key) throws WeiboException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the Base64 signature on one line so it fits in a single header.
			return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new WeiboException(e.toString(), e);
		}
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(part);
		}
		return sb.toString();
	}

	//RFC 3986 percent-encoding
	static String encode(String value) {
		try {
			// URLEncoder does form encoding, so three replacements are needed; for example a b*~
			// becomes a%20b%2A~.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	static String decode(String value) {
		try {
			// URLDecoder also turns a plus sign into a space.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
