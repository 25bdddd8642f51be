/*
 * Sends every click of the bottom-bar screens to one place, choosing the action from the view id.
 * Month arrows and bar buttons open screens or popup menus; popup items are matched by drawable
 * id, and any other id is treated as a day cell. Opened menus are closed after five seconds by one
 * static Timer shared by all instances, and each change of screen cancels that timer, closes the
 * menu, starts the target and finishes the current screen.
 */
package com.lorralia.moodcalendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lorralia.bean.FaceInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The one click handler of the screens with the bottom bar: month arrows, bar buttons, popup
 * items (their view id is their drawable id) and day cells (any other id).
 */
public class MCListener implements OnClickListener {
	/** 弹出菜单打开后自动关闭的时间 */
	private static final long CLOSE_DELAY = 5000;
	/**
	 * Static so that closeTimer can cancel the single pending close from any screen, such as
	 * KeyDownActivity.
	 */
	private static Timer timer;
	private MenuActivity activity;
	private FaceInfo info;
	/** true: 日历按钮打开统计菜单, false: 日历按钮回到日历 */
	private boolean re;

	public MCListener(MenuActivity activity, FaceInfo info) {
		this(activity, info, false);
	}

	public MCListener(MenuActivity activity, FaceInfo info, boolean re) {
		this.activity = activity;
		this.info = info;
		this.re = re;
	}

	public static void closeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	//打开菜单后定时关闭
	private void startTimer() {
		// Cancelling first keeps only one scheduled close; reopening a menu restarts the five
		// seconds.
		closeTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// The timer runs on its own thread, so closing the popup is passed to the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.closePw(0);
					}
				});
			}
		}, CLOSE_DELAY);
	}

	//标记按下的底部按钮
	public void setButtonSelected(Button button) {
		Button[] bar = { activity.m_calendar, activity.m_mood, activity.m_weibo, activity.m_menu };
		for (Button b : bar) {
			// Bar buttons that a screen does not have are null and skipped.
			if (b != null)
				b.setSelected(b == button);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gobtn || id == R.id.backbtn) {
			FaceInfo month = new FaceInfo();
			if (id == R.id.gobtn) {
				// Moving on from month 12 of a year gives month 1 of the next year; back from
				// month 1 gives month 12 of the previous year.
				month.setYear(info.getMonth() == 12 ? info.getYear() + 1 : info.getYear());
				month.setMonth(info.getMonth() == 12 ? 1 : info.getMonth() + 1);
			} else {
				month.setYear(info.getMonth() == 1 ? info.getYear() - 1 : info.getYear());
				month.setMonth(info.getMonth() == 1 ? 12 : info.getMonth() - 1);
			}
			// The new FaceInfo carries only the year and the month.
			go(MainCalendar.class, month);
		} else if (id == R.id.m_calendar) {
			setButtonSelected((Button) v);
			// With re set the calendar button opens the count menu on the same screen instead of
			// reopening the calendar.
			if (re) {
				activity.initCount();
				startTimer();
			} else {
				go(MainCalendar.class, info);
			}
		} else if (id == R.id.m_mood) {
			setButtonSelected((Button) v);
			// The Weibo screen builds its own variant of the mood menu.
			if (activity instanceof WeiBoActivity)
				activity.initMenuWB();
			else
				activity.initMenu();
			startTimer();
		} else if (id == R.id.m_weibo || id == R.drawable.wbo) {
			go(WeiBoActivity.class, info);
		} else if (id == R.id.m_menu) {
			setButtonSelected((Button) v);
			activity.initSystemMenu();
			startTimer();
		} else if (id == R.drawable.emotion_smile) {
			go(EditCalendar.class, null);
		} else if (id == R.drawable.camera || id == R.drawable.picture) {
			PhotoGallery.Operation = 1;
			// Both items set PhotoGallery.Operation to 1 before opening their screen.
			go(id == R.drawable.camera ? MoodVideoActivity.class : PhotoGallery.class, null);
		} else if (id == R.drawable.wap) {
			activity.closePw(0);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.weibo.cn/")));
		} else if (id == R.drawable.calendar_year || id == R.drawable.calendar_month) {
			Intent intent = intent(CountCalendar.class, info);
			// ismonth is true only for the month item, so the year item sends false.
			intent.putExtra("ismonth", id == R.drawable.calendar_month);
			start(intent);
		} else if (id == R.drawable.doc_import || id == R.drawable.doc_export) {
			activity.closePw(0);
			// Export passes 2 and import passes 1.
			activity.initFileInput(id == R.drawable.doc_export ? 2 : 1);
		} else if (id == R.drawable.help) {
			activity.closePw(0);
			activity.showResult("帮助", activity.getString(R.string.help), 14);
		} else if (id == R.drawable.quit) {
			activity.closePw(0);
			activity.dialogexit();
		} else {
			//日期格子：编辑这一天
			go(EditCalendar.class, info);
		}
	}

	/**
	 * With null data the intent carries no extras.
	 */
	private Intent intent(Class<?> cls, FaceInfo data) {
		Intent intent = new Intent();
		if (data != null) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mcdata", data);
			intent.putExtras(mBundle);
		}
		intent.setClass(activity, cls);
		return intent;
	}

	private void go(Class<?> cls, FaceInfo data) {
		start(intent(cls, data));
	}

	//换屏：关闭菜单与定时器，启动新屏并结束本屏
	private void start(Intent intent) {
		// The timer is cancelled before the menu closes so a pending close cannot act on the
		// screen that is finishing.
		closeTimer();
		activity.closePw(0);
		activity.startActivity(intent);
		activity.finish();
	}
}
