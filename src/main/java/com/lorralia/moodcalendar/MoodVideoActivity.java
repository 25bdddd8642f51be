/*
 * Shows a full-screen landscape camera preview so the user can take a photo for a mood entry or
 * leave for another calendar screen. onCreate loads the FaceInfo record from the mcdata extra or
 * from today's database row, then wires two buttons. SurfaceListener opens the camera when the
 * preview surface appears and releases it when the surface goes away. The camera field is shared
 * by the surface callbacks, the button handlers, onKeyDown and PictureCallbackListener. A taken
 * picture is written as a JPEG under the external storage mcdata directory, and its path goes to
 * EditCalendar along with info.
 */
package com.lorralia.moodcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class MoodVideoActivity extends Activity {
	/**
	 * Null until surfaceCreated opens it, and set back to null after each release, which the null
	 * checks elsewhere rely on.
	 */
	Camera camera;
	SurfaceView sfview;
	/**
	 * Passed on under the mcdata extra to whichever activity this one starts next.
	 */
	protected FaceInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An incoming mcdata extra is used first; otherwise the record for today's date is read
		// from the database, which is closed right after the one fetch.
		if(getIntent().getSerializableExtra("mcdata")!=null)
		{
			info=(FaceInfo)getIntent().getSerializableExtra("mcdata");
		}
		else {
			final DBAdapter db=new DBAdapter(this);
			db.open();
			int year=TimeUtil.getYear(new Date().getTime());
			int month=TimeUtil.getMonth(new Date().getTime());
			int today=TimeUtil.getDay(new Date().getTime());
				info=db.fetchDataInfo(year, month, today);
			db.close();
		}
		
		Window window = getWindow();
		// requestWindowFeature must run before setContentView below, because window features
		// cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.moodvideoactivity);
		sfview = (SurfaceView) this.findViewById(R.id.msurfaceview);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Camera setup waits for SurfaceListener, since the preview needs a surface that already
		// exists.
		sfview.getHolder().addCallback(new SurfaceListener());
		sfview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sfview.getHolder().setFixedSize(176, 144); // 设置将要预览的分辨率

		LinearLayout msurlayout = (LinearLayout) findViewById(R.id.msurlayout);
		ViewGroup.LayoutParams params = msurlayout.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The height is the screen height minus a step picked by height band: 800 pixels is over
		// 480, so 800 - 91 = 709, and 300 pixels gives 300 - 63 = 237.
		int minus=(dm.heightPixels > 480) ? 91 : (dm.heightPixels > 320) ? 75 : (dm.heightPixels > 240) ? 63 : 43;
			params.height = dm.heightPixels-minus;
		msurlayout.setLayoutParams(params);

		Button docamera = (Button) this.findViewById(R.id.docamera);
		docamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Does nothing while the camera is closed; the captured data arrives later in
				// PictureCallbackListener.
				if (camera != null)
					camera.takePicture(null, null, new PictureCallbackListener());
			}
		});
		
		Button doquit = (Button) this.findViewById(R.id.doquit);
		doquit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					// The camera is released before leaving. PhotoGallery.Operation 1 routes to
					// MainCalendar, and any other value routes to EditCalendar.
					if (camera != null) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}
					
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mcdata", info);
					intent.putExtras(mBundle);
					intent.setClass(MoodVideoActivity.this,
							PhotoGallery.Operation==1?MainCalendar.class:EditCalendar.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back and end-call leave like the quit button and also stop MCListener's timer; the
		// camera is not released here, so its release is left to surfaceDestroyed.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENDCALL) {
			try{			
			MCListener.closeTimer();
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mcdata", info);
					intent.putExtras(mBundle);
					intent.setClass(MoodVideoActivity.this,
							PhotoGallery.Operation==1?MainCalendar.class:EditCalendar.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (camera != null && event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:// 聚焦
				camera.autoFocus(null);
				break;
			case KeyEvent.KEYCODE_CAMERA:// 快门
			case KeyEvent.KEYCODE_DPAD_CENTER:// 快门
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_MENU:// 模式(主菜单)
				camera.takePicture(null, null, new PictureCallbackListener());
				break;
			default:
				try {
				
					camera.stopPreview();
					camera.release();
					camera = null;
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mcdata", info);
					intent.putExtras(mBundle);
					intent.setClass(MoodVideoActivity.this,
							EditCalendar.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		// Returning true consumes every key, even when nothing was done with it.
		return true;// 覆蓋组建按键
	}

	/**
	 * Confirm releases the camera if it is open, finishes, and ends the process with
	 * System.exit(0); cancel only dismisses.
	 */
	protected void dialogexit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要退出心情日历吗？");
		builder.setTitle("退出");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						try {
							if (camera != null) {
							camera.stopPreview();
							camera.release();
							camera = null;
							}
							MoodVideoActivity.this.finish();
							System.exit(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private final class SurfaceListener implements SurfaceHolder.Callback {
		/**
		 * Set only after startPreview succeeds; surfaceDestroyed releases the camera only while
		 * this is true.
		 */
		private boolean preview = false;

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/**
		 * Opens the default camera, sizes the preview to the display's width and height, requests
		 * JPEG at quality 35, then binds the preview to this holder and starts it.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera = android.hardware.Camera.open();

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Camera.Parameters par = camera.getParameters();

				par.set("orientation", "portrait");
				// If any call in this block throws, preview stays false and surfaceDestroyed will
				// not release the camera, so the catch below releases it.
				par.setPreviewSize(display.getWidth(), display.getHeight());
				
				par.setPictureFormat(ImageFormat.JPEG);
				par.set("jpeg-quality", 35);
				camera.setParameters(par);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				preview = true;
			} catch (Exception e) {
				System.out.print("fuck:" + e.toString());
				e.printStackTrace();
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}

		}

		public void surfaceDestroyed(SurfaceHolder arg0) {
			if (camera != null && preview) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}

	private final class PictureCallbackListener implements
			android.hardware.Camera.PictureCallback {

		/**
		 * Decodes the JPEG bytes and re-encodes them at quality 100 into a file named from the
		 * current millis, e.g. 12345mwb.jpg; the camera is released only after the write succeeds.
		 */
		public void onPictureTaken(byte[] data, Camera arg1) {
			long thetimes = new java.util.Date().getTime();
			boolean saved = false;
			try {

				String mcpath = Environment.getExternalStorageDirectory()
						+ "/mcdata";
				File dirfile = new File(mcpath);
				if (!dirfile.exists())
					dirfile.mkdirs();

				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				System.out.println(Environment.getExternalStorageDirectory());

				File file = new File(mcpath,
						thetimes + "mwb.jpg");

				FileOutputStream outStream = new FileOutputStream(file);

				// The stream is closed even if compress throws; the exception then skips both the
				// saved flag and the camera release.
				try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} finally {
				outStream.close();
				}
				saved = true;
				camera.stopPreview();
				camera.release();
				camera = null;

			} catch (Exception e) {
				System.out.print("fuck2:" + e.toString());
				e.printStackTrace();
			}
			// This runs whether or not saving succeeded, and the path is built from the same
			// timestamp; it is passed on only when the photo was saved.
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mcdata", info);
			intent.putExtras(mBundle);
			intent.putExtra("imagesname", Environment
					.getExternalStorageDirectory()
					+ "/mcdata/"
					+ thetimes
					+ "mwb.jpg");
			if (!saved)
				intent.removeExtra("imagesname");
			intent.setClass(MoodVideoActivity.this, EditCalendar.class);
			startActivity(intent);
			finish();

		}

	};
}
