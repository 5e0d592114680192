package com.lorvinia.mainfun.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.mainfun.detail.PersonalInfoActivity;
import com.lorvinia.service.Chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Await;
import stub.ChatRoutes;

@RunWith(RobolectricTestRunner.class)
public class MActivityTest {

	@Before
	public void loggedIn() throws Exception {
		Chat.freshStart();
		Chat.loggedIn("zhangwei");
	}

	@Test
	public void showsTheConversationsTheGroupsAndTheOrganisation() throws Exception {
		XMPPConnection wangqiang = Chat.client("wangqiang", "Smack");
		wangqiang.getChatManager().createChat("zhangwei@chat.example", null).sendMessage("方案已发到邮箱");
		Await.until(() -> ChatRoutes.messages.stream().anyMatch(m -> m[2].equals("方案已发到邮箱")));
		Chat.localDirectory();
		// as the page's risenmas://phonebook&parentUuid=... link opens it
		Bundle id = new Bundle();
		id.putString("uuid", "896D156FAB734563B4702A01AF202CBA");
		MActivity m = Robolectric.buildActivity(MActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MActivity.class).putExtra("userName", "zhangwei")
						.putExtra("id", id)).setup().get();

		ListView conversations = (ListView) m.findViewById(R.id.listmessge);
		Await.until(() -> rowWith(conversations, R.id.nametext, "王强") != null);
		View row = rowWith(conversations, R.id.nametext, "王强");
		Chat.disconnect(wangqiang);
		assertEquals("方案已发到邮箱", text(row, R.id.tvHisMsg));
		assertEquals(m.getString(R.string.tszx), text(row, R.id.tvState));

		ListView groups = (ListView) m.findViewById(R.id.lvGroup);
		Await.until(() -> groups.getAdapter().getCount() == 2);
		assertEquals("区府办工作群", text(row(groups, 0), R.id.tvGroupName));
		assertEquals("大数据中心", text(row(groups, 1), R.id.tvGroupName));

		ListView org = (ListView) m.findViewById(R.id.lv_Org);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[区府办, 大数据中心, 政务服务中心]", names(org).toString());
		org.performItemClick(null, names(org).indexOf("大数据中心"), 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[王强, 刘洋, 数据科]", names(org).toString());
		org.performItemClick(null, 0, 0);
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("CBA7D1E5DF4046698EAEA71C132EDD19", detail.getStringExtra("Uuid"));
	}

	@Test
	public void aClosedScreenLeavesNoMessageReceiver() {
		Intent message = new Intent("ServiceSendMessage");
		int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(message).size();
		Robolectric.buildActivity(MActivity.class).setup().pause().stop().destroy();
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(message).size());
	}

	@Test
	public void deletesAGroupAfterAskingAndListsTheRest() throws Exception {
		List<Map<String, Object>> before = new ArrayList<Map<String, Object>>(ChatRoutes.groups);
		try {
			MActivity m = Robolectric.buildActivity(MActivity.class).setup().get();
			ListView groups = (ListView) m.findViewById(R.id.lvGroup);
			Await.until(() -> groups.getAdapter().getCount() == 2);
			View row = row(groups, 1);
			groups.getOnItemLongClickListener().onItemLongClick(groups, row, 1, 0);
			row.findViewById(R.id.tvDel).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Await.until(() -> groups.getAdapter().getCount() == 1);
			assertEquals("区府办工作群", text(row(groups, 0), R.id.tvGroupName));
			assertFalse(ChatRoutes.groups.stream().anyMatch(g -> g.get("desc").equals("大数据中心")));
		} finally {
			ChatRoutes.groups.clear();
			ChatRoutes.groups.addAll(before);
		}
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static View rowWith(ListView list, int id, String value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (value.equals(text(row(list, i), id))) {
				return row(list, i);
			}
		}
		return null;
	}

	/** The names the organisation list shows (its adapter sits inside the list's footer wrapper). */
	private static List<String> names(ListView org) {
		ListAdapter rows = ((HeaderViewListAdapter) org.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(text(rows.getView(i, null, org), R.id.tv_ActName));
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
