package com.syletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.view.DrawingWithoutBezier;

/** The screens that show a page (extension module, web page, discussion form) and the drawing screen. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Before
	public void setUp() {
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
	}

	private static Intent with(String extra, String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return new Intent().putExtra(extra, b);
	}

	/** What the WebView does once the page has loaded: tells its client. */
	private static void finishLoading(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
	}

	@Test
	public void extensionModuleLoadsItsAddressAndClosesWithNoHistory() {
		String url = "http://10.32.186.103/esoa/extension/index.html";
		ExtensionModuleActivity a = Robolectric.buildActivity(ExtensionModuleActivity.class, with("emurl", "emurl", url))
				.setup().get();
		assertEquals(url, shadowOf(a.webview).getLastLoadedUrl());
		finishLoading(a.webview);
		assertEquals("扩展模块", a.headbar.getTitle());
		a.findViewById(R.id.Btn_Back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webActivityLoadsThePictureAddressAndDropsItsDialogWhenLoaded() {
		String url = "http://10.32.186.103/esoa/pic/show.html";
		WebActivity a = Robolectric.buildActivity(WebActivity.class, with("picUrl", "url", url)).setup().get();
		WebView web = (WebView) a.findViewById(com.example.TCLibrary.R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		finishLoading(web);
		assertFalse(loading.isShowing());
		a.findViewById(R.id.Btn_Back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void discussSendOpensTheFormForTheContact() {
		Bundle in = new Bundle();
		in.putString("cractcode", "zhangwei");
		in.putString("cractname", "张伟");
		DiscussSendActivity a = Robolectric.buildActivity(DiscussSendActivity.class, new Intent().putExtra("in", in))
				.setup().get();
		assertEquals("http://10.32.186.103/esoa/MobileCenter/MobileCenter.nsf/sendjltt?readform&senduser=zhangwei"
				+ "&sendusername=%E5%BC%A0%E4%BC%9F&", shadowOf(a.webview).getLastLoadedUrl());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void handPathDrawsWhatTheFingerDraws() {
		HandPath a = Robolectric.buildActivity(HandPath.class).setup().get();
		DrawingWithoutBezier pad = (DrawingWithoutBezier) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		pad.layout(0, 0, 400, 400);
		long t = SystemClock.uptimeMillis();
		assertTrue(pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0)));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 380, 100, 0));
		assertEquals(Color.BLACK, pad.getBitmap().getPixel(100, 100));
		assertEquals(Color.WHITE, pad.getBitmap().getPixel(100, 300));
	}
}
