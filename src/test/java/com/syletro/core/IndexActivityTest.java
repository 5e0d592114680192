package com.syletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.service.ContactsSqliteCopyService;
import com.syletro.service.PushInfoService;
import com.syletro.service.SqliteUpdateService;

import stub.StubServer;

/** The start: the launcher opens the shell, which loads the login page, brings the VPN up and copies and syncs the database. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	Thread.UncaughtExceptionHandler handler;

	@Before
	public void startStub() throws Exception {
		StubServer.start();
		handler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Test
	public void theLauncherOpensTheShellOnTheLoginPage() throws Exception {
		CommActivity.ret = false;
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(WebClientYHangActivity.class.getName(), open.getComponent().getClassName());
		assertNull(open.getExtras());
		assertTrue(index.isFinishing());

		WebClientYHangActivity shell = Robolectric.buildActivity(WebClientYHangActivity.class, open).setup().get();
		assertEquals("file:///android_asset/APPMoblie/login.html", shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl());
		assertTrue(CommActivity.ret);
		assertEquals(-1, CommActivity.notifiState);
		InputStream in = shell.getAssets().open("APPMoblie/login.html");
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (String js : new String[] { "SaveSerial(", "SaveModel(", "SaveVersion(", "getDianZiPending(", "getQRCode(", "getUploadFile(", "getMyInfo(" }) {
			assertTrue(js, page.contains("function " + js));
		}

		List<String> started = new ArrayList<String>();
		for (Intent i; (i = shadowOf(shell).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.contains(ContactsSqliteCopyService.class.getName()));
		assertTrue(started.contains(PushInfoService.class.getName()));
		assertTrue(!started.contains(SqliteUpdateService.class.getName()));

		// the copy service's broadcast starts the sync; the sync's broadcast stops it and says so
		shell.sendOrderedBroadcast(new Intent("ContactsSqliteCopyService"), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent sync = shadowOf(shell).getNextStartedService();
		assertEquals(SqliteUpdateService.class.getName(), sync.getComponent().getClassName());
		shell.sendOrderedBroadcast(new Intent("com.syletro.service.SqliteUpdateService_yh"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sync, shadowOf(shell).getNextStoppedService());
		assertEquals("数据更新完成", ShadowToast.getTextOfLatestToast());
	}
}
