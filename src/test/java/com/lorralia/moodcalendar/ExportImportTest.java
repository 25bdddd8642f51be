/*
 * Tests exporting the diary to a text file and importing it back through the system menu dialogs.
 * fileItem presses the export or import item on a fresh calendar, types the path and confirms;
 * message reads the text of the latest dialog; and diary lists every row as year/month/day mood
 * content|picture name for comparison.
 */
package com.lorralia.moodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorralia.util.DBAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	/** Picks 导出 or 导入 in the system menu and gives the file name; returns the calendar. */
	static MainCalendar fileItem(int item, String path) {
		MainCalendar calendar = MenuTest.pressItem(R.id.m_menu, item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.filename)).setText(path);
		dialog.findViewById(R.id.dook).performClick();
		// Runs the work the dialog button posted on the main looper, so the result dialog exists
		// before message() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return calendar;
	}

	static String message() {
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	static List<String> diary() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cur = db.fetchAllData();
		List<String> rows = new ArrayList<String>();
		while (cur.moveToNext())
			rows.add(cur.getInt(9) + "/" + cur.getInt(1) + "/" + cur.getInt(2) + " " + cur.getInt(3) + " "
					+ cur.getString(5) + "|" + cur.getString(7));
		cur.close();
		db.close();
		return rows;
	}

	@Test
	public void anExportedDiaryImportsBackWhole() {
		EditCalendarTest.save(EditCalendarTest.tapDay(2026, 2, 14), 101, "情人节");
		EditCalendarTest.save(EditCalendarTest.tapDay(2026, 11, 3), 102, "下雨了");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Gives one row a picture name so the round trip is shown to keep that column.
		db.updateDataName(db.fetchDataInfo(2026, 11, 3).getId(), "/sdcard/mcdata/1mwb.jpg[pic]42");
		db.close();
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mc.txt").getPath();
		fileItem(R.drawable.doc_export, path);
		List<String> before = diary();
		assertTrue(before.contains("2026/2/14 5 情人节|"));
		assertTrue(before.contains("2026/11/3 4 下雨了|/sdcard/mcdata/1mwb.jpg[pic]42"));
		assertTrue(message().startsWith("恭喜，导出心情日历成功!"));
		MenuTest.pressItem(R.id.m_menu, R.drawable.doc_export);
		// The export dialog reopens with the last path used.
		assertEquals(path, ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.filename)).getText().toString());

		db.open();
		db.deleteAllData();
		db.close();
		MainCalendar calendar = fileItem(R.drawable.doc_import, path);
		// Importing asks for confirmation first; the positive button starts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("恭喜，导入心情日历成功!", next.getStringExtra("SuccessImport"));
		assertTrue(calendar.isFinishing());
		// Comparing whole lists also checks the order of the rows.
		assertEquals(before, diary());
	}

	@Test
	public void aMissingFileABadLineAndAnUnwritablePathSayWhy() throws Exception {
		fileItem(R.drawable.doc_import, "/no/such/mc.txt");
		// The same confirmation step comes before the missing file is reported.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("文件不存在!", message());
		EditCalendarTest.save(EditCalendarTest.tapDay(2026, 4, 1), 101, "愚人节");
		File bad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.txt");
		// Fields are separated by <imc>; the second line's month is not a number.
		Files.write(bad.toPath(), "2025<imc>1<imc>1<imc>2<imc>元旦 <imc> \n2025<imc>一月<imc>2<imc>3<imc>堵车 <imc> \n"
				.getBytes("UTF-8"));
		fileItem(R.drawable.doc_import, bad.getPath());
		List<String> before = diary();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The whole import fails and the rows from before remain, although the first line is well
		// formed.
		assertEquals("导入心情日历失败", message());
		assertEquals(before, diary());
		// Exporting into a directory that does not exist fails with its own message.
		fileItem(R.drawable.doc_export, "/no/such/dir/mc.txt");
		assertEquals("导出心情日历失败,请检查您是否输入是错误的文件路径!", message());
	}
}
