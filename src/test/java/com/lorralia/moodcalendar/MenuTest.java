/*
 * Tests the bottom bar of MainCalendar and the popup menus its buttons open. press finds a popup
 * item by its drawable id in the GridView adapter of the open PopupWindow pw and clicks that
 * item's view; pressItem opens a fresh April 2026 calendar, opens one bar button's popup and
 * presses an item in it; startedScreen names the next started activity. closeMenus stops the popup
 * timer and clears the static show flags before and after each test, since they outlive
 * activities.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	@After
	public void closeMenus() {
		// Stops the timer that closes popups on its own, so it cannot fire during a later test.
		MCListener.closeTimer();
		MenuActivity.show_flag1 = MenuActivity.show_flag2 = MenuActivity.show_flag4 = false;
	}

	/** Presses a popup item (its drawable id) in the open popup menu. */
	static void press(MenuActivity activity, int item) {
		GridView grid = (GridView) activity.pw.getContentView().findViewById(R.id.menuGridChange);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adapter items are the entries' drawable ids, compared as ints.
			if ((Integer) adapter.getItem(i) == item) {
				// A view is built for the matching position and clicked, as a tap in the grid
				// would do.
				adapter.getView(i, null, grid).performClick();
				return;
			}
		}
		// Reached only when the popup has no entry with that drawable id.
		throw new AssertionError("no such item");
	}

	static String startedScreen() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Intents without a component, such as the one the wap item starts, are named by their
		// action.
		return next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
	}

	/** Opens the popup of a bar button on a fresh calendar and presses one of its items. */
	static MainCalendar pressItem(int button, int item) {
		MainCalendar calendar = CalendarTest.open(2026, 4);
		calendar.findViewById(button).performClick();
		press(calendar, item);
		return calendar;
	}

	@Test
	public void eachBarButtonOpensItsPopupAndASecondPressClosesIt() {
		MainCalendar calendar = CalendarTest.open(2026, 4);
		// Each pair is a bar button and the number of items its popup holds.
		int[][] popups = { { R.id.m_calendar, 2 }, { R.id.m_mood, 4 }, { R.id.m_menu, 4 } };
		for (int[] popup : popups) {
			Button button = (Button) calendar.findViewById(popup[0]);
			button.performClick();
			assertTrue(calendar.pw.isShowing());
			assertTrue(button.isSelected());
			assertEquals(popup[1], ((GridView) calendar.pw.getContentView().findViewById(R.id.menuGridChange))
					.getAdapter().getCount());
			// Pressing the same button again closes the popup.
			button.performClick();
			assertFalse(calendar.pw.isShowing());
		}
		// The Weibo button starts its screen directly, with no popup.
		calendar.findViewById(R.id.m_weibo).performClick();
		assertEquals(".WeiBoActivity", startedScreen());
	}

	@Test
	public void popupItemsStartTheirScreens() {
		int[][] items = { { R.id.m_mood, R.drawable.emotion_smile }, { R.id.m_mood, R.drawable.camera },
				{ R.id.m_mood, R.drawable.picture }, { R.id.m_mood, R.drawable.wbo },
				{ R.id.m_calendar, R.drawable.calendar_year }, { R.id.m_calendar, R.drawable.calendar_month } };
		String[] screens = { ".EditCalendar", ".MoodVideoActivity", ".PhotoGallery", ".WeiBoActivity",
				".CountCalendar", ".CountCalendar" };
		for (int i = 0; i < items.length; i++) {
			// Reset before each item, so the camera and picture entries can be seen setting it to
			// 1.
			PhotoGallery.Operation = 2;
			MainCalendar calendar = pressItem(items[i][0], items[i][1]);
			// Peeked rather than taken, because startedScreen takes the same intent next.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			assertEquals(screens[i], startedScreen());
			// Every popup item finishes the calendar after starting its screen.
			assertTrue(calendar.isFinishing());
			if (i == 1 || i == 2)
				assertEquals(1, PhotoGallery.Operation);
			// The first three entries start without a month in mcdata.
			if (i <= 2)
				assertFalse(next.hasExtra("mcdata"));
			// Both calendar entries open CountCalendar; only calendar_month sets ismonth to true.
			if (i >= 4)
				assertEquals(i == 5, next.getBooleanExtra("ismonth", false));
		}
		WeiBoActivity weiboScreen = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		weiboScreen.findViewById(R.id.m_mood).performClick();
		// On the Weibo screen the mood popup has three items.
		assertEquals(3, ((GridView) weiboScreen.pw.getContentView().findViewById(R.id.menuGridChange))
				.getAdapter().getCount());
		press(weiboScreen, R.drawable.wap);
		assertEquals(Intent.ACTION_VIEW, startedScreen());
	}

	@Test
	public void systemItemsOpenTheirDialogs() {
		pressItem(R.id.m_menu, R.drawable.doc_export);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" 导  出  ", ((Button) dialog.findViewById(R.id.dook)).getText().toString());
		assertEquals("/sdcard/mcdata.txt", ((TextView) dialog.findViewById(R.id.filename)).getText().toString());
		pressItem(R.id.m_menu, R.drawable.doc_import);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dook) != null);
		pressItem(R.id.m_menu, R.drawable.help);
		shadowOf(Looper.getMainLooper()).idle();
		TextView help = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help), help.getText().toString());
		// Quit asks first; the calendar finishes only after the positive button and an idle of the
		// main looper.
		MainCalendar calendar = pressItem(R.id.m_menu, R.drawable.quit);
		assertFalse(calendar.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void backAsksToQuitOnTheCalendarAndReturnsToItElsewhere() {
		MainCalendar calendar = CalendarTest.open(2026, 4);
		// Back on the calendar opens a quit dialog instead of closing it.
		calendar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(calendar.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		CountCalendar count = Robolectric.buildActivity(CountCalendar.class,
				CalendarTest.month(CountCalendar.class, 2026, 4)).setup().get();
		// On other screens, back starts MainCalendar and finishes the screen.
		count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(".MainCalendar", startedScreen());
		assertTrue(count.isFinishing());
	}

	@Test
	public void theMenuKeyOpensTheSystemMenuAndThePopupClosesByItself() throws Exception {
		MainCalendar calendar = CalendarTest.open(2026, 4);
		// The menu key is handled on key up; it opens the system popup and selects m_menu.
		calendar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(calendar.pw.isShowing());
		assertTrue(calendar.findViewById(R.id.m_menu).isSelected());
		// Pressing m_menu again closes that popup, then m_mood opens its own.
		calendar.findViewById(R.id.m_menu).performClick();
		calendar.findViewById(R.id.m_mood).performClick();
		assertTrue(calendar.pw.isShowing());
		// The popup is expected to close on its own within 5.5 seconds; the idle then runs what
		// the timer posted to the main looper.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(calendar.pw.isShowing());
	}
}
