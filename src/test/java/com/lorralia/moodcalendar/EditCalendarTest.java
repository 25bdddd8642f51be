/*
 * Tests EditCalendar, the screen for one day's mood, text, picture and topic. tapDay reaches it
 * the way a user would, by tapping the day's cell on MainCalendar; save picks a mood and text and
 * presses ok; row reads the day back from the database. Gallery is a ContentProvider registered
 * under the authority "gallery" that serves one PNG written by pick, so a picture picker result
 * can be fed back through receiveResult. The asserts show that mood buttons 100, 101, 102 and 103
 * store moods 2, 5, 4 and 3.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditCalendarTest {

	/** The phone's gallery: one picture, its file path in the _data column after its name. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that pick can set the file the provider instance serves.
		 */
		static File picture;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Returns the one picture for every query, whatever the uri or selection.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			cursor.addRow(new Object[] { 1, picture.getName(), picture.getPath() });
			return cursor;
		}

		/**
		 * Opens the same picture read-only for every uri.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A picture file and the gallery intent that picks it. */
	static Intent pick(String name) throws Exception {
		// The file lives in the app's files directory so the activity can read it by its path.
		Gallery.picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registers the provider under the authority "gallery", matching the content uri returned
		// below.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		return new Intent().setData(Uri.parse("content://gallery/images/1"));
	}

	/** Taps a day on its month's calendar and opens the edit screen that the tap starts. */
	static EditCalendar tapDay(int year, int month, int day) {
		MainCalendar calendar = CalendarTest.open(year, month);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Opening the month created the day's row; its id is also the view id of the day's button.
		int id = db.fetchDataInfo(year, month, day).getId();
		db.close();
		calendar.findViewById(id).performClick();
		// The tap starts EditCalendar with an intent, which is then used to build the screen.
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(EditCalendar.class, edit).setup().get();
	}

	static Intent save(EditCalendar edit, int moodButton, String text) {
		edit.findViewById(moodButton).performClick();
		((EditText) edit.findViewById(R.id.content)).setText(text);
		edit.findViewById(R.id.ok).performClick();
		// After ok, the next started screen is the calendar, with a Success extra.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static FaceInfo row(int year, int month, int day) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		FaceInfo info = db.fetchDataInfo(year, month, day);
		db.close();
		return info;
	}

	@Test
	public void twoDaysSavedShowTheirFacesOnTheCalendar() {
		Intent back = save(tapDay(2026, 5, 3), 101, "晴天");
		assertEquals("保存心情成功!", back.getStringExtra("Success"));
		save(tapDay(2026, 5, 20), 103, "堵车");
		assertEquals(5, row(2026, 5, 3).getMood());
		assertEquals("晴天", row(2026, 5, 3).getContent());
		assertEquals(3, row(2026, 5, 20).getMood());
		assertEquals("堵车", row(2026, 5, 20).getContent());
		// The intent from the first save rebuilds the calendar, which shows both faces and the
		// success message in a dialog.
		MainCalendar calendar = Robolectric.buildActivity(MainCalendar.class, back).setup().get();
		assertEquals(R.drawable.biaoqing_kx, shadowOf(((Button) calendar.findViewById(row(2026, 5, 3).getId()))
				.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.biaoqing_nu, shadowOf(((Button) calendar.findViewById(row(2026, 5, 20).getId()))
				.getCompoundDrawables()[1]).getCreatedFromResId());
		TextView toast = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("保存心情成功!", toast.getText().toString());
	}

	@Test
	public void emptyTextIsSavedEmptyAndTheMarkFollowsTheMood() {
		EditCalendar edit = tapDay(2026, 6, 1);
		// Tapping a mood moves the checked background at once, before anything is saved.
		edit.findViewById(102).performClick();
		assertEquals(R.drawable.checked,
				shadowOf(edit.findViewById(R.id.sxbg).getBackground()).getCreatedFromResId());
		// Empty text is stored as an empty string, not null.
		save(edit, 102, "");
		assertEquals(4, row(2026, 6, 1).getMood());
		assertEquals("", row(2026, 6, 1).getContent());
		// a written mood is marked when the day is opened again
		assertEquals(R.drawable.checked,
				shadowOf(tapDay(2026, 6, 1).findViewById(R.id.sxbg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cancelAndBackLeaveTheDayAsItWas() {
		save(tapDay(2026, 7, 9), 100, "原来的");
		EditCalendar edit = tapDay(2026, 7, 9);
		edit.findViewById(103).performClick();
		((EditText) edit.findViewById(R.id.content)).setText("改了");
		// Cancel discards the change, returns to MainCalendar and finishes the edit screen.
		edit.findViewById(R.id.cannel).performClick();
		assertEquals(MainCalendar.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(edit.isFinishing());
		edit = tapDay(2026, 7, 9);
		((EditText) edit.findViewById(R.id.content)).setText("又改了");
		// Back also discards the edit; the day keeps the mood and text saved first.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, row(2026, 7, 9).getMood());
		assertEquals("原来的", row(2026, 7, 9).getContent());
	}

	/**
	 * NATIVE graphics mode makes Bitmap compress, decode and getPixel work on real pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedPictureShowsItsPreviewAndCanBeRemoved() throws Exception {
		EditCalendar edit = tapDay(2026, 8, 8);
		edit.findViewById(R.id.facepic).performClick();
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The result is the gallery uri; the screen resolves it through the provider to the file
		// path, which it keeps in the static imagesname.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, pick("sky.png"));
		assertEquals(Gallery.picture.getPath(), EditCalendar.imagesname);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.mcpiclayout).getVisibility());
		Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.mcpic)).getDrawable()).getBitmap();
		// The preview is scaled to 16 pixels wide, a quarter of the 64-pixel picture, and keeps
		// its colour.
		assertEquals(16, shown.getWidth());
		assertEquals(0xFF3366CC, shown.getPixel(5, 5));
		edit.findViewById(R.id.delmcpic).performClick();
		assertEquals(View.GONE, edit.findViewById(R.id.mcpiclayout).getVisibility());
		// Removing the picture clears imagesname as well.
		assertEquals(null, EditCalendar.imagesname);
	}

	@Test
	public void thePickerOpenedAtOnceReturnsToTheCalendarWhenCancelled() {
		// The SI extra makes the screen open the picker as soon as it starts.
		Intent intent = CalendarTest.month(EditCalendar.class, 2026, 9).putExtra("SI", "SI");
		EditCalendar edit = Robolectric.buildActivity(EditCalendar.class, intent).setup().get();
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// A cancelled pick with no data goes back to MainCalendar.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(MainCalendar.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTopicAsksToBindFirstAndIsSetOnceBound() {
		EditCalendar edit = tapDay(2026, 10, 1);
		edit.findViewById(R.id.chatpic).performClick();
		// Without a saved account, the topic button only shows a message saying no Weibo account
		// is bound.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("未绑定微博"));
		BindWeiboTest.saveAccount();
		// The screen is opened again after the account is saved, so that it finds the account.
		edit = tapDay(2026, 10, 1);
		edit.findViewById(R.id.chatpic).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog.findViewById(R.id.filename));
		((EditText) dialog.findViewById(R.id.filename)).setText("周末");
		dialog.findViewById(R.id.dook).performClick();
		assertEquals("周末", EditCalendar.chatstr);
		// chatstr is static, so it stays set on another day's edit screen.
		tapDay(2026, 10, 2);
		assertEquals("周末", EditCalendar.chatstr);
	}
}
