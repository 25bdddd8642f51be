/*
 * Robolectric tests of the photo paths. The day editor's camera button sets PhotoGallery.Operation
 * to 2 and opens MoodVideoActivity, whose shutter writes a JPEG into mcdata on external storage
 * and starts EditCalendar with that file and the day. A shadow camera that refuses its parameters
 * shows the camera is released and the shutter then starts nothing. A picture picked on the
 * gallery screen is saved on today. Quit and back land on the screen that Operation names. next()
 * takes recorded activity starts one at a time, so every test consumes them in the order the
 * screens start them.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lorralia.bean.FaceInfo;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/**
	 * Takes the oldest start recorded by the application's shadow, or null if none is pending, so
	 * each call checks exactly one start.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The camera screen once its preview surface exists. */
	static MoodVideoActivity camera(Intent intent) {
		// Robolectric's SurfaceView never creates a surface, so the callbacks the activity
		// registered on the fake holder are fired by hand. Without this, the activity's
		// surfaceCreated code never runs, and the refusing camera in the second test is never
		// reached.
		MoodVideoActivity video = Robolectric.buildActivity(MoodVideoActivity.class, intent).setup().get();
		SurfaceHolder holder = ((SurfaceView) video.findViewById(R.id.msurfaceview)).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) video.findViewById(R.id.msurfaceview))
				.getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		return video;
	}

	@Test
	public void aPhotoTakenLandsInMcdataAndIsEditedForItsDay() {
		EditCalendarTest.tapDay(2026, 1, 5).findViewById(R.id.campic).performClick();
		assertEquals(2, PhotoGallery.Operation);
		camera(next()).findViewById(R.id.docamera).performClick();
		// listFiles gives null when mcdata does not exist, so a missing folder fails at the length
		// check with a NullPointerException, not an assertion message.
		File[] photos = new File(Environment.getExternalStorageDirectory(), "mcdata").listFiles();
		assertEquals(1, photos.length);
		assertTrue(photos[0].getName().endsWith("mwb.jpg") && photos[0].length() > 0);
		Intent edit = next();
		assertEquals(photos[0].getPath(), edit.getStringExtra("imagesname"));
		assertEquals(5, ((FaceInfo) edit.getSerializableExtra("mcdata")).getDay());
		EditCalendar screen = Robolectric.buildActivity(EditCalendar.class, edit).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mcpiclayout).getVisibility());
	}

	/** A camera that can't preview at the display's size: setParameters refuses, as on such a device. */
	@Implements(Camera.class)
	public static class NoDisplaySizePreview extends ShadowCamera {
		/**
		 * Static so the test can reach the shadow of whatever camera the activity opened; it is
		 * set before the throw, so it is non-null once setParameters has been called.
		 */
		static ShadowCamera refused;

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			refused = this;
			throw new RuntimeException("setParameters failed");
		}
	}

	@Test
	@Config(shadows = NoDisplaySizePreview.class)
	public void aCameraThatRefusesThePreviewIsReleasedAndTheShutterWaits() {
		MoodVideoActivity video = camera(CalendarTest.month(PhotoGallery.class, 2026, 1));
		assertTrue(NoDisplaySizePreview.refused.isReleased());
		video.findViewById(R.id.docamera).performClick();
		// Null means the shutter started no activity after the preview failed.
		assertEquals(null, next());
	}

	/** 晒心情 in the mood popup. */
	static Intent pressItem() {
		MenuTest.pressItem(R.id.m_mood, R.drawable.picture);
		return next();
	}

	@Test
	public void aPicturePickedOnThePhotoScreenIsSavedOnToday() throws Exception {
		Calendar today = Calendar.getInstance();
		CalendarTest.open(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
		PhotoGallery gallery = (PhotoGallery) Robolectric.buildActivity(PhotoGallery.class,
				pressItem()).setup().get();
		// The OK bar stays hidden until a picture is picked and shows only once the result below
		// arrives.
		assertEquals(View.GONE, gallery.findViewById(R.id.moklayou).getVisibility());
		gallery.findViewById(R.id.mopen).performClick();
		Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// Delivers the picker's answer to the gallery's onActivityResult as a RESULT_OK pick of
		// sea.png.
		shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, EditCalendarTest.pick("sea.png"));
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.moklayou).getVisibility());
		gallery.findViewById(R.id.mok).performClick();
		Intent edit = next();
		assertEquals(EditCalendarTest.Gallery.picture.getPath(), edit.getStringExtra("imagesname"));
		EditCalendar screen = Robolectric.buildActivity(EditCalendar.class, edit).setup().get();
		assertEquals(EditCalendarTest.Gallery.picture.getPath(), EditCalendar.imagesname);
		EditCalendarTest.save(screen, 101, "晒蛋糕");
		assertEquals("晒蛋糕", EditCalendarTest.row(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)).getContent());
		gallery.findViewById(R.id.mcamera).performClick();
		assertEquals(MoodVideoActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void quittingLandsWhereOperationSays() {
		Intent day = CalendarTest.month(PhotoGallery.class, 2026, 1);
		String[] screens = { MainCalendar.class.getName(), EditCalendar.class.getName() };
		// Operation 1 must land on MainCalendar and 2 on EditCalendar (screens[operation - 1]);
		// each round checks the gallery's quit button, the camera's quit button and the back key.
		for (int operation = 1; operation <= 2; operation++) {
			PhotoGallery.Operation = operation;
			Robolectric.buildActivity(PhotoGallery.class, day).setup().get().findViewById(R.id.doquit).performClick();
			assertEquals(screens[operation - 1], next().getComponent().getClassName());
			camera(day).findViewById(R.id.doquit).performClick();
			assertEquals(screens[operation - 1], next().getComponent().getClassName());
			// Sent through dispatchKeyEvent so the activity's own key handling sees a back press.
			camera(day).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(screens[operation - 1], next().getComponent().getClassName());
		}
	}
}
