/*
 * Stores dated entries in one SQLite table and exposes insert, delete, update, transaction and
 * query methods over it. open() must run before any data method, because it creates the helper and
 * the writable database that they all use, and close() releases that helper. The fetchAllData and
 * fetchData methods hand back open Cursors for the caller to read and close, while fetchDataInfo
 * and fetchDataByYear read and close their own cursor. Filters are built by joining the numeric
 * arguments into the WHERE text.
 */
package com.lorralia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorralia.bean.FaceInfo;

/*sqlite的数据库操作，可以实现增 删 改 查其中 查 部分方法分别提供了查询全部数据，根据id查找数据，根据year month day 查找数据，而且最后的结果是返回光标
 * */
public class DBAdapter {
	private static final String DB_NAME = "mc.db";		//数据库名字
	/**
	 * Raising this value makes onUpgrade drop and recreate the table, so every stored row is lost.
	 */
	private static final int DB_VERSION = 1;			//数据库版本号
	private static final String DB_TABLE = "mctable";	//数据库表名字
	/*数据库字段常量*/
	private static final String MC_ID = "mc_id";
	private static final String MC_YEAR = "mc_y";
	private static final String MC_MONTH = "mc_m";
	private static final String MC_DAY = "mc_d";
	private static final String MC_MOOD = "mc_mood";
	private static final String MC_WEATHER = "mc_w";
	private static final String MC_CONTENT = "mc_c";
	private static final String MC_SEX = "mc_s";
	private static final String MC_NAME = "mc_n";
	private static final String MC_AGE = "mc_a";
	/*创建表*/
	private static final String DB_CREATE =
	   "CREATE TABLE IF NOT EXISTS  mctable (mc_id INTEGER PRIMARY KEY,mc_y INTEGER,mc_m INTEGER,mc_d INTEGER,mc_mood INTEGER,mc_w TEXT,mc_c TEXT,mc_s INTEGER,mc_n TEXT,mc_a INTEGER)";
	private Context mContext = null;
	/**
	 * Stays null until open() succeeds, so a data method called before open, or after open failed,
	 * throws NullPointerException.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;

	/**
	 * SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade when the
	 * stored version is lower than DB_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
		   super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		   db.execSQL(DB_CREATE);// 创建表格
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
		           int newVersion) {
		   // 数据库版本升级：删除旧表后重新建表
		   db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
		   onCreate(db);
		}
	}

	//构造函数创建一个数据库管理类实例
	public DBAdapter(Context context) {
		this.mContext = context;
	}

	//打开数据库
	public void open() {
		// Errors are only printed, which leaves mSQLiteDatabase null and defers the failure to the
		// next data call.
		try {
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
	}

	//关闭数据库
	public void close() {
		try {
		// If open was never called, mDatabaseHelper is null and the resulting exception is caught
		// and printed.
		mDatabaseHelper.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	//向数据库插入数据
	public long insertData(FaceInfo fi) {
		ContentValues initValues = new ContentValues();
		initValues.put(MC_YEAR, fi.getYear());
		initValues.put(MC_MONTH, fi.getMonth());
		initValues.put(MC_DAY, fi.getDay());
		initValues.put(MC_MOOD, fi.getMood());
		initValues.put(MC_WEATHER, fi.getWeather());
		initValues.put(MC_CONTENT, fi.getContent());
		initValues.put(MC_SEX, fi.getSex());
		initValues.put(MC_NAME, fi.getName());
		initValues.put(MC_AGE, fi.getAge());
		// mc_id is INTEGER PRIMARY KEY, so SQLite assigns it; the call returns the new row id, or
		// -1 when the insert fails.
		return mSQLiteDatabase.insert(DB_TABLE, MC_ID, initValues);
	}

	//根据id删除一条数据
	public boolean deleteData(long id) {
		// True only when a row with that id existed and was removed.
		return mSQLiteDatabase.delete(DB_TABLE, MC_ID + "=" + id, null) > 0;
	}
	//删除全部数据
	public boolean deleteAllData() {
		// mc_id > 0 matches every id SQLite assigns on its own, since those start at 1; the result
		// is false when the table was already empty.
		return mSQLiteDatabase.delete(DB_TABLE, MC_ID + ">" + 0, null) > 0;
	}

	//开始事务
	public void beginTransaction() {
		// Pair each call with endTransaction on the same thread; only setTransactionSuccessful in
		// between lets the changes commit.
		mSQLiteDatabase.beginTransaction();
	}

	//标记事务成功
	public void setTransactionSuccessful() {
		mSQLiteDatabase.setTransactionSuccessful();
	}

	//结束事务，未标记成功则回滚
	public void endTransaction() {
		mSQLiteDatabase.endTransaction();
	}

	//查找全部数据保持到cursor中
	public Cursor fetchAllData() {
		// The projection puts MC_YEAR last, so read columns by name through getColumnIndex rather
		// than by position.
		return mSQLiteDatabase.query(DB_TABLE,
		          new String[]{MC_ID, MC_MONTH, MC_DAY,
		              MC_MOOD, MC_WEATHER, MC_CONTENT, MC_SEX, MC_NAME, MC_AGE, MC_YEAR}, 
		              null, null, null, null, null, null);
	}

	//查找制定id的数据，保存到cursor中
	public Cursor fetchData(long rowId) {
		Cursor cursor = mSQLiteDatabase.query(DB_TABLE,
		          new String[]{MC_ID, MC_MONTH, MC_DAY,
		        		  MC_MOOD, MC_WEATHER, MC_CONTENT, MC_SEX, MC_NAME, MC_AGE, MC_YEAR}, 
		          MC_ID + "=" + rowId, null, null, null, null);
		return cursor;
	}

	//查找制定id的数据，保存到cursor中
	public Cursor fetchData(int rowId) {
		Cursor cursor = mSQLiteDatabase.query(DB_TABLE,
		          new String[]{MC_ID, MC_MONTH, MC_DAY,
		        		  MC_MOOD, MC_WEATHER, MC_CONTENT, MC_SEX, MC_NAME, MC_AGE, MC_YEAR}, 
		          MC_ID + "=" + rowId, null, null, null, null);
		return cursor;
	}
	
	//查找指定年月日的所有数据
	public Cursor fetchData(int year, int month, int day) {
		// For example, (5, 3, 7) becomes the filter mc_y=5 and mc_m=3 and mc_d=7.
		Cursor cursor = mSQLiteDatabase.query(DB_TABLE,
		          new String[]{MC_ID, MC_MONTH, MC_DAY,
		        		  MC_MOOD, MC_WEATHER, MC_CONTENT, MC_SEX, MC_NAME, MC_AGE, MC_YEAR},
		          MC_YEAR+ "=" + year +" and "+MC_MONTH+"=" + month+" and "+MC_DAY+"="+day, null, null, null, null);
		return cursor;
	}

	//查找制定月的数据
	public Cursor fetchData(int year, int month) {
		// Matches every day of the given month and year.
		Cursor cursor = mSQLiteDatabase.query(DB_TABLE,
		          new String[]{MC_ID, MC_MONTH, MC_DAY,
		        		  MC_MOOD, MC_WEATHER, MC_CONTENT, MC_SEX, MC_NAME, MC_AGE, MC_YEAR}, 
		          MC_YEAR+ "=" + year +" and "+MC_MONTH+"=" + month, null, null, null, null);
		return cursor;
	}
	
	//查找指定年月日的数据
	public FaceInfo fetchDataInfo(int year, int month, int day) {
		Cursor cursor = null;
		// Returned even when no row matches, in which case it is still the freshly constructed
		// object.
		FaceInfo fi=new FaceInfo();
		try {
		cursor= mSQLiteDatabase.query(DB_TABLE,
		          new String[]{MC_ID, MC_MONTH, MC_DAY,
		        		  MC_MOOD, MC_WEATHER, MC_CONTENT, MC_SEX, MC_NAME, MC_AGE, MC_YEAR}, 
		          MC_YEAR+ "=" + year +" and "+MC_MONTH+"=" + month+" and "+MC_DAY+"="+day, null, null, null, null);
		// Only the first matching row is read, and its weather, sex, name and age columns are
		// selected but not copied.
		if (cursor != null&&cursor.moveToFirst()) {
            fi.setMood(cursor.getInt(cursor.getColumnIndex(MC_MOOD)));
            fi.setContent(cursor.getString(cursor.getColumnIndex(MC_CONTENT)));
            fi.setId(cursor.getInt(cursor.getColumnIndex(MC_ID)));
            fi.setDay(cursor.getInt(cursor.getColumnIndex(MC_DAY)));
            fi.setYear(cursor.getInt(cursor.getColumnIndex(MC_YEAR)));
            fi.setMonth(cursor.getInt(cursor.getColumnIndex(MC_MONTH)));
       
        }
		// Any exception is printed and ignored, and fi is still returned, possibly partly filled.
		cursor.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		return fi;
	}

	//根据年份查找制定心情的数据条数
	public int fetchDataByYear(int year, int mood) {
		int countmood=0;
		Cursor cursor = null;
		// The count(*) query, aliased mcount, always yields one row, holding 0 when no entry has
		// that year and mood.
		cursor = mSQLiteDatabase.rawQuery("SELECT count(*) mcount FROM "+DB_TABLE+" WHERE "+MC_YEAR+"="+year+" AND "+MC_MOOD + "="+mood,null);
        if(cursor != null && cursor.moveToFirst()) {
            int numCount = cursor.getColumnIndex("mcount");
            countmood = cursor.getInt(numCount);
        }
        // Unlike fetchDataInfo, a failure here is not caught and reaches the caller.
        cursor.close();
        return countmood;
	}	

	//根据id更新数据心情与文本内容
	public boolean updateData(int id, int mood,String content) {
		ContentValues updateValue = new ContentValues();
		updateValue.put(MC_MOOD, mood);
		updateValue.put(MC_CONTENT, content);
		// Only mood and content change, and the result is true when the id matched a row.
		return mSQLiteDatabase.update(DB_TABLE, updateValue, MC_ID + "="
		          + id, null) > 0;
	}
	
	//根据id更新人物姓名
	public boolean updateDataName(int id, String name) {
		ContentValues updateValue = new ContentValues();
		updateValue.put(MC_NAME, name);
		// Updates only the name column, leaving mood and content as they were.
		return mSQLiteDatabase.update(DB_TABLE, updateValue, MC_ID + "="
		          + id, null) > 0;
	}
	
}
