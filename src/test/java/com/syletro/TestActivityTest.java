package com.syletro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void opensTheLocalLoginPage() throws Exception {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertEquals("file:///android_asset/APPMoblie/login1.html", shadowOf(a.webview).getLastLoadedUrl());
		a.getAssets().open("APPMoblie/login1.html").close();
	}
}
