/*
 * Drives the bravelio Weibo client against a local WeiboServer over real HTTP. start launches the
 * server and points the client's system properties at it, login does what a browser does on the
 * authorization page, and bind chains a request token, that login and the PIN exchange into an
 * access token. Each test starts a fresh server in startServer and stops it in stopServer, so
 * posts and issued tokens do not carry between tests. The tests cover the OAuth flow, posting text
 * and pictures, refusals with a 401 message, and how Trend reads its JSON.
 */
package bravelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bravelio.http.AccessToken;
import bravelio.http.RequestToken;
import org.json.JSONObject;
import weibo.WeiboServer;

public class WeiboClientTest {
	private WeiboServer server;

	/** Starts the stand-in on a free port and points bravelio at it, with the app's consumer. */
	public static WeiboServer start() throws Exception {
		// Port 0 lets the server pick a free port, read back through getPort; the last two
		// arguments are the user:password accounts that login can use.
		WeiboServer server = new WeiboServer(0, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", "lily:secret1", "tom:pw");
		// The client reads these system properties, which are global to the JVM; because every
		// test calls start again, a value a test overwrites (as aWrongSecretOrTokenIsRefused does
		// with the consumer secret) is restored for the next one.
		System.setProperty("weibo4j.baseURL", "http://127.0.0.1:" + server.getPort() + "/");
		System.setProperty("weibo4j.oauth.consumerKey", "YOUR_CONSUMER_KEY");
		System.setProperty("weibo4j.oauth.consumerSecret", "YOUR_CONSUMER_SECRET");
		return server;
	}

	/** What a browser does on the authorization page: posts the login form, returns the page. */
	public static String login(String authorizationURL, String user, String password) throws Exception {
		// Takes everything after "oauth_token=" (12 characters), so the token must be the URL's
		// last parameter.
		String token = authorizationURL.substring(authorizationURL.indexOf("oauth_token=") + 12);
		HttpURLConnection con = (HttpURLConnection) new URL(authorizationURL).openConnection();
		String page = new String(con.getInputStream().readAllBytes(), "UTF-8");
		// The first GET only checks that the authorization page offers a password field before the
		// form is posted.
		assertTrue(page.contains("type=\"password\""));
		// The form posts to the same URL with its query string removed; setDoOutput makes the
		// connection send the form as its request body.
		con = (HttpURLConnection) new URL(authorizationURL.substring(0, authorizationURL.indexOf('?'))).openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(("oauth_token=" + token + "&userId=" + user + "&passwd=" + URLEncoder.encode(password, "UTF-8"))
					.getBytes("UTF-8"));
		}
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public static AccessToken bind(String user, String password) throws Exception {
		RequestToken requestToken = new Weibo().getOAuthRequestToken();
		// The PIN is the first run of six digits on the page returned after a successful login.
		Matcher pin = Pattern.compile("[0-9]{6}").matcher(login(requestToken.getAuthorizationURL(), user, password));
		assertTrue(pin.find());
		return requestToken.getAccessToken(pin.group());
	}

	@Before
	public void startServer() throws Exception {
		server = start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aLoginsPinGivesAnAccessToken() throws Exception {
		AccessToken token = bind("lily", "secret1");
		assertEquals("lily", token.getUserId());
		assertTrue(token.getToken().length() > 0 && token.getTokenSecret().length() > 0);
		// With a wrong password no PIN is issued, and the returned page carries the error span
		// instead.
		String failed = login(new Weibo().getOAuthRequestToken().getAuthorizationURL(), "lily", "wrong");
		assertTrue(failed.contains("<span class=\"error_txt\">登录名或密码错误!</span>"));
	}

	@Test
	public void postsAndPicturesAppearInTheAccountsStatuses() throws Exception {
		AccessToken token = bind("lily", "secret1");
		Weibo weibo = new Weibo();
		weibo.setToken(token.getToken(), token.getTokenSecret());
		Status text = weibo.updateStatus("#今日心情#[呵呵]开心 & 快乐");
		// A text-only status has an empty original_pic, not null.
		assertEquals("", text.getOriginal_pic());
		File picture = File.createTempFile("mood", ".jpg");
		Files.write(picture.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 0, 13, 10, (byte) 0xFF, (byte) 0xD9 });
		// The uploaded bytes must come back unchanged from the status's original_pic URL.
		Status withPicture = weibo.uploadStatus("带图", picture);
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				new URL(withPicture.getOriginal_pic()).openStream().readAllBytes());
		// Tom posts after lily so the timeline check below shows that another account's post is
		// left out of lily's own timeline.
		AccessToken other = bind("tom", "pw");
		Weibo tom = new Weibo();
		tom.setToken(other.getToken(), other.getTokenSecret());
		tom.updateStatus("别人的");

		List<Status> timeline = weibo.getUserTimeline();
		// Only lily's two posts, newest first.
		assertEquals(2, timeline.size());
		assertEquals(withPicture.getId(), timeline.get(0).getId());
		assertEquals("带图", timeline.get(0).getText());
		assertEquals(withPicture.getOriginal_pic(), timeline.get(0).getOriginal_pic());
		assertEquals(text.getId(), timeline.get(1).getId());
		assertEquals("#今日心情#[呵呵]开心 & 快乐", timeline.get(1).getText());
		// The creation time read back must lie within 60 seconds of the local clock.
		assertTrue(Math.abs(timeline.get(1).getCreatedAt().getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void aWrongSecretOrTokenIsRefused() throws Exception {
		AccessToken token = bind("lily", "secret1");
		Weibo weibo = new Weibo();
		// A valid token paired with a wrong token secret must fail the signature check.
		weibo.setToken(token.getToken(), "not-the-secret");
		try {
			weibo.updateStatus("x");
			fail();
		} catch (WeiboException e) {
			assertTrue(e.getMessage().startsWith("401"));
		}
		// This stays in force until the next test's start resets it, so every Weibo created after
		// this line in the test also uses it.
		System.setProperty("weibo4j.oauth.consumerSecret", "wrong");
		try {
			new Weibo().getOAuthRequestToken();
			fail();
		} catch (WeiboException e) {
			assertTrue(e.getMessage().startsWith("401"));
		}
		Weibo unbound = new Weibo();
		// Empty user id and password; this client is built while the consumer secret is still
		// "wrong", and the call is expected to fail with 401 as well.
		unbound.setUserId("");
		unbound.setPassword("");
		try {
			unbound.updateStatus("x");
			fail();
		} catch (WeiboException e) {
			assertTrue(e.getMessage().startsWith("401"));
		}
	}

	@Test
	public void aTrendReadsNameAndQuery() throws Exception {
		Trend trend = new Trend(new JSONObject("{\"name\":\"心情\",\"query\":\"心情日历\"}"));
		assertEquals("心情", trend.getName());
		assertEquals("心情日历", trend.getQuery());
		// A missing query and an explicit JSON null both read as null.
		assertNull(new Trend(new JSONObject("{\"name\":\"心情\"}")).getQuery());
		assertNull(new Trend(new JSONObject("{\"name\":\"心情\",\"query\":null}")).getQuery());
		try {
			new Trend(new JSONObject("{\"query\":\"q\"}"));
			fail();
		} catch (org.json.JSONException e) {
			// a trend has a name
		}
	}
}
