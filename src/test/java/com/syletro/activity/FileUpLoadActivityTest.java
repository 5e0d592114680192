package com.syletro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.example.syletro_mobile_yh.R;

import stub.Await;
import stub.Page;
import stub.PickerRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileUpLoadActivityTest {
	File photos;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		photos = new File(Environment.getExternalStorageDirectory(), "AndroidMobile/photos");
		photos.mkdirs();
		Files.write(new File(photos, "a.jpg").toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		Files.write(new File(photos, "会议纪要.txt").toPath(), "第一页\r\n".getBytes(StandardCharsets.UTF_8));
	}

	private FileUpLoadActivity open() {
		Intent intent = Page.follow("risenmas://fileupload");
		return Robolectric.buildActivity(FileUpLoadActivity.class, intent).setup().get();
	}

	private static int position(FileUpLoadActivity a, String name) {
		for (int i = 0; i < a.fileadapter.filelist.size(); i++) {
			if (a.fileadapter.filelist.get(i).getFileName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void uploadsTheTickedFilesAndReturnsTheirNamesAndTime() throws Exception {
		final FileUpLoadActivity a = open();
		ListView lv = a.lv_file;
		Page.tap(lv, position(a, "photos"));
		assertEquals("Back", a.fileadapter.filelist.get(1).getFileName());
		assertEquals("a.jpg", a.fileadapter.filelist.get(2).getFileName());
		Page.row(lv, 2).findViewById(R.id.checkBox).performClick();
		Page.row(lv, 3).findViewById(R.id.checkBox).performClick();

		a.findViewById(R.id.tv_ReslTitle).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> "上传成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("a.jpg,会议纪要.txt", result.getStringExtra("file"));
		String time = result.getStringExtra("time");
		assertTrue(time, time.matches("\\d{14}(10|[1-9])000"));
		assertArrayEquals(Files.readAllBytes(new File(photos, "a.jpg").toPath()),
				PickerRoutes.UPLOADS.get("10.32.186.103:8088/" + time + "/a.jpg").data);
		assertEquals("第一页\r\n", PickerRoutes.UPLOADS.get("10.32.186.103:8088/" + time + "/会议纪要.txt").text());
		assertTrue(a.isFinishing());
	}

	@Test
	public void nothingTickedUploadsNothingAndBackLeavesTheFolder() throws Exception {
		FileUpLoadActivity a = open();
		Page.tap(a.lv_file, position(a, "photos"));
		a.findViewById(R.id.tv_ReslTitle).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog last = ShadowDialog.getLatestDialog();
		assertTrue("a dialog is left open", last == null || !last.isShowing());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		assertTrue(a.fileadapter.filelist.get(0).getFileName().endsWith("AndroidMobile"));
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
