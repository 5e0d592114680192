package com.syletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvinia.service.Chat;
import com.lorvinia.service.ChatService;
import com.syletro.app.WebClientYHangActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.service.ContactsSqliteCopyService;
import com.syletro.service.PushInfoService;
import com.syletro.service.SqliteUpdateService;

import stub.Await;
import stub.StubServer;

/**
 * The start: the launcher opens the shell, which loads the login page, brings the VPN up and copies and syncs the
 * database; the login on the office server's stand-in.
 */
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

	@Test
	public void aRightNameAndPasswordOpenTheHomePageWhoseLinkLogsInToTheChat() throws Exception {
		Chat.freshStart();
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Robolectric.buildActivity(WebClientYHangActivity.class, shadowOf(index).getNextStartedActivity()).setup();
		assertTrue(open("risenmas://loading"));
		Dialog progress = ShadowDialog.getLatestDialog();
		Matcher serial = Pattern.compile("javascript:SaveSerial\\('(.+)'\\)").matcher(page());
		assertTrue(serial.matches());

		// what the page's SaveSerial submits; the answer sends the shell to the home page
		HttpURLConnection login = post("zhangwei", "yh2016", serial.group(1));
		assertEquals(302, login.getResponseCode());
		String home = login.getHeaderField("Location");
		assertFalse(open(home));
		assertFalse(progress.isShowing());

		String html = new String(new URL(home).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("张伟 区府办"));
		Matcher chat = Pattern.compile("risenmas://userName\\?\\w+").matcher(html);
		assertTrue(chat.find());
		assertTrue(open(chat.group()));
		Chat.runStartedService(ChatService.class);
		Await.until(() -> "zhangwei@chat.example".equals(
				RuntimeEnvironment.getApplication().getSharedPreferences("Area", 0).getString("AreaUserName", "")));
	}

	@Test
	public void aWrongPasswordGetsThePageThatSaysSo() throws Exception {
		HttpURLConnection login = post("zhangwei", "ln2016", "a1b2c3");
		assertEquals(200, login.getResponseCode());
		String html = new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("用户名或密码错误"));
		assertTrue(html.contains("href=\"risenmas://logout\""));
	}

	static boolean open(String url) {
		return shadowOf(CommActivity._WEBVIEW).getWebViewClient().shouldOverrideUrlLoading(CommActivity._WEBVIEW, url);
	}

	static String page() {
		return shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl();
	}

	/** The login page's form (its action) submitted with the fields. */
	static HttpURLConnection post(String userName, String password, String serial) throws Exception {
		String loginPage = new String(RuntimeEnvironment.getApplication().getAssets().open("APPMoblie/login.html")
				.readAllBytes(), StandardCharsets.UTF_8);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(loginPage);
		assertTrue(action.find());
		HttpURLConnection c = (HttpURLConnection) new URL(action.group(1)).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("userName=" + userName + "&password=" + password + "&serial=" + serial).getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}
}
