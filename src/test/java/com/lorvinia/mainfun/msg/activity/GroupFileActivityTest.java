package com.lorvinia.mainfun.msg.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.service.Chat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stub.Await;

@RunWith(RobolectricTestRunner.class)
public class GroupFileActivityTest {

	@Before
	public void loggedIn() throws Exception {
		Chat.freshStart();
		Chat.loggedIn("zhangwei");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void listsTheGroupsFilesInEachOrderAndDownloadsOne() throws Exception {
		// as the group chat's file button opens it
		GroupFileActivity files = open(new Intent().putExtra("groupOrfavorite", "group")
				.putExtra("groupId", "6a1c0f9e2b7d4e3a8c5f1d2e3b4a5c6d@linktimegroup.chat.example"));
		ListView list = (ListView) files.findViewById(R.id.lvGroupFile);
		Await.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("[notice.txt, duty.xls]", names(list).toString());
		files.findViewById(R.id.layoutSendUser).performClick();
		Await.until(() -> names(list).get(0).equals("duty.xls"));
		assertEquals("[duty.xls, notice.txt]", names(list).toString());

		View row = list.getAdapter().getView(1, null, list);
		Button download = (Button) row.findViewById(R.id.btnDownload);
		download.performClick();
		Await.until(() -> download.getText().toString().equals(files.getString(R.string.tsxdk)));
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/chatfiles/notice.txt").toPath()), Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "AndroidMobile/Cache/notice.txt").toPath()));
		// once downloaded, the row opens the file
		assertEquals(files.getString(R.string.tsxdk), ((Button) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.btnDownload)).getText().toString());
	}

	@Test
	public void picksAFavouriteOrWalksThePhonesFolders() throws Exception {
		// as the chat's file button opens it
		Intent pick = new Intent().putExtra("groupOrfavorite", "favorite").putExtra("code", 12);
		GroupFileActivity files = open(pick);
		ListView list = (ListView) files.findViewById(R.id.lvGroupFile);
		Await.until(() -> names(list).contains("plan.doc"));
		list.performItemClick(null, names(list).indexOf("plan.doc"), 0);
		assertEquals(12, shadowOf(files).getResultCode());
		assertEquals("http://203.0.113.21:8001/plan.doc", shadowOf(files).getResultIntent().getStringExtra("filePath"));
		assertEquals("zuijinFile", shadowOf(files).getResultIntent().getStringExtra("fileType"));

		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		docs.mkdirs();
		Files.write(new File(docs, "a.txt").toPath(), new byte[] { 1 });
		files = open(pick);
		files.findViewById(R.id.layoutType).performClick();
		assertEquals(View.VISIBLE, files.findViewById(R.id.lvSdkFile).getVisibility());
		ListView phone = (ListView) files.findViewById(R.id.lvSdkFile);
		phone.performItemClick(null, sdNames(files).indexOf("docs"), 0);
		assertEquals("[a.txt]", sdNames(files).toString());
		files.findViewById(R.id.Btn_Back06).performClick();
		assertTrue(sdNames(files).contains("docs"));
		assertFalse(files.isFinishing());
		files.findViewById(R.id.Btn_Back06).performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void aPausedOrClosedScreenKeepsNoReceiverTwiceOrAfter() {
		int offline = receivers("XmppOfflineService");
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), GroupFileActivity.class)
				.putExtra("groupOrfavorite", "favorite");
		ActivityController<GroupFileActivity> screen = Robolectric.buildActivity(GroupFileActivity.class, pick).setup();
		screen.pause().resume();
		assertEquals(offline + 1, receivers("XmppOfflineService"));
		screen.pause().stop().destroy();
		assertEquals(offline, receivers("XmppOfflineService"));
		assertEquals(0, receivers("Adapter"));
	}

	private static int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	private static GroupFileActivity open(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), GroupFileActivity.class);
		return Robolectric.buildActivity(GroupFileActivity.class, intent).setup().get();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvFileName)).getText()
					.toString());
		}
		return names;
	}

	private static List<String> sdNames(GroupFileActivity files) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < files.sdList.size(); i++) {
			names.add(files.sdList.get(i).getFileName());
		}
		return names;
	}
}
