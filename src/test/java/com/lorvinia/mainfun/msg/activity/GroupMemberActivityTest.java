package com.lorvinia.mainfun.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.mainfun.addgroupmember.AddGroupMember;
import com.lorvinia.service.Chat;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Await;
import stub.ChatRoutes;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {

	static final String GROUP = "6a1c0f9e2b7d4e3a8c5f1d2e3b4a5c6d";
	Map<String, Object> group;
	Object members;
	GroupMemberActivity screen;
	GridView grid;

	@Before
	public void theOwnerOpensTheMembers() throws Exception {
		Chat.freshStart();
		Chat.loggedIn("zhangwei");
		group = ChatRoutes.groups.stream().filter(g -> g.get("id").equals(GROUP)).findFirst().get();
		members = group.get("members");
		// the chat screen keeps the groups and their members; the group's chat opens its members
		ListView groups = (ListView) Robolectric.buildActivity(MActivity.class).setup().get().findViewById(R.id.lvGroup);
		Await.until(() -> groups.getAdapter().getCount() > 0);
		screen = Robolectric.buildActivity(GroupMemberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class)
						.putExtra("groupId", GROUP + "@linktimegroup.chat.example").putExtra("receiveName", "区府办工作群"))
				.setup().get();
		grid = (GridView) screen.findViewById(R.id.lvGroupMember);
	}

	@After
	public void restoreTheGroup() {
		group.put("members", members);
	}

	@Test
	public void addsAPickedPersonThenRemovesAMember() throws Exception {
		assertEquals("[张伟, 李娜, 王强, ]", names().toString());
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1000, pick.requestCode);
		Chat.localDirectory();
		AddGroupMember picker = Robolectric.buildActivity(AddGroupMember.class, pick.intent).setup().get();
		ListView people = (ListView) picker.findViewById(R.id.listview);
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			TextView name = (TextView) people.getAdapter().getView(i, null, people).findViewById(R.id.tv_ActName);
			if (name.getText().toString().equals("陈静")) {
				people.performItemClick(null, i, 0);
			}
		}
		((TCHeadBar) picker.findViewById(R.id.xhBar)).getBtnSend().performClick();
		shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Await.until(() -> names().contains("陈静"));
		assertEquals("[张伟, 李娜, 王强, 陈静, ]", names().toString());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.performItemClick(null, 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> !names().contains("王强"));
		assertEquals("[张伟, 李娜, 陈静, ]", names().toString());
		assertEquals("[zhangwei, lina, chenjing]", ids().toString());
	}

	@Test
	public void theScannerAddsTheMemberOfACardAndRefusesOtherCodes() throws Exception {
		ShadowToast.reset();
		for (String code : new String[] { "http://example.org/", "BEGIN:VCARD\nUSERID:liuyang\n",
				"BEGIN:VCARD\nN:刘洋\nUSERID:liuyang\nEND:VCARD" }) {
			screen.findViewById(R.id.ib_right).performClick();
			ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(1, scan.requestCode);
			shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("title", code));
		}
		Await.until(() -> names().contains("刘洋"));
		assertEquals("[张伟, 李娜, 王强, 刘洋, ]", names().toString());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.tssmsb)));
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvMemberName)).getText()
					.toString());
		}
		return names;
	}

	@SuppressWarnings("unchecked")
	private List<Object> ids() {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> m : (List<Map<String, Object>>) group.get("members")) {
			ids.add(m.get("id"));
		}
		return ids;
	}
}
