/*
 * Lets the user pick a picture for the day's mood entry, either from a gallery picker or by
 * switching to MoodVideoActivity, and forwards the chosen file path to EditCalendar. onCreate
 * loads the inherited info record from the mcdata extra or today's database row, sizes the image
 * area, and shows a preset image when an imagesname extra arrives. onActivityResult fills
 * photopath from the picker and reveals the confirm row. The confirm handler reads photopath at
 * click time, so it sends the latest choice. The static Operation flag, shared with
 * MoodVideoActivity, decides where cancelling returns.
 */
package com.lorralia.moodcalendar;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.TimeUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/*********照片心情窗口的截取部分*********/
public class PhotoGallery extends MenuActivity {
	private ImageView mImageView;
	private Button mopen;
	private Button mcamera;
	private Button mcancel;
	private Button mok;
	/**
	 * Absolute path of the chosen picture; the confirm row stays hidden while it is null.
	 */
	private String photopath;
	private TextView mtextview;
	private TextView mtextviewimg;
	/**
	 * Read here and in MoodVideoActivity: 1 sends cancel and quit to MainCalendar, and any other
	 * value sends them to EditCalendar.
	 */
	public static int Operation=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogallery);

		if (getIntent().getSerializableExtra("mcdata") != null)
			info = (FaceInfo) getIntent().getSerializableExtra("mcdata");
		else {
			final DBAdapter db = new DBAdapter(this);
			db.open();
			int year = TimeUtil.getYear(new Date().getTime());
			int month = TimeUtil.getMonth(new Date().getTime());
			int today = TimeUtil.getDay(new Date().getTime());
			info = db.fetchDataInfo(year, month, today);
			db.close();
		}

		mImageView = (ImageView) findViewById(R.id.mImage);
		mopen = (Button) findViewById(R.id.mopen);
		mok = (Button) findViewById(R.id.mok);
		mtextviewimg = (TextView) findViewById(R.id.mtextviewimg);
		mtextview = (TextView) findViewById(R.id.mtextview);
		mcamera = (Button) findViewById(R.id.mcamera);
		mcancel = (Button) findViewById(R.id.doquit);

		mopen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MCListener.closeTimer();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1 is passed, but onActivityResult does not check it, so any
				// successful result is treated as a picked image.
				startActivityForResult(intent, 1);
			}
		});
		
		mcamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MCListener.closeTimer();
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("mcdata", info);
				intent.putExtras(mBundle);
				// info goes along so the camera screen works on the same record.
				intent.setClass(PhotoGallery.this,MoodVideoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		mcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MCListener.closeTimer();
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("mcdata", info);
				intent.putExtras(mBundle);
				intent.setClass(PhotoGallery.this,Operation==1?MainCalendar.class:EditCalendar.class);
				startActivity(intent);
				finish();
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout imglayout=(LinearLayout)findViewById(R.id.imglayout);
		ViewGroup.LayoutParams parm=imglayout.getLayoutParams();
		// The band is picked by width but subtracted from height: a 480x800 screen is not over 480
		// wide, so it uses 173, and the area is 800 - 173 = 627 pixels tall.
		int minus=(dm.widthPixels > 480) ? 230 : (dm.widthPixels > 320) ? 173 : (dm.widthPixels > 240) ? 130 : 93;
			parm.height = dm.heightPixels-minus;
		imglayout.setLayoutParams(parm);
		
		// The extra is treated as a bare file name and prefixed with the mcdata directory, so
		// 12345mwb.jpg becomes the external storage path ending in /mcdata/12345mwb.jpg.
		if (getIntent().getStringExtra("imagesname") != null) {
			String mcpath=Environment.getExternalStorageDirectory()
			+ "/mcdata/";
			photopath=mcpath+getIntent().getStringExtra("imagesname");
			Bitmap bitmap = BitmapFactory.decodeFile(photopath);
			mImageView.setImageBitmap(bitmap);

			mtextview.setVisibility(android.view.View.GONE);
			mtextviewimg.setVisibility(android.view.View.GONE);
			mtextview.setText("");

		}
		// In onCreate photopath is non-null only when the imagesname branch above ran.
		if (photopath != null) {

			findViewById(R.id.moklayou).setVisibility(
					android.view.View.VISIBLE);
			mok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					MCListener.closeTimer();
					Intent intent = new Intent();
					intent.putExtra("imagesname", photopath);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mcdata", info);
					intent.putExtras(mBundle);
					intent.setClass(PhotoGallery.this, EditCalendar.class);
					startActivity(intent);
					finish();
				}
			});
		} else
			findViewById(R.id.moklayou).setVisibility(android.view.View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled; a cancelled picker leaves the screen and photopath unchanged.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);

			// 取第一行的_data列作为图片路径
			if (cursor.moveToNext()) {
	            photopath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			// If the cursor had no row, photopath keeps whatever value it held before.
			cursor.close();
			try {
		
				// The image is displayed from the content stream rather than from the path, so it
				// shows even when no _data path was found.
				InputStream in = cr.openInputStream(uri);

				Bitmap bitmap = BitmapFactory.decodeStream(in);

				mImageView.setImageBitmap(bitmap);
				in.close();

				mtextviewimg.setVisibility(android.view.View.GONE);
				mtextview.setVisibility(android.view.View.GONE);
				mtextview.setText("");
				// Setting the listener again replaces the one set in onCreate; both read the
				// photopath field when clicked.
				if (photopath != null) {

					findViewById(R.id.moklayou).setVisibility(
							android.view.View.VISIBLE);
					mok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							MCListener.closeTimer();
							Intent intent = new Intent();
							intent.putExtra("imagesname", photopath);
							 Bundle mBundle = new Bundle();
							 mBundle.putSerializable("mcdata", info);
							 intent.putExtras(mBundle);
							intent.setClass(PhotoGallery.this, EditCalendar.class);
							startActivity(intent);
							finish();
						}
					});
				} else
					findViewById(R.id.moklayou).setVisibility(
							android.view.View.GONE);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Confirm sets WeiBoActivity.Operation to 2 and opens WeiBoActivity with the bindwb extra, and
	 * cancel returns to MainCalendar; both stop MCListener's timer first.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("应用程序检测到您未绑定微博，您是否要绑定？\n绑定微博后您的心情可被同步到您的微博中,与所有人一起分享你的心情~");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						try {
							MCListener.closeTimer();
							WeiBoActivity.Operation=2;
							Intent intent = new Intent();
							intent.putExtra("bindwb", "bindwb");
							intent.setClass(PhotoGallery.this, WeiBoActivity.class);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MCListener.closeTimer();
						Intent intent = new Intent();
						intent.setClass(PhotoGallery.this, MainCalendar.class);
						startActivity(intent);
						finish();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false lets key-up events go on to default handling.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves for MainCalendar without the mcdata extra and ignores Operation, unlike the
		// cancel button; other keys go to MenuActivity's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENDCALL) {
			MCListener.closeTimer();
			Intent intent = new Intent();
			intent.setClass(PhotoGallery.this, MainCalendar.class);
			startActivity(intent);
			finish();

			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

}
