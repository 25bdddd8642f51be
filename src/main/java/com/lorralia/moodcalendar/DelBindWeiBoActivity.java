/*
 * Calls DataHelper.DelUserInfo(1) and closes the helper, then starts WeiBoActivity with the
 * delbind extra set to true and finishes itself, passing straight through to that screen.
 */
package com.lorralia.moodcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorralia.util.DataHelper;

public class DelBindWeiBoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataHelper dbHelper = new DataHelper(this);
		setContentView(R.layout.none);
		dbHelper.DelUserInfo(1);
		dbHelper.Close();
		Intent intent = new Intent();
		intent.setClass(this, WeiBoActivity.class);
		intent.putExtra("delbind", true);
		this.startActivity(intent);
		this.finish();
	}
}
