/*
 * Tests the app's Weibo binding screens under Robolectric against the local WeiboServer from
 * WeiboClientTest.start. bindThroughPage does the browser engine's part: it opens WeiBoActivity,
 * follows it to AuthWebView, logs in over HTTP with WeiboClientTest.login and passes the page to
 * the JavaScript interface, whose reaction is the next started intent, carrying either a PIN or a
 * RELOAD message. Screens are chained by reading each started intent with next() and building the
 * activity it names. saveAccount and accounts write and read the bound account through DataHelper,
 * and the static WeiBoActivity.Operation is reset to 1 before each test.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.bean.UserInfo;
import com.lorralia.util.DataHelper;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import bravelio.Weibo;
import bravelio.WeiboClientTest;
import bravelio.http.AccessToken;
import weibo.WeiboServer;

@RunWith(RobolectricTestRunner.class)
public class BindWeiboTest {
	private WeiboServer server;

	@Before
	public void startServer() throws Exception {
		server = WeiboClientTest.start();
		// The field is static, so it is reset here rather than left over from an earlier test.
		WeiBoActivity.Operation = 1;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A bound account, as binding saves it. */
	static void saveAccount(String token, String tokenSecret) {
		UserInfo user = new UserInfo();
		user.setUserId("lily");
		user.setToken(token);
		user.setTokenSecret(tokenSecret);
		// Each helper opens its own DataHelper and closes it before returning.
		DataHelper dbHelper = new DataHelper(RuntimeEnvironment.getApplication());
		dbHelper.SaveUserInfo(user);
		dbHelper.Close();
	}

	static void saveAccount() {
		saveAccount("token", "secret");
	}

	static List<UserInfo> accounts() {
		DataHelper dbHelper = new DataHelper(RuntimeEnvironment.getApplication());
		List<UserInfo> users = dbHelper.GetUserList(true);
		dbHelper.Close();
		return users;
	}

	static Intent next() {
		// Pops the next activity the application started; each call consumes one, so calls must
		// follow the order in which the screens start them.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Opens the Weibo screen with the given intent, and, as the phone's browser engine, logs in on
	 * the authorization page it opens and hands the page to the page's Methods.getHTML.
	 */
	static Intent bindThroughPage(Intent weiboScreen, String password) throws Exception {
		Robolectric.buildActivity(WeiBoActivity.class, weiboScreen).setup();
		// AuthWebView keeps its authorization URL in the static urlstr, which the login below
		// reads.
		AuthWebView page = Robolectric.buildActivity(AuthWebView.class, next()).setup().get();
		String html = WeiboClientTest.login(AuthWebView.urlstr, "lily", password);
		AuthWebView.JavaScriptInterface methods = (AuthWebView.JavaScriptInterface) shadowOf(
				(WebView) page.findViewById(R.id.web)).getJavascriptInterface("Methods");
		// getHTML decides from this markup whether the login worked and starts the next screen,
		// which next() then returns.
		methods.getHTML("<head>" + html + "</head>");
		return next();
	}

	@Test
	public void bindingFromTheEditScreenReturnsThereWithItsDayAndPicture() throws Exception {
		EditCalendar edit = EditCalendarTest.tapDay(2026, 3, 8);
		EditCalendar.imagesname = "/sdcard/mcdata/1mwb.jpg";
		edit.findViewById(R.id.isSendWb).performClick();
		// Confirms the dialog asking to bind; idling runs what the click posted on the main
		// looper, so WeiBoActivity's intent is started before next() reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pin = bindThroughPage(next(), "secret1");
		assertEquals(6, pin.getStringExtra("PIN").length());
		// A WeiBoActivity started with the PIN extra completes binding and sends the user back to
		// the edit screen, carrying the day in mcdata.
		Robolectric.buildActivity(WeiBoActivity.class, pin).setup();
		Intent back = next();
		assertEquals(EditCalendar.class.getName(), back.getComponent().getClassName());
		assertEquals(8, ((FaceInfo) back.getSerializableExtra("mcdata")).getDay());
		edit = Robolectric.buildActivity(EditCalendar.class, back).setup().get();
		// The picture chosen before binding is still set after returning.
		assertEquals("/sdcard/mcdata/1mwb.jpg", EditCalendar.imagesname);
		assertEquals(1, WeiBoActivity.Operation);
		assertTrue(MenuActivity.isBindWb);
		assertEquals("lily", accounts().get(0).getUserId());
	}

	@Test
	public void aWrongPasswordComesBackToBindAgain() throws Exception {
		// The bindwb extra opens the binding screen directly, without going through an edit
		// screen.
		Intent reload = bindThroughPage(new Intent().putExtra("bindwb", "bindwb"), "wrong");
		assertEquals("用户名和密码错误,请重新验证!", reload.getStringExtra("RELOAD"));
		WeiBoActivity screen = Robolectric.buildActivity(WeiBoActivity.class, reload).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("用户名和密码错误,请重新验证!", message.getText().toString());
		// A failed login saves no account.
		assertTrue(accounts().isEmpty());
		screen.findViewById(R.id.bind).performClick();
		assertEquals(AuthWebView.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theWeiboScreenListsTheStatusesAndUnbinds() throws Exception {
		AccessToken token = WeiboClientTest.bind("lily", "secret1");
		Weibo weibo = new Weibo();
		weibo.setToken(token.getToken(), token.getTokenSecret());
		weibo.updateStatus("第一条");
		weibo.updateStatus("第二条");
		saveAccount(token.getToken(), token.getTokenSecret());
		// With an account saved, the screen loads that account's statuses as soon as it starts.
		WeiBoActivity screen = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		ListAdapter list = ((ListView) screen.findViewById(R.id.wblist)).getAdapter();
		assertEquals(2, list.getCount());
		// List items are maps with text and time keys, newest status first.
		assertEquals("第二条", ((Map<?, ?>) list.getItem(0)).get("text"));
		assertEquals("第一条", ((Map<?, ?>) list.getItem(1)).get("text"));
		// time is formatted as year-month-day hours:minutes, for example 2026-03-08 14:05.
		assertTrue(((String) ((Map<?, ?>) list.getItem(0)).get("time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// While bound, the bind button leads to DelBindWeiBoActivity, which removes the account
		// and returns with delbind set to true.
		screen.findViewById(R.id.bind).performClick();
		Robolectric.buildActivity(DelBindWeiBoActivity.class, next()).setup();
		Intent after = next();
		assertTrue(after.getBooleanExtra("delbind", false));
		assertTrue(accounts().isEmpty());
		screen = Robolectric.buildActivity(WeiBoActivity.class, after).setup().get();
		assertFalse(MenuActivity.isBindWb);
		assertEquals("绑定微博", ((Button) screen.findViewById(R.id.bind)).getText().toString());
	}
}
