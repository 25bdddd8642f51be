/*
 * Shows how many days of one month, and of its year, carried each of four moods, as day counts,
 * percentages and bar widths. onCreate takes the year and month from the passed FaceInfo, or
 * today's date when none is passed. It works out the month's length and the weekday of its first
 * day. Then initDB loads the month's rows and the yearly totals, setMsum counts the month, and
 * showViews draws both. initDB must run first because the other two read what it fills, and the
 * database is closed only after showViews.
 */
package com.lorralia.moodcalendar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.TimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class CountCalendar extends MenuActivity implements GestureDetector.OnGestureListener{
	private GestureDetector detector;
	private DBAdapter db;
	/**
	 * One more than the month's last day number, so a 31-day month gives 32 and initDB seeds days
	 * 1 to 31.
	 */
	private int lastday = 31;
	private int year = TimeUtil.getYear(new Date().getTime()); 
	private int month = TimeUtil.getMonth(new Date().getTime());
	/**
	 * Weekday of the month's first day; initDB puts this many placeholder rows ahead of the real
	 * days and setMsum skips them.
	 */
	private int week = 1;
	/**
	 * Month counts for mood codes 2 to 5, filled by setMsum.
	 */
	private int m_sum_xi,m_sum_nu,m_sum_sx,m_sum_kx;
	/**
	 * Year counts for mood codes 2 to 5, read from the database in initDB.
	 */
	private int y_sum_xi,y_sum_nu,y_sum_sx,y_sum_kx;
	/**
	 * Rows of mood, content, id and day as strings, led by week placeholder rows whose fields are
	 * all null.
	 */
	List<String[]> datalist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countmood);
		Intent intent = getIntent();
		info = (FaceInfo)intent.getSerializableExtra("mcdata");
		// The ismonth flag picks which half is shown; without it the month section is hidden and
		// the title switches to the year image.
		if(!intent.getBooleanExtra("ismonth", false)){
			findViewById(R.id.showmonth).setVisibility(View.GONE);
			findViewById(R.id.ymtitle).setBackgroundResource(R.drawable.ytitle);
		}else{
			findViewById(R.id.showyear).setVisibility(View.GONE);
		}
		if(info != null){
			year = info.getYear();
			month = info.getMonth();
		}
		String lastdaystr;
		try {
			lastdaystr = TimeUtil.GetShowDate(TimeUtil
					.getLastDayOfMonth(new Date(TimeUtil
							.GetMilsecTimeEn(year + "-" + month + "-"
									+ 15 + " 24:00:00"))));
			// Takes the last two characters of the formatted last-day date as the day number; a
			// ParseException leaves lastday and week at their defaults of 31 and 1.
			lastday = Integer.parseInt(lastdaystr.substring(
					lastdaystr.length() - 2, lastdaystr.length())) + 1;// 月份总天数
			week = TimeUtil.getWeek(new Date(TimeUtil.GetMilsecTimeEn(year + "-" + month + "-"
							+ 1 + " 01:00:00"))
			.getTime());// 月份第一天的为星星期
			System.out.println("week:"+week);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		initDB();
		setMsum(datalist);
		showViews();
		db.close();
		detector = new GestureDetector(this);
	}
	
	/**
	 * Turns a percentage into whole-number text: positive values get 1 added, anything reaching
	 * 100 becomes "100", and the rest is cut before the decimal point to one or two digits. For
	 * 33.3 it gives 34.3 and then "34"; for 5.2 it gives "6"; for 0 it gives "0".
	 */
	public static String format(double value) {
		double rv = value;
		if (rv > 0) {
			rv += 1.0;
		}
		if (rv >= 100)
			return "100";
		String rvstr = String.valueOf(rv);
		return rvstr.substring(0, rvstr.indexOf('.') > 1 ? 2 : 1);
	}
	
	public void showViews(){
		int pwidth;
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Bar length at 100% depends on screen width: 273 above 320 pixels, 184 above 240,
        // otherwise 137 with the footer hidden.
        if(dm.widthPixels > 320){
        	pwidth = 273;
        }else if(dm.widthPixels > 240){
        	pwidth = 184;
        }else{
        	pwidth = 137;
			findViewById(R.id.wbfoot).setVisibility(View.GONE);
        }

        TextView cmdtitle = (TextView)findViewById(R.id.cmdtitle);
        cmdtitle.setText("心情统计-"+year+"/"+month);
		TextView tTextView = (TextView)findViewById(R.id.tTextView);
		TextPaint tp = tTextView.getPaint();
		tp.setFakeBoldText(true);// 将字体设置为加粗(粗体)
		tTextView.setText("                  "+year+"/ "+month+"                     ");
		tTextView.setTextSize(14);
		tTextView.setGravity(Gravity.CENTER);
		// The added 0.0001 keeps the division defined when no day has a counted mood, so the texts
		// read 0% and bars get width 0. With counts 10, 5, 3 and 2, the first line reads 10天(50%):
		// 10/20.0001*100 is about 49.9998, format raises it to 50.9998 and cuts it to 50, and on a
		// wide screen the bar is (int)(0.499998*273) = 136 pixels.
		double sumallmonth = m_sum_xi + m_sum_nu + m_sum_sx + m_sum_kx+0.0001;
		TextView cm_xi = (TextView) findViewById(R.id.cm_xi);
		cm_xi.setTextSize(12);
		cm_xi.setText(m_sum_xi + "天("
				+ format(m_sum_xi / sumallmonth * 100) + "%)");
		ImageView iv_xi = (ImageView) findViewById(R.id.bar_xi);
		ViewGroup.LayoutParams para = iv_xi.getLayoutParams();
		para.width = (int) (m_sum_xi/sumallmonth * pwidth);
		iv_xi.setLayoutParams(para);
		TextView cm_nu = (TextView) findViewById(R.id.cm_nu);
		cm_nu.setTextSize(12);
		cm_nu.setText(m_sum_nu + "天("
				+ format(m_sum_nu / sumallmonth * 100) + "%)");
		ImageView iv_nu = (ImageView) findViewById(R.id.bar_nu);
		para = iv_nu.getLayoutParams();
		para.width = (int) (m_sum_nu /sumallmonth * pwidth);
		iv_nu.setLayoutParams(para);
		TextView cm_sx = (TextView) findViewById(R.id.cm_sx);
		cm_sx.setTextSize(12);
		cm_sx.setText(m_sum_sx + "天("
				+ format(m_sum_sx / sumallmonth * 100) + "%)");
		ImageView iv_sx = (ImageView) findViewById(R.id.bar_sx);
		para = iv_sx.getLayoutParams();
		para.width = (int) (m_sum_sx /sumallmonth * pwidth);
		iv_sx.setLayoutParams(para);
		TextView cm_kx = (TextView) findViewById(R.id.cm_kx);
		cm_kx.setTextSize(12);
		cm_kx.setText(m_sum_kx + "天("
				+ format(m_sum_kx / sumallmonth * 100) + "%)");
		ImageView iv_kx = (ImageView) findViewById(R.id.bar_kx);
		para = iv_kx.getLayoutParams();
		para.width = (int) (m_sum_kx /sumallmonth * pwidth);
		iv_kx.setLayoutParams(para);
		
		// Same layout for the year totals; the extra zero checks pass 0 straight to format for a
		// mood that never occurs.
		double sumallyear = y_sum_xi + y_sum_nu + y_sum_sx + y_sum_kx + 0.0001;
		TextView c_xi = (TextView) findViewById(R.id.ycm_xi);
		c_xi.setTextSize(12);
		c_xi.setText(y_sum_xi
				+ "天("
				+ format((y_sum_xi == 0 ? 0 : ((double)y_sum_xi / (double)sumallyear)) * 100)
				+ "%)");
		ImageView yiv_xi = (ImageView) findViewById(R.id.ybar_xi);
		para = yiv_xi.getLayoutParams();
		para.width = (int) (y_sum_xi / sumallyear * pwidth);
		yiv_xi.setLayoutParams(para);

		TextView c_nu = (TextView) findViewById(R.id.ycm_nu);
		c_nu.setTextSize(12);
		c_nu.setText(y_sum_nu
				+ "天("
				+ format((y_sum_nu == 0 ? 0 : ((double)y_sum_nu / (double)sumallyear)) * 100)
				+ "%)");
		ImageView yiv_nu = (ImageView) findViewById(R.id.ybar_nu);
		para = yiv_nu.getLayoutParams();
		para.width = (int) (y_sum_nu / sumallyear * pwidth);
		yiv_nu.setLayoutParams(para);

		TextView c_sx = (TextView) findViewById(R.id.ycm_sx);
		c_sx.setTextSize(12);
		c_sx.setText(y_sum_sx
				+ "天("
				+ format((y_sum_sx == 0 ? 0 : ((double)y_sum_sx / (double)sumallyear)) * 100)
				+ "%)");
		ImageView yiv_sx = (ImageView) findViewById(R.id.ybar_sx);
		para = yiv_sx.getLayoutParams();
		para.width = (int) (y_sum_sx / sumallyear * pwidth);
		yiv_sx.setLayoutParams(para);

		TextView c_kx = (TextView) findViewById(R.id.ycm_kx);
		c_kx.setTextSize(12);
		c_kx.setText(y_sum_kx
				+ "天("
				+ format((y_sum_kx == 0 ? 0 : ((double)y_sum_kx / (double)sumallyear)) * 100)
				+ "%)");
		ImageView yiv_kx = (ImageView) findViewById(R.id.ybar_kx);
		para = yiv_kx.getLayoutParams();
		para.width = (int) (y_sum_kx / sumallyear * pwidth);
		yiv_kx.setLayoutParams(para);
		
		setMenuViews(dm,false);
	}
	
	/**
	 * Opens the database and leaves it open for onCreate to close. The month's rows follow week
	 * placeholder rows in query order, and every placeholder is the same array instance.
	 */
	public void initDB(){
		db = new DBAdapter(this);
		db.open();
		Cursor  cur = db.fetchData(year,month);
		datalist = new Vector<String []>();
		String [] nulldata;
		nulldata = new String[5];
		for(int i=0;i<week;i++){//往第一星期之前的空白天数里灌入空数据
			datalist.add(nulldata);
		}
		if(cur != null && cur.getCount() > 0){
			while(cur.moveToNext() ){
				String [] tempdata = new String[5];
				// Element 0 holds the mood code that setMsum parses; element 4 is never set.
				tempdata[0] = cur.getInt(cur.getColumnIndex("mc_mood"))+"";
				tempdata[1] = cur.getString(cur.getColumnIndex("mc_c"));
				tempdata[2] = cur.getInt(cur.getColumnIndex("mc_id"))+"";
				tempdata[3] = cur.getInt(cur.getColumnIndex("mc_d"))+"";
				datalist.add(tempdata);
			}
		}else{//无数据
			for(int i=0;i<(lastday-1);i++){
				FaceInfo newfdata = new FaceInfo();
					newfdata.setYear(year);
					newfdata.setMonth(month);
					newfdata.setDay(i+1);
					newfdata.setMood(1);
					newfdata.setWeather("");
					newfdata.setContent("");
					newfdata.setSex(1);
					newfdata.setName("");
					newfdata.setAge(30);
					db.insertData(newfdata);
			}
			if(cur != null)
				cur.close();
			cur = db.fetchData(year,month);
			while(cur.moveToNext()){
				String [] tempdata = new String[5];
				tempdata[0] = cur.getInt(cur.getColumnIndex("mc_mood"))+"";
				tempdata[1] = cur.getString(cur.getColumnIndex("mc_c"));
				tempdata[2] = cur.getInt(cur.getColumnIndex("mc_id"))+"";
				tempdata[3] = cur.getInt(cur.getColumnIndex("mc_d"))+"";
				datalist.add(tempdata);
			}
			
		}
		cur.close();
		// Year totals per mood code come straight from the database and do not depend on datalist.
		y_sum_xi = db.fetchDataByYear(year,2);
		y_sum_nu = db.fetchDataByYear(year,3);
		y_sum_sx = db.fetchDataByYear(year,4);
		y_sum_kx = db.fetchDataByYear(year,5);
		System.out.println(y_sum_xi + "-" + y_sum_nu
				+ "-" + y_sum_sx + "-" + y_sum_kx);
	}
	
	/**
	 * Resets and recounts the four mood codes from index week onward; starting earlier would hand
	 * a placeholder's null mood to Integer.parseInt and throw. Mood 1, the seeded default, is not
	 * counted.
	 */
	public void setMsum(List<String[]> datalist){
		//跳过第一星期之前的空白天数
		m_sum_xi = 0;
		m_sum_nu = 0;
		m_sum_sx = 0;
		m_sum_kx = 0;
		for(int i=week;i<datalist.size();i++){
			int tempid = Integer.parseInt(datalist.get(i)[0]);
			if(tempid == 2){//喜
					m_sum_xi++;
			}else if(tempid == 3){//怒
					m_sum_nu++;
			}else if(tempid == 4){//忧伤
					m_sum_sx++;
			}else if(tempid == 5){//恐惧
					m_sum_kx++;
			}
		}

	}
	/**
	 * Passes touches to the gesture detector; every listener callback below returns false or does
	 * nothing, so no gesture is acted on.
	 */
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
         Log.i("Fling", "Activity onTouchEvent!");  
         return detector.onTouchEvent(event);  
    }
	@Override  
    public boolean onDown(MotionEvent e) {  
         return false;  
    }  
  
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
              float velocityY) {  
         return false;  
    }  
  
    @Override  
    public void onLongPress(MotionEvent e) {  
  
    }  
  
    @Override  
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
              float distanceY) {  
         return false;  
    }  
  
    @Override  
    public void onShowPress(MotionEvent e) {  
  
    }  
  
    @Override  
    public boolean onSingleTapUp(MotionEvent e) {  
         return false;  
    }
    /**
     * Calls MCListener.closeTimer after finishing; an exception from either step is printed and
     * swallowed.
     */
    @Override
    public void finish() {
		try {
			super.finish();
			MCListener.closeTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
