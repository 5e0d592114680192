package com.syletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.service.ContactsSqliteCopyService;
import com.syletro.service.PushInfoService;
import com.syletro.service.SqliteUpdateService;

import stub.Await;
import stub.StubServer;

/** The start: the launcher opens the shell, which loads the login page, brings the VPN up and copies and syncs the database. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@Before
	public void startStub() throws Exception {
		StubServer.start();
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

		Map<String, Intent> started = new HashMap<String, Intent>();
		for (Intent i; (i = shadowOf(shell).getNextStartedService()) != null;) {
			started.put(i.getComponent().getClassName(), i);
		}
		assertTrue(started.containsKey(PushInfoService.class.getName()));

		// the system runs the copy service; its broadcast makes the shell start the sync, whose broadcast stops it
		Intent copy = started.get(ContactsSqliteCopyService.class.getName());
		Robolectric.buildService(ContactsSqliteCopyService.class, copy).create().startCommand(0, 1);
		Intent sync = shadowOf(shell).getNextStartedService();
		assertEquals(SqliteUpdateService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(SqliteUpdateService.class, sync).create().startCommand(0, 1);
		Await.until(() -> sync.equals(shadowOf(shell).getNextStoppedService()));
		// the unit renamed on the server after the shipped copy now has its new name
		assertEquals("大数据中心", new DateBaseHelper().getDepartName("B6F19FFAD22D4563BEEF2DBF0508927F"));
		assertEquals("数据更新完成", ShadowToast.getTextOfLatestToast());
	}
}
