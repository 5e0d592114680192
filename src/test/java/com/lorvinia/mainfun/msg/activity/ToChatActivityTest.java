package com.lorvinia.mainfun.msg.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.service.Chat;
import com.lorvinia.service.FileService;
import com.lorvinia.util.ChatMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stub.Await;
import stub.ChatRoutes;
import stub.PickerRoutes;

@RunWith(RobolectricTestRunner.class)
public class ToChatActivityTest {

	Application app;
	XMPPConnection lina;
	final List<Message> linaGot = new CopyOnWriteArrayList<Message>();
	ActivityController<ToChatActivity> controller;
	ToChatActivity chat;
	ListView list;

	@Before
	public void loggedInWithLina() throws Exception {
		Chat.freshStart();
		app = RuntimeEnvironment.getApplication();
		Chat.login("zhangwei", Chat.PASSWORD);
		lina = Chat.client("lina", "Smack");
		lina.getChatManager().addChatListener((c, local) -> c.addMessageListener((c2, m) -> linaGot.add(m)));
		// as the organisation tab's message button opens it
		Intent open = new Intent(app, ToChatActivity.class).putExtra("friendName1", "lina@chat.example")
				.putExtra("receiveName", "李娜").putExtra("avatarid", "");
		controller = Robolectric.buildActivity(ToChatActivity.class, open).setup();
		chat = controller.get();
		list = (ListView) chat.findViewById(R.id.listview);
	}

	@After
	public void linaLeaves() throws Exception {
		Chat.disconnect(lina);
	}

	@Test
	public void sendsATextAndAFileFromThePhone() throws Exception {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到，马上处理");
		chat.findViewById(R.id.btnToChatSend).performClick();
		Await.until(() -> linaGot.size() == 1);
		assertEquals("收到，马上处理", linaGot.get(0).getBody());
		assertEquals("收到，马上处理", text(row(0), R.id.tv_chatcontent));

		byte[] report = "第一季度报表\n".getBytes(StandardCharsets.UTF_8);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(new File(Environment.getExternalStorageDirectory(), "report.txt").toPath(), report);
		chat.findViewById(R.id.slectfile).performClick();
		chat.findViewById(R.id.layoutWJ).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		GroupFileActivity files = Robolectric.buildActivity(GroupFileActivity.class, pick.intent).setup().get();
		files.findViewById(R.id.layoutType).performClick();
		ListView phone = (ListView) files.findViewById(R.id.lvSdkFile);
		for (int i = 0; i < files.sdList.size(); i++) {
			if (files.sdList.get(i).getFileName().equals("report.txt")) {
				phone.performItemClick(null, i, 0);
			}
		}
		shadowOf(chat).receiveResult(pick.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		Chat.runStartedService(FileService.class);
		Await.until(() -> linaGot.size() == 2);
		assertEquals("##mediadata##", linaGot.get(1).getBody());
		assertTrue(linaGot.get(1).toXML(), linaGot.get(1).toXML().contains("<type>file</type>"));
		assertTrue(linaGot.get(1).toXML().contains("<url>http://203.0.113.21:8001//report.txt</url>"));
		assertArrayEquals(report, PickerRoutes.UPLOADS.get("203.0.113.10:8086/report.txt").data);
	}

	@Test
	public void aPhotoTakenWhileTheChatWasRebuiltIsSent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.layoutPZ).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		chat = controller.recreate().get();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(photo.getPath()).toPath(), new byte[] { 'x' });
		shadowOf(chat).callOnActivityResult(camera.requestCode, ToChatActivity.RESULT_OK, null);
		assertEquals(photo.getPath(), shadowOf(chat).getNextStartedService().getStringExtra("filePath"));
	}

	@Test
	public void receivesAFileWithAChineseNameThenDownloadsAndKeepsIt() throws Exception {
		ChatMessage file = new ChatMessage();
		file.setX("linktime:x:msg", "<mediadata><id>9f8e7d6c5b4a39281706f5e4d3c2b1a0</id><protocol>http</protocol>"
				+ "<url>http://203.0.113.21:8001//预算表.csv</url><size>52</size><type>file</type>"
				+ "<name>预算表.csv</name></mediadata>");
		file.setBody("##mediadata##");
		lina.getChatManager().createChat("zhangwei@chat.example", null).sendMessage(file);
		Await.until(() -> list.getAdapter().getCount() == 1);
		View row = row(0);
		assertEquals("预算表.csv", text(row, R.id.tvFileName));
		assertEquals(app.getString(R.string.tswxz), text(row, R.id.tvFileType));

		row.performClick();
		Chat.runStartedService(FileService.class);
		File cached = new File(Environment.getExternalStorageDirectory(), "AndroidMobile/Cache/预算表.csv");
		Await.until(() -> Chat.broadcasts.stream().anyMatch(i -> "2".equals(i.getStringExtra("type"))));
		assertEquals(app.getString(R.string.tsyxz), text(row(0), R.id.tvFileType));
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/chatfiles/预算表.csv").toPath()),
				Files.readAllBytes(cached.toPath()));
		Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(
				"select msgType from UserMsg where sendUserId='lina@chat.example'", null);
		assertTrue(c.moveToNext());
		assertEquals("21", c.getString(0));
		c.close();
		Await.until(() -> favourite("预算表.csv") != null);
		assertEquals("lina", favourite("预算表.csv").get("sender"));
	}

	/** The device's media scanner, to which the camera Intent's file is handed; it answers with the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Map<String, Object> favourite(String name) {
		for (Map<String, Object> f : ChatRoutes.favorites) {
			if (f.get("owner").equals("zhangwei") && name.equals(f.get("filename"))) {
				return f;
			}
		}
		return null;
	}
}
