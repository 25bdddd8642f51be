package com.lorralia.moodcalendar;

import android.os.Handler;
import android.os.Message;

/**
 * A MenuActivity whose handler closes the open popup menu: message 9 is sent when the text
 * field is touched.
 */
public class GetWbImgActivity extends MenuActivity {
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				closePw(msg.what);
			}
		}
	};
}
