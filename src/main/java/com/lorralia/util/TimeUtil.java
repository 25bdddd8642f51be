/*
 * Converts between millisecond times, Calendar fields and date strings for the calendar screens.
 * Every conversion uses the device's default time zone and a fresh Calendar or SimpleDateFormat
 * per call, so the methods share no state.
 */
package com.lorralia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*日期工具：取年月日星期，日期与毫秒互转*/
public class TimeUtil {

	private static Calendar calendar(long time) {
		// Each call builds its own Calendar in the default time zone and locale.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	public static int getYear(long time) {
		return calendar(time).get(Calendar.YEAR);
	}

	//月份，1到12
	public static int getMonth(long time) {
		// Calendar months count from 0, so one is added to get 1 to 12.
		return calendar(time).get(Calendar.MONTH) + 1;
	}

	public static int getDay(long time) {
		return calendar(time).get(Calendar.DAY_OF_MONTH);
	}

	//星期几，星期日为0，即1号之前的空白格数
	public static int getWeek(long time) {
		// DAY_OF_WEEK counts Sunday as 1 and Saturday as 7, so the result runs from 0 for Sunday
		// to 6 for Saturday.
		return calendar(time).get(Calendar.DAY_OF_WEEK) - 1;
	}

	//"y-M-d HH:mm:ss" 转毫秒
	public static long GetMilsecTimeEn(String date) throws ParseException {
		// A single y or M also accepts longer numbers, so 2012-3-5 and 2012-03-05 both parse; the
		// default time zone applies.
		return new SimpleDateFormat("y-M-d HH:mm:ss").parse(date).getTime();
	}

	//"y-M-d" 转毫秒
	public static long GetMilsecTime(String date) throws ParseException {
		return new SimpleDateFormat("y-M-d").parse(date).getTime();
	}

	//所在月份的最后一天
	public static Date getLastDayOfMonth(Date date) {
		Calendar c = calendar(date.getTime());
		// Only the day changes, so the time of day of the given date is kept.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	//yyyy-MM-dd，以两位的日结尾
	public static String GetShowDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String GetSqlDate(long time) {
		// For example, a time taken on the fifth of a month formats as yyyy-MM-05 in the default
		// time zone.
		return GetShowDate(new Date(time));
	}
}
