/*
 * Robolectric tests that saving a day in EditCalendar posts to a Weibo server on this machine.
 * Before each test, bind() starts a fresh server, binds lily and stores her token as the app's
 * account. saveAndPost drives the save, runs the SendWeiboService it starts, and waits for the
 * outcome sent to SendWbReceiver. The tests read lily's timeline through a client holding the same
 * token, and the day's row through DBAdapter. They cover the default text under the day's topic, a
 * picture upload recorded as path plus "[pic]" plus status id, -1 when the picture is gone, and a
 * failure message when no account is stored.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.lorralia.util.DBAdapter;
import com.lorralia.util.DataHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravelio.Status;
import bravelio.Weibo;
import bravelio.WeiboClientTest;
import bravelio.http.AccessToken;
import weibo.WeiboServer;

@RunWith(RobolectricTestRunner.class)
public class SendWeiboTest {
	/**
	 * A new server per test, stopped in stopServer, so each test's timeline starts empty.
	 */
	private WeiboServer server;
	private Weibo lily;

	@Before
	public void bind() throws Exception {
		server = WeiboClientTest.start();
		AccessToken token = WeiboClientTest.bind("lily", "secret1");
		lily = new Weibo();
		// The client uses the same token the app stores, so getUserTimeline shows exactly what the
		// app posted.
		lily.setToken(token.getToken(), token.getTokenSecret());
		BindWeiboTest.saveAccount(token.getToken(), token.getTokenSecret());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Saves the day with mood XI and the text (and the picture, if any, removed before the upload
	 * when asked), runs the service that the save starts and returns the outcome handed on to
	 * SendWbReceiver.
	 */
	static String saveAndPost(int day, String text, File picture, boolean removed) throws Exception {
		EditCalendar edit = EditCalendarTest.tapDay(2026, 3, day);
		// imagesname is static on EditCalendar; setting null when there is no picture keeps an
		// earlier test's path from carrying over.
		EditCalendar.imagesname = picture == null ? null : picture.getPath();
		EditCalendarTest.save(edit, 100, text);
		// The save only starts the service; the test takes that intent and runs the service itself
		// below.
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Deleting after the save but before the service runs makes the file go missing only at
		// upload time.
		if (removed)
			picture.delete();
		Robolectric.buildService(SendWeiboService.class, post).create().startCommand(0, 1);
		// The outcome can arrive after startCommand returns, so broadcasts are polled every 50 ms,
		// 200 times (about 10 seconds), before giving up.
		for (int i = 0; i < 200; i++) {
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (sent.getComponent().getClassName().equals(SendWbReceiver.class.getName())) {
					// Exactly one receiver must match, which proves SendWbReceiver is declared and
					// the broadcast would reach it.
					assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager()
							.queryBroadcastReceivers(sent, 0).size());
					return sent.getStringExtra("sendwbmsg");
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no outcome");
	}

	static String name(int day) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cur = db.fetchData(2026, 3, day);
		cur.moveToFirst();
		// Column 7 of the row holds the name the tests compare, e.g. path + "[pic]" + status id
		// after an upload.
		String name = cur.getString(7);
		cur.close();
		db.close();
		return name;
	}

	static File picture(String name) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(picture.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		return picture;
	}

	@Test
	public void anEmptyXiDayPostsTheDefaultTextUnderTodaysTopic() throws Exception {
		String outcome = saveAndPost(15, "", null, false);
		List<Status> posted = lily.getUserTimeline();
		assertEquals(1, posted.size());
		assertEquals("#今日心情(26-03-15)#[呵呵]开心的一天:)", posted.get(0).getText());
		// The outcome is the new status id, then " : ", then the posted text.
		assertTrue(outcome.startsWith(posted.get(0).getId() + " : #今日心情(26-03-15)#"));
	}

	@Test
	public void aPictureIsUploadedAndItsIdRecordedInTheName() throws Exception {
		File picture = picture("1mwb.jpg");
		String outcome = saveAndPost(17, "晒图", picture, false);
		Status posted = lily.getUserTimeline().get(0);
		assertEquals("#今日心情(26-03-17)#[呵呵]晒图", posted.getText());
		assertTrue(posted.getOriginal_pic().length() > 0);
		assertTrue(outcome.endsWith(":" + posted.getOriginal_pic()));
		assertEquals(picture.getPath() + "[pic]" + posted.getId(), name(17));
	}

	@Test
	public void aMissingPictureStillPostsTheText() throws Exception {
		File picture = picture("gone.jpg");
		String outcome = saveAndPost(18, "没图", picture, true);
		assertEquals("#今日心情(26-03-18)#[呵呵]没图", lily.getUserTimeline().get(0).getText());
		assertEquals("", lily.getUserTimeline().get(0).getOriginal_pic());
		assertTrue(outcome.contains(" : #今日心情"));
		// -1 stands where the status id would go when the upload had no picture.
		assertEquals(picture.getPath() + "[pic]-1", name(18));
	}

	@Test
	public void unboundNothingIsPostedAndTheFailureIsHandedOn() throws Exception {
		DataHelper dbHelper = new DataHelper(RuntimeEnvironment.getApplication());
		// Deleting user info row 1 removes the bound account, so the service has no token to post
		// with.
		dbHelper.DelUserInfo(1);
		dbHelper.Close();
		String outcome = saveAndPost(19, "", null, false);
		assertTrue(outcome.startsWith("发送失败:"));
		assertTrue(lily.getUserTimeline().isEmpty());
	}
}
