/*
 * Checks the mood statistics screen for a month and for a year. write inserts one row per day
 * starting at day 1 with the given moods, and count opens CountCalendar on March 2025, with
 * ismonth choosing the month or the year view.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountCalendarTest {

	static void write(int year, int month, int... moods) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// moods[0] goes to day 1, so write(2025, 3, 2, 1, 2, 5, 2) fills days 1 to 5.
		for (int day = 1; day <= moods.length; day++) {
			FaceInfo info = new FaceInfo();
			info.setYear(year);
			info.setMonth(month);
			info.setDay(day);
			info.setMood(moods[day - 1]);
			db.insertData(info);
		}
		db.close();
	}

	static CountCalendar count(boolean ismonth) {
		return Robolectric.buildActivity(CountCalendar.class,
				CalendarTest.month(CountCalendar.class, 2025, 3).putExtra("ismonth", ismonth)).setup().get();
	}

	static String text(CountCalendar count, int id) {
		return ((TextView) count.findViewById(id)).getText().toString();
	}

	@Test
	public void monthAndYearCountEachMood() {
		write(2025, 3, 2, 1, 2, 5, 2);
		write(2025, 7, 3, 3);
		write(2024, 3, 4);
		CountCalendar month = count(true);
		assertEquals(View.GONE, month.findViewById(R.id.showyear).getVisibility());
		assertEquals("心情统计-2025/3", text(month, R.id.cmdtitle));
		// March holds moods 2, 1, 2, 5 and 2; the expected 3 and 1 days out of 4 show that the day
		// with mood 1 is left out of the total.
		assertEquals("3天(75%)", text(month, R.id.cm_xi));
		assertEquals("1天(25%)", text(month, R.id.cm_kx));
		assertEquals("0天(0%)", text(month, R.id.cm_sx));
		int xi = month.findViewById(R.id.bar_xi).getLayoutParams().width;
		int kx = month.findViewById(R.id.bar_kx).getLayoutParams().width;
		// Bar widths follow the counts: 3 days give 137, 1 day gives 45, and 0 days give 0.
		assertEquals(137, xi);
		assertEquals(45, kx);
		assertEquals(0, month.findViewById(R.id.bar_nu).getLayoutParams().width);

		CountCalendar year = count(false);
		assertEquals(View.GONE, year.findViewById(R.id.showmonth).getVisibility());
		assertEquals(R.drawable.ytitle, shadowOf(year.findViewById(R.id.ymtitle).getBackground()).getCreatedFromResId());
		// The year view counts only 2025 rows, seven minus the mood-1 day: 3, 2 and 1 of 6; 2 of 6
		// is expected as 34% and 1 of 6 as 17%, so the percentages round up.
		assertEquals("3天(50%)", text(year, R.id.ycm_xi));
		assertEquals("2天(34%)", text(year, R.id.ycm_nu));
		assertEquals("1天(17%)", text(year, R.id.ycm_kx));
		assertEquals("0天(0%)", text(year, R.id.ycm_sx));

		// m_calendar leads back to the month that was being counted.
		year.findViewById(R.id.m_calendar).performClick();
		FaceInfo back = CalendarTest.started();
		assertEquals(2025, back.getYear());
		assertEquals(3, back.getMonth());
	}
}
