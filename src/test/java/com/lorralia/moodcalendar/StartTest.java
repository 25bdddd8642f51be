package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone does: the launcher's splash hands over to the month calendar, whose
 * screen is saved as target/screen.png (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Waits (real time) for the activity that a screen starts, as the splash thread does. */
	static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	static void saveScreen(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void splashOpensThisMonthsCalendar() throws Exception {
		Intent intent = Robolectric.buildActivity(MoodCalendarActivity.class).setup().get().getIntent();
		Intent next = nextStarted();
		assertEquals(MainCalendar.class.getName(), next.getComponent().getClassName());
		MainCalendar calendar = Robolectric.buildActivity(MainCalendar.class, next).setup().get();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + " / " + (now.get(Calendar.MONTH) + 1),
				((TextView) calendar.findViewById(R.id.tTextView)).getText().toString());
		File file = new File("target/screen.png").getAbsoluteFile();
		saveScreen(calendar, file);
		System.out.println("Screen saved: " + file);
	}
}
