package com.syletro.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.core.CommActivity;

import stub.Await;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GsPushTest {
	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@Test
	public void thePendingCountIsNotifiedAndTheNotificationOpensThePendingList() throws Exception {
		Intent start = new Intent().putExtra("url", "http://msg.region-c.example/yhyd/public/pending.action?userName=zhangwei");
		Robolectric.buildService(GsPush.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Await.until(() -> shadowOf(nm).getNotification(1000) != null);
		Notification n = shadowOf(nm).getNotification(1000);
		assertEquals("您有3条待办事项", shadowOf(n).getContentText());

		Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
		WebClientYHangActivity shell = Robolectric.buildActivity(WebClientYHangActivity.class, reopen).setup().get();
		WebView web = CommActivity._WEBVIEW;
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/APPMoblie/login.html");
		assertEquals("javascript:SaveVersion(\"1.0\")", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://10.32.186.103/esoa/index.action");
		assertEquals("javascript:getDianZiPending(0)", shadowOf(web).getLastLoadedUrl());
		assertEquals(-1, CommActivity.notifiState);
		shell.finish();
	}
}
