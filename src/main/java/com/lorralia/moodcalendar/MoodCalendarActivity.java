/*
 * Splash screen: it shows the main layout, using a larger background on screens wider than 480px.
 * After about 800 ms a background thread starts `MainCalendar` and finishes this activity.
 */
package com.lorralia.moodcalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class MoodCalendarActivity extends Activity {
	 
	 @Override  
	 public void onCreate(Bundle savedInstanceState) {    
	     super.onCreate(savedInstanceState);    
	     setContentView(R.layout.main); 
	     DisplayMetrics dm = new DisplayMetrics(); 
	     getWindowManager().getDefaultDisplay().getMetrics(dm); 
	     if(dm.widthPixels>480)
	    	 findViewById(R.id.loginid).setBackgroundResource(R.drawable.bigloading);
	     setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     // If the sleep is interrupted, the empty catch means `MainCalendar` is never started.
	     new Thread(){
	    	 public void run(){
	    		 try{
					sleep(800);
					Intent intent=new Intent(); 
					intent.setClass(MoodCalendarActivity.this, MainCalendar.class);
					MoodCalendarActivity.this.startActivity(intent);
					MoodCalendarActivity.this.finish();
				 }catch(Exception e){
				 }
	    	 }
	     }.start();    	     
	 }
	 
}
