/*
 * Base activity that gives each screen a bottom menu bar and three popup grid menus: mood,
 * statistics and system. These menus share one PopupWindow `pw` and the static show flags, so
 * calling the same init method twice opens and then closes its menu. Each init method fills
 * `resArray` and `title` before it creates an `ImageAdapter`, and the adapter builds one clickable
 * cell per icon. The system menu leads through `initFileInput` to `exportData`, or to
 * `dialogimport` and `importData`. These exchange mood rows as `<imc>`-separated text lines with a
 * file and, after an import, restart `MainCalendar`.
 */
package com.lorralia.moodcalendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.bean.UserInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.DataHelper;
import com.lorralia.util.TokenUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MenuActivity extends KeyDownActivity{
	protected String TAG = getClass().getSimpleName(); // log tag
	/**
	 * `resArray` and `title` are parallel: cell i shows `resArray[i]` with label `title[i]`.
	 * `getCount` follows `resArray`, so `title` must be at least as long. The adapter reads these
	 * fields live, so replacing them also changes a grid that is still showing.
	 */
	protected int[] resArray={R.drawable.emotion_smile,R.drawable.camera,R.drawable.wbo,R.drawable.wap};
	protected String[] title={"写心情","拍心情","微   博"," 开心吧"};
	protected FaceInfo info;
	public static boolean isCanIndex = false ;
	public static Thread canIndexThread;
	/**
	 * Static, and recomputed in every `onCreate`: true exactly when `DataHelper` returns a
	 * non-empty user list.
	 */
	public static boolean isBindWb = false; //是否绑定过微博
    /**
     * These flags are static, so they are shared by every MenuActivity subclass. flag1 is the mood
     * menu, flag2 the statistics menu and flag4 the system menu. flag3 is only set by closePw(3).
     */
    protected static boolean show_flag1 =false;
    protected static boolean show_flag2 =false;
    protected static boolean show_flag3 =false;
    protected static boolean show_flag4 =false;
    /**
     * Shared by the mood, statistics and system menus; opening any one of them first dismisses
     * whatever `pw` currently holds.
     */
    protected PopupWindow pw =null;
    private PopupWindow pwad;
    private PopupWindow pwmsg; //用于放置消息处理PW
    protected LayoutInflater inflater=null;
    protected GridView grid1=null;
    protected TextView msgtv=null;
	protected Button m_weibo,m_calendar,m_mood,m_menu;
	Button cancel;
	/**
	 * Static and shared by all screens; it stays 320 until the first `onCreate` stores the real
	 * display width.
	 */
	public static int swidth=320;
	/**
	 * Vertical offset from the bottom edge for the grid popups, so that they sit just above the
	 * menu bar.
	 */
	private int menuHeight=71;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Width bands choose the offset, for example 400px wide is not over 480 but is over 320,
		// so `menuHeight` is 80.
		if(dm.widthPixels>480){
			menuHeight=95;
		}else if(dm.widthPixels>320){
			menuHeight=80;
		}else if(dm.widthPixels>240){
			menuHeight=66;
		}else{
			menuHeight=45;
		}
		swidth=dm.widthPixels;
		DataHelper dbHelper = new DataHelper(this);
		List<UserInfo> userList = dbHelper.GetUserList(true);
		dbHelper.Close();
		if(userList.isEmpty()){
			isBindWb = false;
		}else{
			isBindWb = true;
		}
	}

	
	/**
	 * Returns a plain View, so that PopupWindow.showAtLocation(findViewById(..), ..) picks its
	 * View overload on SDKs whose findViewById is generic.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * 设置底部菜单
	 * @param dm
	 */
	public void setMenuViews(DisplayMetrics dm,boolean re){
		// Must run after a layout with `op` and the four menu buttons is set. Otherwise
		// `findViewById` returns null and the first call on it throws.
		LinearLayout menubar = (LinearLayout)findViewById(R.id.op);
		m_calendar = (Button)findViewById(R.id.m_calendar);
		m_mood = (Button)findViewById(R.id.m_mood);
		m_weibo = (Button)findViewById(R.id.m_weibo);
		m_menu = (Button)findViewById(R.id.m_menu);
		// Only the calendar button is built with the `re` flag; the other three use the
		// two-argument `MCListener`.
		m_calendar.setOnClickListener(new MCListener(this, info,re));
		m_weibo.setOnClickListener(new MCListener(this, info));
		m_mood.setOnClickListener(new MCListener(this, info));
		m_menu.setOnClickListener(new MCListener(this, info));
		ViewGroup.LayoutParams menubarparm = menubar.getLayoutParams();
		// Each band gives the bar a few pixels less than the popup offset from `onCreate`, for
		// example 600px wide makes the bar 90 and `menuHeight` 95.
		if(dm.widthPixels>480){
			menubarparm.height=90;
		}else if(dm.widthPixels>320){
			menubarparm.height=75;
		}else if(dm.widthPixels>240){
			menubarparm.height=65;
		}else{
			menubarparm.height=40;
		}
		menubar.setLayoutParams(menubarparm);
	}
	
	/**
	 * 初始化心情按钮PopupWindow
	 */
	public void initMenu(){
		try{
		// Toggle: when the mood flag is clear the menu is built and shown, and when it is set the
		// menu is dismissed.
		if (!show_flag1){
			if (pw != null) {
				pw.dismiss();
			}			
				// The arrays must be replaced before `new ImageAdapter`, because the adapter draws
				// whatever these fields hold when the grid asks for views.
				resArray=new int[]{R.drawable.emotion_smile,R.drawable.camera,R.drawable.picture,R.drawable.wbo};
				title=new String[]{"写心情","拍心情","晒心情","微   博"}; 
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.menu,null);
				grid1 = (GridView)view.findViewById(R.id.menuGridChange);
				grid1.setAdapter(new ImageAdapter(this));
				grid1.invalidate();
				pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);			
				// The anchor view only supplies the window token. `Gravity.BOTTOM` with
				// y=`menuHeight` places the popup that far above the screen bottom.
				pw.showAtLocation(findViewById(R.id.m_mood), Gravity.BOTTOM, 0, menuHeight);
				show_flag1 = true;			
		} else {
			show_flag1 = false;
			if (pw != null) {
				pw.dismiss();
			}
		}
		// The other flags are cleared so that the next press of a different menu opens it instead
		// of treating it as already shown.
		show_flag2=false;
		show_flag3=false;
		show_flag4=false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化心情按钮PopupWindow
	 */
	public void initMenuWB(){
		try{
		// Three-item variant of `initMenu`. It toggles the same `show_flag1`, so calling
		// `initMenu` right after this one closes the popup instead of switching it.
		if (!show_flag1){
			if (pw != null) {
				pw.dismiss();
			}			
				resArray=new int[]{R.drawable.emotion_smile,R.drawable.camera,R.drawable.wap};
				title=new String[]{"写心情","拍心情","主  页"}; 
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.menu,null);
				grid1 = (GridView)view.findViewById(R.id.menuGridChange);
				grid1.setAdapter(new ImageAdapter(this));
				grid1.invalidate();
				pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);			
				pw.showAtLocation(findViewById(R.id.m_mood), Gravity.BOTTOM, 0, menuHeight);
				show_flag1 = true;			
		} else {
			show_flag1 = false;
			if (pw != null) {
				pw.dismiss();
			}
		}
		show_flag2=false;
		show_flag3=false;
		show_flag4=false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 初始化消息
	 * @param msg
	 */
	public void initMsgstr(String msg){
		// Each call replaces any message popup still showing. It sits at a fixed 200px above the
		// bottom, not scaled like the grid menus.
		try{
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.msg,null);
			msgtv = (TextView)view.findViewById(R.id.msgstr);
			msgtv.setText(msg);
			if(pwmsg != null)
				pwmsg.dismiss();
			pwmsg = new PopupWindow(view,LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);				
			pwmsg.showAtLocation(findViewById(R.id.m_mood), Gravity.BOTTOM, 0, 200);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 初始化统计
	 */
	public void initCount(){
		try{
		// Same toggle pattern, keyed on `show_flag2`, with a two-item year/month grid.
		if (!show_flag2){
			if (pw != null) {
				pw.dismiss();
			}	
				resArray=new int[]{R.drawable.calendar_year,R.drawable.calendar_month}; 
				title=new String[]{"按年统计","按月统计"}; 
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.menu,null);
				grid1 = (GridView)view.findViewById(R.id.menuGridChange);
				grid1.setAdapter(new ImageAdapter(this));
				pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);				
				pw.showAtLocation(findViewById(R.id.m_mood), Gravity.BOTTOM, 0, menuHeight);					
				show_flag2 = true;			
		} else {
			show_flag2 = false;
			if (pw != null) {
				pw.dismiss();
			}
		}
		show_flag1=false;
		show_flag3=false;
		show_flag4=false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 系统菜单
	 */
	public void initSystemMenu(){
		try{
		// Toggles on `show_flag4` and anchors on the bar `op` instead of the mood button.
		if (!show_flag4){
			if (pw != null) {
				pw.dismiss();
			}	
				resArray=new int[]{R.drawable.doc_import,R.drawable.doc_export,R.drawable.help,R.drawable.quit}; 
				title=new String[]{"导 入","导 出","帮 助","退 出"}; 
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.menu,null);
				grid1 = (GridView)view.findViewById(R.id.menuGridChange);
				grid1.setAdapter(new ImageAdapter(this));
				pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);				
				pw.showAtLocation(findViewById(R.id.op), Gravity.BOTTOM, 0, menuHeight);					
				show_flag4 = true;			
		} else {
			show_flag4 = false;
			if (pw != null) {
				pw.dismiss();
			}
		}
		show_flag1=false;
		show_flag2=false;
		show_flag3=false;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Builds a fresh cell for every position and ignores `convertView`. `getItem` returns the
     * drawable resource id and `getItemId` the position.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        public ImageAdapter(Context context) {
            this.context = context;
        }
        public int getCount() {
            return resArray.length;
        }
        public Object getItem(int position) {
            return resArray[position];
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	LinearLayout linear=new LinearLayout(context);
        	linear.setOrientation(LinearLayout.VERTICAL);
        	ImageView iv = new ImageView(context);
            // The cast requires each drawable in `resArray` to be a bitmap; any other drawable
            // type throws `ClassCastException` here.
            iv.setImageBitmap(((BitmapDrawable)context.getResources()
                    .getDrawable(resArray[position]))
                    .getBitmap());
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params2.gravity=Gravity.CENTER;
            linear.addView(iv,params2);
            TextView tv = new TextView(context);
            tv.setTextSize(10);
            tv.setText(title[position]);
            LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params3.gravity=Gravity.CENTER;
            linear.addView(tv,params3);
            // The cell id is set to its drawable resource id. Every cell gets an identically
            // constructed `MCListener`, so this id is what tells one tapped item from another.
            linear.setId(resArray[position]);
            linear.setOnClickListener(new MCListener(MenuActivity.this, info));
            return linear;
        }
    }
	
    /**
     * 按钮处理
     * @param who
     */
    public void closePw(int who){  	    	
    	 // For 1, 2 or 3, only the flags change: the matching menu is marked open and nothing is
    	 // shown. A later init call for that menu therefore closes it. Any other value dismisses
    	 // `pw` and clears all flags, but only when `pw` is non-null.
    	 if(who==1){
    		 show_flag1=true;
    		 show_flag2=false;
    		 show_flag3=false;		 
    		 show_flag4=false;
    	 }else if(who==2){
    		 show_flag2=true;
    		 show_flag1=false;
    		 show_flag3=false;  
    		 show_flag4=false;
    	 }else if(who==3){
    		 show_flag3=true;
    		 show_flag2=false;
    		 show_flag1=false;
    		 show_flag4=false;
    	 }else{
    		 if (pw != null) {
 				 if(pw.isShowing()){
 					 pw.dismiss();
 				 }	 		
    		 show_flag1=false;
    		 show_flag2=false;
    		 show_flag3=false;
    		 show_flag4=false;
    		 }
    	 }
     }
    
    /**
     * 窗口处理
     * @param who
     */
    public void closeAdPw(int who){  	    	
    	// `who` is not consulted; the ad popup is dismissed only if it exists and is showing.
    	if(pwad!=null&&pwad.isShowing())
    		pwad.dismiss();
    }
    
    
    /**
     * 初始化导入导出输入框
     * @param mode
     */
    public void initFileInput(final int mode){
		// `mode` 2 means export and any other value means import. The path field starts with the
		// last exported name stored under `FNAME`, or the default path.
		final View view = LayoutInflater.from(this).inflate(R.layout.fileinput, null);
	    final AlertDialog dlg = new AlertDialog.Builder(this).setView(view).create() ;
	    dlg.show();  
	    final SharedPreferences settings = getPreferences(MODE_PRIVATE); 
	    final EditText filename = (EditText)view.findViewById(R.id.filename);
	    String fname = settings.getString("FNAME", "/sdcard/mcdata.txt"); 
	    if(fname!=null)
	    	filename.setText(fname);
	    Button ok = (Button)view.findViewById(R.id.dook);
	    if(mode==2)
	    	ok.setText(" 导  出  "); 
	    ok.setOnClickListener(new OnClickListener(){			 
		 		@Override
		 		public void onClick(View v) {
		 			// The dialog closes before the work starts, and export then runs on the UI
		 			// thread.
		 			dlg.dismiss() ;	
		 			if(mode==2){
                        if(exportData(filename.getText().toString())){
                            //保存新的文件名称
                            SharedPreferences.Editor editor = settings.edit();
                            // The path is remembered only after a successful export; import never
                            // updates `FNAME`.
                            editor.putString("FNAME", filename.getText().toString());
                            editor.commit();
                            showResult("成功","恭喜，导出心情日历成功!您的心情日历被导出到sdcard中，目录是："+filename.getText().toString()+"。" +
		 		    				"您可以把它复制到电脑或者U盘中，当您更换手机或者心情日历数据意外丢失时,即可通过导入功能恢复。",14);
                        }else{
                        	showResult("失败","导出心情日历失败,请检查您是否输入是错误的文件路径!",14);
                        }
		 			}else{
		 				dialogimport(filename.getText().toString());
		 			}
		 		}
		 }); 
	    cancel = (Button)view.findViewById(R.id.docancel);
	    cancel.setOnClickListener(new OnClickListener(){			 
		 		@Override
		 		public void onClick(View v) {
		 			dlg.dismiss() ;	
		 		}
		 });
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item is added so that the options menu can be opened at all.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		initSystemMenu();
		// Returning false keeps the system options menu from opening, so the custom system popup
		// appears in its place.
		return false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			initSystemMenu();
			// Highlights `m_menu`, which is null unless `setMenuViews` has run.
			new MCListener(this, info,false).setButtonSelected(m_menu);
		}
		return super.onKeyUp(keyCode, event);
	}	
	
	/**
	 * 检查因特网连接
	 * @param strURL
	 * @param strEncoding
	 * @return
	 */
	public boolean checkInternetConnection(String strURL, String strEncoding) {
        // 连接超时时间，单位（秒）
        int intTimeout = 5;
        // True only when the server answers HTTP 200 within the 5-second connect timeout. Any
        // exception, such as a bad URL or no network, gives false.
        boolean isExist = false; // 是否存在网络连接及从服务器获取指定数据          
        try {
            // 建立URL连接及指定输入字符编码
            URL url = new URL(strURL);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();           
            // 指定HTTP请求类型
            urlConnection.setRequestMethod("GET");
            // 设置输入输出标志
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // 设置客户端类型
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
            // 设置指定输入字符编码
            urlConnection.setRequestProperty("Content-type", "text/html; charset=" + strEncoding);
            // 指定超时时间
            urlConnection.setConnectTimeout(intTimeout * 1000);
            // 连接URL
            urlConnection.connect();
            int rc = urlConnection.getResponseCode();
            if(rc == HttpURLConnection.HTTP_OK){
                isExist = true;
            }else{
                isExist = false;
            }
        } catch (Exception e) {
              e.printStackTrace();
              isExist=false;
        }
        return isExist;
    }

    /**
     * 导入表
     * @throws IOException 
     */
    public boolean importData(DBAdapter db,final String filename) throws IOException{   	
    	// Returns false without touching the database when the file is missing. Otherwise, in one
    	// transaction, it deletes every row and inserts one per parsed line. An `IOException`
    	// still propagates after `endTransaction`.
    	File filePath = new File(filename);
    	if(filePath.exists()){
    		db.beginTransaction();
    		try{
    		db.deleteAllData();
        	BufferedReader br = new BufferedReader(new FileReader(filePath));
        	try{
        	String tempdata = null;
        	while((tempdata=br.readLine())!=null){
            	FaceInfo info =new FaceInfo();
            	// Pieces come from `TokenUtil` split on `<imc>`. Pieces 0 to 3 are year, month,
            	// day and mood; 4 and 5 are the optional content and name.
            	String[] temparray = TokenUtil.getStringArray(tempdata, "<imc>");
            	// Lines with fewer than four fields are skipped. A non-numeric field among the
            	// first four throws NumberFormatException; by then the table is already cleared
            	// but the rollback below restores every row it held before.
            	if(temparray!=null&&temparray.length>=4){
	        		info.setYear(Integer.parseInt(temparray[0]));
	        		info.setMonth(Integer.parseInt(temparray[1]));
	        		info.setDay(Integer.parseInt(temparray[2]));
	        		info.setMood(Integer.parseInt(temparray[3]));
	        		if(temparray.length>4)
	         		   info.setContent(temparray[4].trim());       		
	        		if(temparray.length>5)
	           		   info.setName(temparray[5].trim());           		  
	        		db.insertData(info);
	        		System.out.println(temparray);
    			}
    		} 
        	}finally{
            br.close();
        	}
        	// Reached only when every line was read and parsed, so the delete and all inserts are
        	// committed together.
        	db.setTransactionSuccessful();
    		}finally{
    		db.endTransaction();
    		}
    		return true;
    	}    	    
		return false;
    }
    
    
    
    /**
     * 导出表
     */
    public boolean exportData(String fname){
	    	// Returns false when the file cannot be opened for writing or any later step throws,
	    	// and true after all rows are written, one per line. `mc_id` is read but not written
	    	// out.
	    	try {
				File filePath = new File(fname);
				BufferedWriter bw =null; 
				try{
				  bw = new BufferedWriter(new FileWriter(filePath));
				}catch(Exception e){
					return false;
				}
				// The database is opened only after the writer was created, so a bad path returns
				// before any database work.
				DBAdapter db = new DBAdapter(this);         
			    db.open();  
			    Cursor cur = db.fetchAllData();
			    try{
			    if(cur!=null)
			    while(cur.moveToNext()){
			    	FaceInfo info = new FaceInfo();
			    	info.setMood(cur.getInt(cur.getColumnIndex("mc_mood")));
			    	info.setContent(cur.getString(cur.getColumnIndex("mc_c")));
					info.setId(cur.getInt(cur.getColumnIndex("mc_id") ));   	    	
					info.setYear(cur.getInt(cur.getColumnIndex("mc_y")));
					info.setMonth(cur.getInt(cur.getColumnIndex("mc_m")));
					info.setDay(cur.getInt(cur.getColumnIndex("mc_d")));
					info.setName(cur.getString(cur.getColumnIndex("mc_n")));
					if(info.getContent()==null) info.setContent("");
					if(info.getName()==null) info.setName("");
                    // A row turns into Y<imc>M<imc>D<imc>mood<imc>content <imc>name followed by a
                    // space. A null content or name is written as an empty text.
                    String s=info.getYear()+"<imc>"+info.getMonth()+"<imc>"+info.getDay()+"<imc>"+info.getMood()+"<imc>"+
                    info.getContent()+" <imc>"+info.getName()+" ";
                    bw.write(s);
                    bw.newLine();
			    } 
				bw.flush();
			    }finally{
			    // The `finally` block closes the cursor, the database and the writer on both
			    // success and failure.
			    cur.close();
				db.close();
				bw.close();
			    }
			} catch (Exception e) {
				return false;
			} 
        return true;
    }
    
    
    
    /**
     * import 导入心情日历
     */
    protected void dialogimport(final String fname){
	     // Confirmation dialog for an import that replaces all data. On success it closes the
	     // `MCListener` timer, starts `MainCalendar` with a success message and the `info` field
	     // as extras, and finishes this activity. A missing file or any exception shows a failure
	     // result instead.
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage("您的心情日历将被新导入的心情日历覆盖，您确认要导入吗？");
	     builder.setTitle("导入心情日历");
	     builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	             dialog.dismiss();
				 DBAdapter db = new DBAdapter(MenuActivity.this);
				 try{					
					 db.open();
					 if(importData(db,fname)){
                            db.close();
                            MCListener.closeTimer();
                            Intent intent=new Intent();
 			    			Bundle mBundle=new Bundle();
 			    			// This is the activity's `info` field, not anything read from the
 			    			// import file.
 			    			mBundle.putSerializable("mcdata", info);
                            intent.putExtra("SuccessImport","恭喜，导入心情日历成功!");
 						    intent.putExtras(mBundle);
 						    intent.setClass(MenuActivity.this, MainCalendar.class);
 						    MenuActivity.this.startActivity(intent);
 						    MenuActivity.this.finish();
					 }else{
					     db.close();
					     showResult("失败","文件不存在!",15); 
					 }
				 }catch(Exception e){
					 db.close();
					 showResult("失败","导入心情日历失败",15);
					 e.printStackTrace();
				 }
	         }
	     });

	     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	             dialog.dismiss();
	         }
	     });
	     
	     builder.create().show();
	 } 
    
	OnClickListener dlgbtnOnClickListener = new OnClickListener() {
							public void onClick(View v) {
								System.out.println("aaaaaa");
							}
				};
				
}
