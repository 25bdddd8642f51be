/*
 * Handles the back key for every screen that extends this class. The main calendar asks for
 * confirmation before closing, and any other screen cancels the popup timer, opens the calendar
 * and closes itself.
 */
package com.lorralia.moodcalendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Back key: on the calendar it asks to quit, on any other screen it returns to the calendar.
 */
public class KeyDownActivity extends ProcessInterface {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this instanceof MainCalendar) {
				dialogexit();
			} else {
				// The popup timer is cancelled first so it cannot close a menu on a screen that
				// has already finished.
				MCListener.closeTimer();
				Intent intent = new Intent();
				intent.setClass(this, MainCalendar.class);
				startActivity(intent);
				finish();
			}
			// Returning true consumes the back key, so the system does not close the screen itself
			// as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出确认
	 */
	protected void dialogexit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要退出心情日历吗？");
		builder.setTitle("退出");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The timer is cancelled before finishing so that no scheduled close runs after
				// the screen ends.
				MCListener.closeTimer();
				finish();
			}
		});
		// A null listener on Cancel just dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
