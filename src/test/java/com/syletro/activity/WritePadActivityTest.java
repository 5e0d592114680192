package com.syletro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;

import stub.Await;
import stub.Page;
import stub.PickerRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WritePadActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
	}

	private WritePadActivity sign(String query) {
		WritePadActivity a = Robolectric.buildActivity(WritePadActivity.class, Page.follow("risenmas://spen?" + query))
				.setup().get();
		View pad = a.findViewById(R.id.tablet_view);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
		a.findViewById(R.id.tablet_ok).performClick();
		return a;
	}

	private static String answer() {
		return shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl();
	}

	@Test
	public void savesTheDrawingUploadsItAndAnswersThePage() throws Exception {
		sign("jsname=saveSign&savepath=sign2016&filename=%E5%BC%A0%E4%BC%9F.png");
		Await.until(() -> answer() != null);
		assertEquals("javascript:saveSign('true')", answer());
		File local = new File(Environment.getExternalStorageDirectory(), "MyDownload/张伟.png");
		byte[] png = Files.readAllBytes(local.toPath());
		assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
		assertArrayEquals(png, PickerRoutes.UPLOADS.get("10.32.186.103:8088/sign2016/张伟.png").data);
	}

	@Test
	public void aRefusedUploadAnswersFalseAndOffersARetry() throws Exception {
		sign("jsname=saveSign&savepath=..&filename=x.png");
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("javascript:saveSign('false')", answer());
		assertEquals("系统错误,是否重试?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
