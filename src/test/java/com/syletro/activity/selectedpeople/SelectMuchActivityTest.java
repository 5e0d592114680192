package com.syletro.activity.selectedpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.time.Duration;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;

import stub.Await;
import stub.Page;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectMuchActivityTest {
	static final String ROOT = "896D156FAB734563B4702A01AF202CBA";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
	}

	private SelectMuchActivity open(String query) throws Exception {
		final SelectMuchActivity a = Robolectric
				.buildActivity(SelectMuchActivity.class, Page.follow("risenmas://dlg_phonebook?" + query)).setup().get();
		Await.until(() -> a.list != null);
		return a;
	}

	private static String title(ListView lv, int position) {
		return ((TextView) Page.row(lv, position).findViewById(R.id.tv_Title)).getText().toString();
	}

	private static void tick(ListView lv, int position) {
		Page.row(lv, position).findViewById(R.id.list_right).performClick();
	}

	private static String answer() throws Exception {
		String url = shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl();
		return url == null ? null : URLDecoder.decode(url, "UTF-8");
	}

	@Test
	public void ticksPeopleAndUnitsUnticksOneInTheChosenListAndAnswersThePage() throws Exception {
		final SelectMuchActivity a = open("jsname=getPeople&orgid=" + ROOT + "&selecttype=check");
		ListView lv = a.lvContacts;
		assertEquals("区府办", title(lv, 0));
		Page.tap(lv, 0);
		Await.until(() -> a.list.size() == 3 && a.list.get(0).getUuid().equals("886B842B15594B6EBA98653F5C4F3118"));
		assertEquals("秘书科", title(lv, 0));
		assertEquals("张伟", title(lv, 1));
		tick(lv, 0);
		tick(lv, 1);
		tick(lv, 2);

		a.findViewById(R.id.ib_right).performClick();
		Dialog chosen = ShadowDialog.getLatestDialog();
		assertEquals("已选择3项", ((TextView) chosen.findViewById(R.id.oneBtnInfo)).getText().toString());
		ListView lvChosen = (ListView) chosen.findViewById(R.id.lv_dialog);
		assertEquals("李娜", title(lvChosen, 2));
		Page.tap(lvChosen, 2);
		assertEquals("已选择2项", ((TextView) chosen.findViewById(R.id.oneBtnInfo)).getText().toString());
		chosen.findViewById(R.id.close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.uncheck, shadowOf(Page.row(lv, 2).findViewById(R.id.chk_Select).getBackground())
				.getCreatedFromResId());

		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:getPeople('{\"count\":\"2\",\"message\":\"true\",\"results\":["
				+ "{\"type\":\"Unit\",\"UserID\":\"886B842B15594B6EBA98653F5C4F3118\",\"Name\":\"秘书科\"},"
				+ "{\"type\":\"person\",\"UserID\":\"zhangwei\",\"Name\":\"张伟\"}]}')", answer());
		assertTrue(a.isFinishing());
	}

	@Test
	public void nothingTickedSendsNothingAndBackClimbsThenCloses() throws Exception {
		final SelectMuchActivity a = open("jsname=getPeople&orgid=" + ROOT);
		Page.tap(a.lvContacts, 0);
		Await.until(() -> a.list.get(0).getUuid().equals("886B842B15594B6EBA98653F5C4F3118"));
		a.findViewById(R.id.btn_selected).performClick();
		assertNull(answer());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.Btn_Back).performClick();
		assertEquals("区府办", title(a.lvContacts, 0));
		a.findViewById(R.id.Btn_Back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backAfterLoadMoreShowsTheLevelBefore() throws Exception {
		final SelectMuchActivity a = open("jsname=getPeople&orgid=B6F19FFAD22D4563BEEF2DBF0508927F");
		assertEquals("[数据科, 王强, 刘洋]", Page.rows(a.lvContacts, R.id.tv_Title).toString());
		Page.tap(a.lvContacts, 0);
		Await.until(() -> a.list.size() == 20);
		// the footer (查看更多) asks for the next page two seconds later
		a.lvContacts.getAdapter().getView(20, null, a.lvContacts).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Await.until(() -> a.list.size() == 21);

		a.findViewById(R.id.Btn_Back).performClick();
		assertEquals("[数据科, 王强, 刘洋]", Page.rows(a.lvContacts, R.id.tv_Title).toString());
	}

	@Test
	public void singleUnitAndPickANodeModes() throws Exception {
		SelectMuchActivity a = open("jsname=getUnit&orgid=" + ROOT + "&selectpart=onlyUnit");
		assertEquals("大数据中心", title(a.lvContacts, 1));
		tick(a.lvContacts, 0);
		tick(a.lvContacts, 1);
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:getUnit('{\"count\":\"1\",\"message\":\"true\",\"results\":["
				+ "{\"type\":\"Unit\",\"UserID\":\"B6F19FFAD22D4563BEEF2DBF0508927F\",\"Name\":\"大数据中心\"}]}')", answer());

		final SelectMuchActivity w = open("jsname=postAction&orgid=" + ROOT + "&selectpart=onlyWjk");
		Page.tap(w.lvContacts, 0);
		Await.until(() -> w.list.get(0).getUuid().equals("886B842B15594B6EBA98653F5C4F3118"));
		Page.tap(w.lvContacts, 0);
		assertEquals("javascript:postAction('886B842B15594B6EBA98653F5C4F3118')", answer());
		assertTrue(w.isFinishing());
	}
}
