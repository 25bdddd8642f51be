/*
 * Shows one month of mood entries as a seven-column grid and lets the user move between months.
 * onCreate takes the year and month from an incoming "mcdata" FaceInfo, or from the current date.
 * It then works out the day count and the weekday of the 1st, and initDB fills datalist, inserting
 * default rows when the month has none. It builds table rows of cells through ShowViews and sizes
 * the header and arrow buttons by screen width. A horizontal fling changes the month on info and
 * restarts this activity with it; the same info object is also handed to both MCListener
 * instances.
 */
package com.lorralia.moodcalendar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MainCalendar extends MenuActivity implements
		GestureDetector.OnGestureListener {
	// 日记数据
	private List<FaceInfo> datalist;
	private GestureDetector detector;

	private ImageButton gobtn = null;
	private ImageButton backbtn = null;
	/**
	 * Holds the month's day count plus one: a 31-day month stores 32, which the grid and seeding
	 * loops offset by subtracting one.
	 */
	private int lastday = 31; // 最后一天
	/**
	 * Stays 0 unless the shown month is the current month, so only then is a day passed to
	 * showFace as today.
	 */
	private int today = 0; // 今天号数
	private int year = TimeUtil.getYear((new Date()).getTime()); // 默认打开本年
	private int month = TimeUtil.getMonth((new Date()).getTime());// 默认打开本月
	private int week = 1; // 周

	/**
	 * 数据库适配器
	 */
	private DBAdapter db;
	/**
	 * 创建消息后延时约4秒关闭
	 */
	public Runnable runmsg = new Runnable() {
		// Runs on a plain background thread started after a toast; it sleeps 3999 ms and then
		// calls waitDlgClose.
		public void run() {
			try {
				Thread.sleep(3999);
				waitDlgClose();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取当前分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(R.layout.panel_main);

		Intent intent = getIntent();
		info = (FaceInfo) intent.getSerializableExtra("mcdata");
		if (info != null && info.getYear() > 0) {
			// 如果是从其它页面打开的话
			year = info.getYear();
			month = info.getMonth();
		} else {
			// 如果是第一次打开
			info = new FaceInfo();
			info.setYear(year);
			info.setMonth(month);
		}
		//设置当前号数
		if(info.getYear()==TimeUtil.getYear((new Date()).getTime()) && info.getMonth()==TimeUtil.getMonth((new Date()).getTime()))
			today = TimeUtil.getDay((new Date()).getTime());
		
		try {
			// Takes the last two characters of the formatted last-day date as the day number, then
			// adds one; on a ParseException, lastday and week keep their defaults of 31 and 1.
			String lastdaystr = TimeUtil
					.GetShowDate(TimeUtil.getLastDayOfMonth(new Date(
							TimeUtil.GetMilsecTimeEn(year + "-" + month + "-"
									+ 15 + " 24:00:00"))));
			lastday = Integer.parseInt(lastdaystr.substring(
					lastdaystr.length() - 2, lastdaystr.length() ))+1;
			// 取出当月1号星期几
			week = TimeUtil.getWeek((new Date(TimeUtil
					.GetMilsecTimeEn(year + "-" + month + "-" + 1 + " 01:00:00"))).getTime());
		} catch (ParseException e) {
			System.out.println(e.toString());
		}
		//初始化数据库
		initDB();

		TableLayout tabt = (TableLayout) findViewById(R.id.ctstr);
		//宽度小于320时隐藏标题
		if(dm.widthPixels<320)
			tabt.setVisibility(View.GONE);
		tabt.setStretchAllColumns(true); // 列宽自动填充
		// 创建表格
		TableLayout tab = (TableLayout) findViewById(R.id.caltab);
		tab.setGravity(Gravity.CENTER);

		// 列表
		List<String> list = new ArrayList<String>();

		// One placeholder per cell, lastday + week in total, used only to count how many cells
		// each row gets.
		for (int z = 0; z < lastday + week; z++) {
			list.add("btn" + z);
		}
		int s = 7;
		int d = 0;
		int size = list.size();
		// Ceiling division into rows of 7: a 30-day month starting with week 3 gives size 34 and
		// (34 + 6) / 7 = 5 rows.
		int t = (size + s - 1) / s;
		// 循环行
		for (int i = 0; i < t; i++) {
			// 新建行
			TableRow row = new TableRow(this);
			row.setWeightSum(1);
			row.setGravity(Gravity.CENTER);
			// 判断从第几个开始
			List<String> tmp;
			if (i == 0) {// 0-6
				if (size < s) {
					tmp = list;
				} else {
					tmp = list.subList(0, s);
				}
				for (int x = 0; x < tmp.size(); x++) {
					// d is incremented across all rows, so cells are numbered 1, 2, 3 and onward
					// through the whole month rather than restarting in each row.
					ShowViews.showFace(this, dm, datalist, row,
							++d, today, week, year, month);

				}
			} else {// 7-13 , 14-20
				// A short last row ends at size - 1, cancelling the extra one in lastday: with
				// size 34, row 4 takes indices 28 to 32, five cells, so 33 cells are drawn in all
				// (30 days plus 3).
				if (size - i * s < s) {
					tmp = list.subList(i * s, size - 1);
				} else {
					tmp = list.subList(i * s, i * s + s);
				}
				for (int x = 0; x < tmp.size(); x++) {
					ShowViews.showFace(this, dm, datalist, row,
							++d, today, week, year, month);

				}
			}
			// 填补
			int filltmp = 7 - tmp.size();
			// Pads a partly filled row out to seven; in the example, 7 - 5 = 2 blank views. A row
			// with no cells gets no padding but is still added.
			for (int x = 0; x < filltmp && filltmp != 7; x++) {
				ShowViews.showBqViews(this, dm, row);
			}
			tab.addView(row);
		}

		// 月份显示
		int theight = 0; // btn高度
		// Header and arrow-button height by screen width: under 320 px gives 30, under 480 gives
		// 40, under 640 gives 60, otherwise 75.
		if (dm.widthPixels < 320)
			theight = 30;
		else if (dm.widthPixels < 480)
			theight = 40;
		else if (dm.widthPixels < 640)
			theight = 60;
		else
			theight = 75;
		TextView tTextView = (TextView) findViewById(R.id.tTextView);
		ViewGroup.LayoutParams parm = tTextView.getLayoutParams();
		parm.height = theight;
		tTextView.setLayoutParams(parm);
		// 设置粗体
		TextPaint tp = tTextView.getPaint();
		tp.setFakeBoldText(true); // 设置是否为粗体文字
		tTextView.setText(year + " / " + month);
		tTextView.setTextSize(14);
		tTextView.setGravity(Gravity.CENTER);
		tTextView.setHeight(theight);
		if (dm.widthPixels < 320) {
			// 缩小空白行的高度
			TextView tspaces = (TextView) findViewById(R.id.tspaces);
			parm = tspaces.getLayoutParams();
			parm.height = 3;
			tspaces.setLayoutParams(parm);
		}

		// 大按钮
		gobtn = (ImageButton) findViewById(R.id.gobtn);
		backbtn = (ImageButton) findViewById(R.id.backbtn);
		parm = gobtn.getLayoutParams();
		parm.height = theight;
		parm.width = theight;
		gobtn.setLayoutParams(parm);
		parm = backbtn.getLayoutParams();
		parm.height = theight;
		parm.width = theight;
		backbtn.setLayoutParams(parm);

		// 顶部菜单
		setMenuViews(dm, true);

		setListeners();
		// The activity itself receives the gesture callbacks, including onFling below.
		detector = new GestureDetector(this);// 用户手势检测
		// initDB opened the adapter, and datalist is already filled at this point, so the
		// connection is closed once the grid is built.
		db.close();

		// 显示传入的提示消息
		try {
			String Success = intent.getStringExtra("Success");
			// If both "Success" and "SuccessImport" are present, both toasts are shown and two
			// closing threads are started.
			if (Success != null && Success.length() > 0) {
				showToast(Success); // 显示消息
				(new Thread(runmsg)).start();
			}

			String SuccessImport = intent.getStringExtra("SuccessImport");
			if (SuccessImport != null && SuccessImport.length() > 0) {
				showToast(SuccessImport); // 显示消息
				(new Thread(runmsg)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为各个按键增加事件
	 */
	private void setListeners() {
		// Both buttons share the activity's info object, so month changes made in onFling are
		// visible to these listeners.
		gobtn.setOnClickListener(new MCListener(this, info));
		backbtn.setOnClickListener(new MCListener(this, info));
	}

	/**
	 * 初始化DB
	 */
	public void initDB() {
		// Must run after week and lastday are set, because both sizes below depend on them.
		db = new DBAdapter(this);
		db.open();
		// 按年月取出数据
		Cursor cur = db.fetchData(year, month);
		datalist = new Vector<FaceInfo>();
		FaceInfo nulldata = new FaceInfo(); // 空数据（填补用）
		// The same empty FaceInfo is added week times, so the month's entries start at the
		// position after the leading blank cells.
		for (int i = 0; i < week; i++) {
			datalist.add(nulldata);
		}
		if (cur == null || cur.getCount() <= 0) {
			// 如果没取到，则为指定月份增加所有的数据
			for (int i = 0; i < lastday - 1; i++) {
				FaceInfo info = new FaceInfo();
				info.setYear(year);
				info.setMonth(month);
				info.setDay(i + 1);
				info.setMood(1);
				info.setWeather("");
				info.setContent("");
				info.setSex(1);
				info.setName("");
				info.setAge(30);
				db.insertData(info);
			}
			if (cur != null)
				cur.close();
			cur = db.fetchData(year, month);
			while (cur.moveToNext()) {
				FaceInfo info = new FaceInfo();
				// Only mood, content, id, day and name are copied from each row; year and month
				// stay unset on these objects.
				info.setMood(cur.getInt(cur.getColumnIndex("mc_mood")));
				info.setContent(cur.getString(cur.getColumnIndex("mc_c")));
				info.setId(cur.getInt(cur.getColumnIndex("mc_id")));
				info.setDay(cur.getInt(cur.getColumnIndex("mc_d")));
				info.setName(cur.getString(cur.getColumnIndex("mc_n")));
				datalist.add(info);
			}
		} else {
			while (cur.moveToNext()) {
				FaceInfo info = new FaceInfo();
				info.setMood(cur.getInt(cur.getColumnIndex("mc_mood")));
				info.setContent(cur.getString(cur.getColumnIndex("mc_c")));
				info.setId(cur.getInt(cur.getColumnIndex("mc_id")));
				info.setDay(cur.getInt(cur.getColumnIndex("mc_d")));
				info.setName(cur.getString(cur.getColumnIndex("mc_n")));
				datalist.add(info);
			}
		}
		cur.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch that reaches the activity is routed through the gesture detector.
		return this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag of more than 120 px to the left goes to the previous month; one of more than 120
		// px to the right goes to the next.
		if (e1.getX() - e2.getX() > 120) {
			// 关闭定时器
			MCListener.closeTimer();
			// 创建一个Intent
			Intent intent = new Intent();
			// Month 1 becomes month 12 of the previous year. Otherwise the year comes from the
			// year field, which onCreate set from info.
			info.setYear(info.getMonth() == 1 ? info.getYear() - 1 : year);
			info.setMonth(info.getMonth() == 1 ? 12 : info.getMonth() - 1);
			// 通过Bunlde对象存储需要传递的数据
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mcdata", info);
			intent.putExtras(mBundle);
			// 指定目标Class
			intent.setClass(MainCalendar.this, MainCalendar.class);
			// 启动目标Activity
			startActivity(intent);
			this.finish();
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			// 关闭定时器
			MCListener.closeTimer();
			// 创建一个Intent
			Intent intent = new Intent();
			// Month 12 becomes month 1 of the next year; any other month just adds one.
			info.setYear(info.getMonth() == 12 ? info.getYear() + 1 : info
					.getYear());
			info.setMonth(info.getMonth() == 12 ? 1 : info.getMonth() + 1);
			// 通过Bunlde对象存储需要传递的数据
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mcdata", info);
			intent.putExtras(mBundle);
			// 指定目标Class
			intent.setClass(MainCalendar.this, MainCalendar.class);
			// 启动目标Activity
			startActivity(intent);
			// Finishing this instance after starting the new one keeps a single calendar screen on
			// the back stack instead of one per swipe.
			this.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
