package com.syletro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.lorvinia.mainfun.detail.PersonalInfoActivity;
import com.lorvinia.mainfun.unlock.MainActivity;
import com.lorvinia.mainfun.unlock.ShareUtils;
import com.lorvinia.service.ChatService;
import com.syletro.activity.FileUpLoadActivity;
import com.syletro.activity.ViewPagerYHActivity;
import com.syletro.activity.WritePadActivity;
import com.syletro.activity.selectedpeople.SelectMuchActivity;
import com.syletro.core.CommActivity;
import com.syletro.core.WebViewActivity;
import com.syletro.map.OfficeMapActivity;
import com.syletro.note.yuyao.activity.NoteActivity;
import com.syletro.phone.gs.activity.InspectionActivity;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yw.activity.ActAndOrgActivity;
import com.syletro.seefile.yuyao.activity.SeeFileActivity;
import com.syletro.service.GsPush;
import com.syletro.zxing.MipcaActivityCapture;

import stub.Await;
import stub.StubServer;

/** Each risenmas:// command, driven as the page does through the shell's WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebClientYHangActivityTest {
	static final String LOGIN = "file:///android_asset/APPMoblie/login.html";
	static final String FILES = "http://10.32.186.103/esoa/files/";
	WebClientYHangActivity shell;
	WebViewCustomYH web;

	@Before
	public void start() throws Exception {
		StubServer.start();
		shell = Robolectric.buildActivity(WebClientYHangActivity.class).setup().get();
		web = (WebViewCustomYH) CommActivity._WEBVIEW;
		Settings.Secure.putString(shell.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
	}

	boolean open(String url) {
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	String page() {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The screen the command opened, checked by class; its Bundle extra "id" (or the named one). */
	Intent opened(Class<?> screen) {
		Intent i = shadowOf(shell).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	Intent openedForResult(Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult i = shadowOf(shell).getNextStartedActivityForResult();
		assertEquals(screen.getName(), i.intent.getComponent().getClassName());
		assertEquals(requestCode, i.requestCode);
		return i.intent;
	}

	static String bundle(Intent i, String name, String key) {
		Bundle b = i.getBundleExtra(name);
		return b.getString(key);
	}

	@Test
	public void aClosedShellKeepsNoReceiver() {
		int before = receivers();
		Robolectric.buildActivity(WebClientYHangActivity.class).setup().pause().stop().destroy();
		assertEquals(before, receivers());
	}

	int receivers() {
		int n = 0;
		for (String action : new String[] { "ContactsSqliteCopyService", "com.syletro.service.SqliteUpdateService_yh", "DownLoad" }) {
			n += shadowOf(shell.getApplication()).getReceiversForIntent(new Intent(action)).size();
		}
		return n;
	}

	@Test
	public void newwindowOpensTheSecondWindowOnTheAddress() {
		assertTrue(open("risenmas://newwindow?url=http://10.32.186.103/esoa/a.nsf?OpenForm&id=3"));
		assertEquals("http://10.32.186.103/esoa/a.nsf?OpenForm&id=3", opened(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void exitAsksThenClearsTheDownloadsAndEndsTheProcess() throws Exception {
		File download = new File(ViewPagerYHActivity.ALBUM_PATH, "a.doc");
		download.getParentFile().mkdirs();
		Files.write(download.toPath(), new byte[] { 1 });
		assertTrue(open("risenmas://exit"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(download.exists());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		open("risenmas://exit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(download.exists());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void logoutGoesBackToTheLoginPage() {
		web.loadUrl("http://10.32.186.103/esoa/index.action");
		assertTrue(open("risenmas://logout"));
		assertEquals(LOGIN, page());
	}

	@Test
	public void urlopenLoadsTheWholeAddressThenClearsTheHistory() throws Exception {
		assertTrue(open("risenmas://urlopen?url=http://10.32.186.103/esoa/view.action?id=7&type=2"));
		assertEquals("http://10.32.186.103/esoa/view.action?id=7&type=2", page());
		Await.until(() -> shadowOf(web).wasClearHistoryCalled());
	}

	@Test
	public void loginAnswersTheSerial() {
		assertTrue(open("risenmas://login"));
		assertEquals("javascript:SaveSerial('a1b2c3','android_mobile')", page());
	}

	@Test
	public void loadingWaitsForTheIndexPageOnceTheVpnIsUp() {
		assertTrue(CommActivity.ret);
		assertTrue(open("risenmas://loading"));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("javascript:SaveSerial('a1b2c3')", page());
		assertFalse(open("http://10.32.186.103/esoa/index.action"));
		assertFalse(progress.isShowing());

		CommActivity.ret = false;
		web.loadUrl(LOGIN);
		open("risenmas://loading");
		assertEquals("Vpn连接失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(LOGIN, page());
	}

	@Test
	public void qrcodeOpensTheScannerAndPassesItsTextToThePage() {
		assertTrue(open("risenmas://qrcode"));
		Intent scan = openedForResult(MipcaActivityCapture.class, 1);
		shadowOf(shell).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals(LOGIN, page());
		shadowOf(shell).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("title", "会议'签到\"1"));
		assertEquals("javascript:getQRCode(\"会议'签到\\\"1\")", page());
	}

	@Test
	public void baidumapOpensTheOfficeMap() {
		assertTrue(open("risenmas://baidumap"));
		opened(OfficeMapActivity.class);
	}

	@Test
	public void phonebookWithALevelCodeOpensTheYuhangPhoneBook() {
		assertTrue(open("risenmas://phonebook&levelcode=001002"));
		assertEquals("001002", bundle(opened(MainfActivity.class), "levelcode", "levelcode"));
	}

	@Test
	public void phonebookWithAParentOpensItsUnitsAndPeople() {
		assertTrue(open("risenmas://phonebook&parentUuid=5BEA21E0AF484C4B8F8345C52F7780E3&ownerUuid=AB31963ECC8F4846A8242C1E9649FEBE"));
		Intent i = opened(ActAndOrgActivity.class);
		assertEquals("5BEA21E0AF484C4B8F8345C52F7780E3", bundle(i, "id", "uuid"));
		assertEquals("AB31963ECC8F4846A8242C1E9649FEBE", bundle(i, "id", "ownerUuid"));
	}

	@Test
	public void smsPhonebookOpensTheSmsPicker() {
		assertTrue(open("risenmas://sms_phonebook?jsname=setPhones&callbackparem=sms1&levelcode=001"));
		Intent i = opened(NoteActivity.class);
		assertEquals("setPhones", bundle(i, "id", "jsname"));
		assertEquals("sms1", bundle(i, "id", "callbackparem"));
		assertEquals("001", bundle(i, "id", "levelcode"));
	}

	@Test
	public void fileuploadOpensTheUploadAndPassesTheUploadedFilesToThePage() {
		assertTrue(open("risenmas://fileupload"));
		Intent upload = openedForResult(FileUpLoadActivity.class, 1);
		shadowOf(shell).receiveResult(upload, 2, new Intent().putExtra("file", "a.doc,b.pdf").putExtra("time", "20160501"));
		assertEquals("javascript:getUploadFile(\"a.doc,b.pdf\",\"20160501\")", page());
	}

	@Test
	public void appSerialAnswersTheDeviceSerial() {
		assertTrue(open("risenmas://APPSerial&jsname=SaveSerial"));
		assertEquals("javascript:SaveSerial('android-a1b2c3')", page());
	}

	@Test
	public void appModelAnswersModelVersionAndVpnAddress() {
		assertTrue(open("risenmas://APPModel&jsname=SaveModel"));
		assertEquals("javascript:SaveModel('android-a1b2c3','" + android.os.Build.MODEL + "','1','203.0.113.180')", page());
	}

	@Test
	public void dlgPhonebookOpensThePeoplePicker() {
		assertTrue(open("risenmas://dlg_phonebook?jsname=setPeople&orgid=5BEA21E0AF484C4B8F8345C52F7780E3&selecttype=1&selectpart=onlyPerson&callbackparem=p1"));
		Intent i = opened(SelectMuchActivity.class);
		assertEquals("setPeople", bundle(i, "id", "jsname"));
		assertEquals("5BEA21E0AF484C4B8F8345C52F7780E3", bundle(i, "id", "orgId"));
		assertEquals("1", bundle(i, "id", "selecttype"));
		assertEquals("onlyPerson", bundle(i, "id", "selectpart"));
		assertEquals("p1", bundle(i, "id", "callbackparem"));
	}

	@Test
	public void imageShowOpensTheImageViewer() {
		assertTrue(open("risenmas://imageShow&http://10.32.186.103/esoa/pages.action?offid=9"));
		assertEquals("http://10.32.186.103/esoa/pages.action?offid=9", bundle(opened(ViewPagerYHActivity.class), "id", "url"));
	}

	@Test
	public void spenOpensTheWritingPad() {
		assertTrue(open("risenmas://spen?jsname=signed&savepath=sign/2016&filename=%E7%AD%BE%E5%90%8D.png"));
		Intent i = opened(WritePadActivity.class);
		assertEquals("signed", bundle(i, "id", "jsname"));
		assertEquals("sign/2016", bundle(i, "id", "savepath"));
		assertEquals("签名.png", bundle(i, "id", "filename"));
	}

	@Test
	public void wjkPhonebookOpensTheFileCatalogue() {
		assertTrue(open("risenmas://wjk_phonebook?jsname=postAction"));
		assertEquals("postAction", bundle(opened(SeeFileActivity.class), "id", "jsname"));
	}

	@Test
	public void inspectionOpensTheInspectionList() {
		assertTrue(open("risenmas://inspection?uuid=INS-1?foottype=2"));
		Intent i = opened(InspectionActivity.class);
		assertEquals("INS-1", bundle(i, "id", "uuid"));
		assertEquals("2", bundle(i, "id", "foottype"));
	}

	@Test
	public void fileOpenDownloadsTheDocumentUnderItsName() throws Exception {
		web.loadUrl("http://10.32.186.103/esoa/index.action");
		assertTrue(open("risenmas://fileOpen&" + FILES + "关于召开年度工作会议的通知.doc"));
		File file = new File(Environment.getExternalStorageDirectory(), "XoosDownload/关于召开年度工作会议的通知.doc");
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载完成：" + file.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals("定于下周一上午九时召开年度工作会议。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		open("risenmas://fileOpen&" + FILES + "无此文件.doc");
		Await.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDocumentLinkShowsTheProgressThenOpensTheDownloadedFile() throws Exception {
		String link = FILES + "%E5%B9%B4%E5%BA%A6%E5%B7%A5%E4%BD%9C%E6%80%BB%E7%BB%93.pdf";
		assertTrue(open(link));
		Await.until(() -> shadowOf(shell).peekNextStartedActivity() != null);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.getProgress() > 0);
		assertFalse(progress.isShowing());
		File file = new File(Environment.getExternalStorageDirectory(), "MyDownload/年度工作总结.pdf");
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("一、全年工作概况。"));
		Intent view = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("application/pdf", view.getType());

		// tapped again: the file is there, so it opens without a new download
		long modified = file.lastModified();
		Thread.sleep(1000);
		assertTrue(open(link));
		Await.until(() -> shadowOf(shell).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(file), shadowOf(shell).getNextStartedActivity().getData());
		assertEquals(modified, file.lastModified());
	}

	@Test
	public void mailtoAndTelOpenTheirApps() {
		assertTrue(open("tel:13800000001"));
		Intent call = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		assertTrue(open("mailto:ZhangWei@Example.org"));
		assertEquals("mailto:zhangwei@example.org", shadowOf(shell).getNextStartedActivity().getDataString());
	}

	@Test
	public void checkupdateOffersANewerVersionAndInstallsItsDownload() throws Exception {
		assertTrue(open("risenmas://checkupdate"));
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本:1.0, 发现新版本:apk优化, 是否更新?", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> shadowOf(shell).peekNextStartedActivity() != null);
		Intent install = shadowOf(shell).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "syletro_mobile_yh.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("余杭移动办公 2 2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void checkupdateOnTheNewestVersionSaysSo() throws Exception {
		shadowOf(shell.getPackageManager()).getInternalMutablePackageInfo(shell.getPackageName()).versionCode = 2;
		assertTrue(open("risenmas://checkupdate"));
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前版本:1.0\n已是最新版,无需更新!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void userNameStartsTheChat() {
		assertTrue(open("risenmas://userName?zhangwei"));
		assertEquals("zhangwei", shell.getSharedPreferences("User", 0).getString("UserName", null));
		Intent chat = shadowOf(shell).getNextStartedService();
		while (!chat.getComponent().getClassName().equals(ChatService.class.getName())) {
			chat = shadowOf(shell).getNextStartedService();
		}
		assertEquals("zhangwei", chat.getStringExtra("userName"));
		assertEquals("CHAT_PASSWORD_PLACEHOLDER", chat.getStringExtra("password"));
	}

	@Test
	public void myinfoOpensThePersonAndTellsThePageOnReturn() {
		assertTrue(open("risenmas://myinfo&FE0F15C7C94849DAA9D486B61775BD4A"));
		Intent info = openedForResult(PersonalInfoActivity.class, 3);
		assertEquals("FE0F15C7C94849DAA9D486B61775BD4A", info.getStringExtra("Uuid"));
		shadowOf(shell).receiveResult(info, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:getMyInfo()", page());
	}

	@Test
	public void curVersionNameAnswersTheVersion() {
		assertTrue(open("risenmas://curVersionName"));
		assertEquals("javascript:SaveVersion(\"1.0\")", page());
	}

	@Test
	public void unlockTurnsTheLockOffOrOpensTheLockScreen() {
		ShareUtils.setIsLock(shell, true);
		assertTrue(open("risenmas://unlock&0"));
		assertFalse(ShareUtils.getIsLock(shell));
		assertNull(shadowOf(shell).getNextStartedActivity());
		assertTrue(open("risenmas://unlock&1"));
		opened(MainActivity.class);
	}

	@Test
	public void pushalertStartsThePendingPoll() {
		String url = "http://msg.region-c.example/yhyd/public/pending.action?userName=zhangwei";
		assertTrue(open("risenmas://pushalert&" + url));
		Intent poll = shadowOf(shell).getNextStartedService();
		while (!poll.getComponent().getClassName().equals(GsPush.class.getName())) {
			poll = shadowOf(shell).getNextStartedService();
		}
		assertEquals(url, poll.getStringExtra("url"));
		assertEquals(url, shell.getSharedPreferences("Area", 0).getString("pushUrl", null));
	}

	@Test
	public void returnbackClosesTheShell() {
		assertTrue(open("risenmas://returnback"));
		assertTrue(shell.isFinishing());
	}

	@Test
	public void anOrdinaryLinkIsLeftToTheWebViewOnceAndUnknownCommandsAreSwallowed() {
		assertFalse(open("http://10.32.186.103/esoa/list.action?page=2"));
		assertEquals(LOGIN, page());
		assertTrue(open("risenmas://nosuchcommand"));
		assertEquals(LOGIN, page());
		assertNull(shadowOf(shell).getNextStartedActivity());
	}

	@Test
	public void theBackKeyStepsBackInThePageThenLeaves() {
		shadowOf(web).setCanGoBack(true);
		shell.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(shell.isFinishing());
		shadowOf(web).setCanGoBack(false);
		shell.onBackPressed();
		assertTrue(shell.isFinishing());
	}
}
