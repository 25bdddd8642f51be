/*
 * Stores the bound Weibo account in its own SQLite database through a private SQLiteOpenHelper.
 * The constructor opens the database for writing, the read, save and delete methods use that
 * connection, and Close must be called afterwards to release it. Saving first clears the table, so
 * at most one account remains stored.
 */
package com.lorralia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorralia.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/*绑定的微博帐号，保存在自己的数据库wb.db中*/
public class DataHelper {
	private static final String DB_NAME = "wb.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "users";
	private SQLiteDatabase db;
	private SqliteHelper dbHelper;

	private static class SqliteHelper extends SQLiteOpenHelper {
		public SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order here matches the cursor indexes 0 to 3 used in GetUserList.
			db.execSQL("CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY,userid TEXT,token TEXT,tokensecret TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, and with it the stored account.
			db.execSQL("DROP TABLE IF EXISTS users");
			onCreate(db);
		}
	}

	public DataHelper(Context context) {
		dbHelper = new SqliteHelper(context);
		// Opening happens here, so each DataHelper holds a connection until Close is called.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		db.close();
		dbHelper.close();
	}

	//已绑定的帐号列表
	public List<UserInfo> GetUserList(boolean isSimple) {
		List<UserInfo> userList = new ArrayList<UserInfo>();
		// Null columns select every column in table order, and rows come back sorted by id.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			UserInfo user = new UserInfo();
			user.setId(cursor.getInt(0));
			user.setUserId(cursor.getString(1));
			user.setToken(cursor.getString(2));
			user.setTokenSecret(cursor.getString(3));
			userList.add(user);
		}
		cursor.close();
		return userList;
	}

	//只绑定一个帐号：清空后保存，帐号的id总是1
	public long SaveUserInfo(UserInfo user) {
		// Clearing the table before inserting keeps a single bound account.
		db.delete(TABLE, null, null);
		ContentValues values = new ContentValues();
		values.put("userid", user.getUserId());
		values.put("token", user.getToken());
		values.put("tokensecret", user.getTokenSecret());
		// Android returns the new row id, or -1 if the insert fails.
		return db.insert(TABLE, null, values);
	}

	public int DelUserInfo(int id) {
		// Returns how many rows were deleted, 0 when no row has that id.
		return db.delete(TABLE, "id=?", new String[] { String.valueOf(id) });
	}
}
