/*
 * Receives the broadcast that SendWeiboService sends after each post attempt and prints the
 * "sendwbmsg" text to standard output.
 */
package com.lorralia.moodcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SendWbReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("receive message");  
	    String msg = intent.getStringExtra("sendwbmsg");  
	    System.out.println(msg);  
	}
	
}
