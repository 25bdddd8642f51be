/*
 * Tests the month calendar MainCalendar: the day grid layout, the today marker, the database rows
 * the screen creates for each month, the mood face on a saved day, and month navigation. month
 * builds the intent that carries year and month in a FaceInfo under "mcdata", open builds
 * MainCalendar from it, started reads the FaceInfo of the next started screen, and rows counts a
 * month's database rows.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Other test classes reuse this for screens that read the month the same way.
	 */
	static Intent month(Class<?> screen, int year, int month) {
		FaceInfo info = new FaceInfo();
		info.setYear(year);
		info.setMonth(month);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mcdata", info);
	}

	static MainCalendar open(int year, int month) {
		return Robolectric.buildActivity(MainCalendar.class, month(MainCalendar.class, year, month)).setup().get();
	}

	static FaceInfo started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return (FaceInfo) next.getSerializableExtra("mcdata");
	}

	static int rows(int year, int month) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cur = db.fetchData(year, month);
		int count = cur.getCount();
		cur.close();
		db.close();
		return count;
	}

	@Test
	public void thisMonthShowsDaysUnderTheirWeekdayAndMarksToday() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH starts at 0, the app's months at 1.
		MainCalendar calendar = open(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		TableLayout tab = (TableLayout) calendar.findViewById(R.id.caltab);
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Sunday gives DAY_OF_WEEK 1, so blanks counts the empty cells before day 1 in the first
		// row; if the 1st is a Wednesday, blanks is 3.
		int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
		// Zero-based index of today in a seven-column grid; with blanks 3 and today the 10th, cell
		// is 12, which is row 1, column 5.
		int cell = blanks + now.get(Calendar.DAY_OF_MONTH) - 1;
		// Day labels carry a leading space.
		assertEquals(" 1", ((Button) ((TableRow) tab.getChildAt(0)).getChildAt(blanks)).getText().toString());
		Button today = (Button) ((TableRow) tab.getChildAt(cell / 7)).getChildAt(cell % 7);
		assertEquals(" " + now.get(Calendar.DAY_OF_MONTH), today.getText().toString());
		assertEquals(R.drawable.tdbgtoday, shadowOf(today.getBackground()).getCreatedFromResId());
		// Picks day 1, or day 2 when today is the 1st, so the cell checked for the plain
		// background is never today.
		Button other = (Button) ((TableRow) tab.getChildAt(0)).getChildAt(blanks + (cell == blanks ? 1 : 0));
		assertEquals(R.drawable.tdbg, shadowOf(other.getBackground()).getCreatedFromResId());
		// Opening a month is expected to create one row for each of its days.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), rows(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
	}

	@Test
	public void aNewMonthGetsOneRowPerDayOnce() {
		// 2028 is a leap year, so February has 29 rows; opening it again must not add more.
		open(2028, 2);
		assertEquals(29, rows(2028, 2));
		open(2028, 2);
		open(2027, 4);
		assertEquals(29, rows(2028, 2));
		assertEquals(30, rows(2027, 4));
	}

	@Test
	public void aWrittenDayShowsItsMoodFace() {
		open(2026, 3);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Day buttons use their database row id as view id, so findViewById(id) below finds the
		// cell of the 10th.
		int id = db.fetchDataInfo(2026, 3, 10).getId();
		// Mood 4 is expected to show the biaoqing_sx face as the top compound drawable of the
		// cell.
		db.updateData(id, 4, "伤心");
		db.close();
		MainCalendar calendar = open(2026, 3);
		Button cell = (Button) calendar.findViewById(id);
		assertEquals(" 10", cell.getText().toString());
		assertEquals(R.drawable.biaoqing_sx, shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId());
		// 2026-03-01 is a Sunday: day 1 sits in the first column
		TableRow first = (TableRow) ((TableLayout) calendar.findViewById(R.id.caltab)).getChildAt(0);
		assertEquals(" 1", ((Button) first.getChildAt(0)).getText().toString());
	}

	@Test
	public void arrowsAndSwipesRollTheYearOver() {
		// From January the back arrow goes to December of the year before.
		open(2027, 1).findViewById(R.id.backbtn).performClick();
		FaceInfo back = started();
		assertEquals(2026, back.getYear());
		assertEquals(12, back.getMonth());
		open(2026, 12).findViewById(R.id.gobtn).performClick();
		FaceInfo next = started();
		assertEquals(2027, next.getYear());
		assertEquals(1, next.getMonth());
		MainCalendar calendar = open(2027, 1);
		long t = SystemClock.uptimeMillis();
		// A horizontal fling from x 300 to x 50 is expected to go back one month, here across the
		// year boundary.
		calendar.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0), -1000, 0);
		FaceInfo swiped = started();
		assertEquals(2026, swiped.getYear());
		assertEquals(12, swiped.getMonth());
	}
}
