package com.syletro.select.yuyao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;

import stub.Await;
import stub.Page;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectActivitiesTest {

	@Before
	public void setUp() {
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
		Page.contactsDatabase();
	}

	@Test
	public void singleOpensAUnitAndTicksOnePerson() throws Exception {
		SelectSingleActivity a = Page.start(SelectSingleActivity.class, "jsname", "pick", "levelcode", "001",
				"selectContentType", "onlyPerson", "callbackparem", "to");
		assertEquals("提交选择", a.headBar.getTitle());
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		assertEquals("[区府办, 信息中心, 财政局]", Page.titles(lv, 3).toString());
		Page.tap(lv, 1);
		assertEquals("[王强, 刘洋]", Page.titles(lv, 2).toString());
		Page.row(lv, 0).findViewById(R.id.list_right).performClick();
		Page.row(lv, 1).findViewById(R.id.list_right).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:pick('to','{\"count\":\"1\", \"message\":\"true\",\"results\":["
				+ "{\"type\":\"person\",\"UserID\":\"466B0DB9A3E94C16869FF7CF4C65F1E4\", \"Name\":\"刘洋\"}]}')", Page.answer());
	}

	@Test
	public void muchTicksAndUnticksPeopleAndOpensAUnit() throws Exception {
		final SelectMuchActivity a = Page.start(SelectMuchActivity.class, "jsname", "pick", "levelcode", "001001",
				"selectContentType", "all", "callbackparem", "to");
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		assertEquals("[张伟, 李娜, 秘书科]", Page.titles(lv, 3).toString());
		Page.row(lv, 0).findViewById(R.id.list_right).performClick();
		Page.row(lv, 1).findViewById(R.id.list_right).performClick();
		Page.row(lv, 0).findViewById(R.id.list_right).performClick();
		Page.row(lv, 2).findViewById(R.id.list_right).performClick();
		Await.until(() -> a.list.size() == 1);
		assertEquals("[李娜]", Page.titles(lv, 1).toString());
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:pick('to','{\"count\":\"1\", \"message\":\"true\",\"results\":["
				+ "{\"type\":\"person\",\"UserID\":\"AB31963ECC8F4846A8242C1E9649FEBE\", \"Name\":\"李娜\"}]}')", Page.answer());
	}

	@Test
	public void aCallbackParameterWithAQuoteStaysOneScriptString() throws Exception {
		SelectSingleActivity a = Page.start(SelectSingleActivity.class, "jsname", "pick", "levelcode", "001001",
				"selectContentType", "onlyPerson", "callbackparem", "it's");
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		Page.titles(lv, 3);
		Page.row(lv, 0).findViewById(R.id.list_right).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertTrue(Page.answer().startsWith("javascript:pick('it\\'s','{"));
	}

	private static final String PENG_LI = "javascript:pick('to','{\"count\":\"1\", \"message\":\"true\",\"results\":["
			+ "{\"type\":\"person\",\"UserID\":\"ABEC4769A0BA41F4B53210BA6D20F301\", \"Name\":\"彭丽\"}]}')";

	/** The selector on 数据科 once the sync has brought it to its 20 people, then 运维组. */
	private static <T extends Activity> T openSynced(Class<T> screen) throws Exception {
		StubServer.start();
		Page.sync();
		T a = Page.start(screen, "jsname", "pick", "levelcode", "001002001", "selectContentType", "onlyPerson",
				"callbackparem", "to");
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		Await.until(() -> lv.getAdapter() != null && lv.getCount() == 21 + lv.getFooterViewsCount());
		return a;
	}

	@Test
	public void muchTicksAPersonBelowTheFirstScreen() throws Exception {
		SelectMuchActivity a = openSynced(SelectMuchActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		// the user scrolls a few rows down
		Page.row(lv, 0);
		lv.scrollListBy(300);
		Page.row(lv, 18).findViewById(R.id.list_right).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals(PENG_LI, Page.answer());
	}

	@Test
	public void singleKeepsOnlyTheFarPersonTickedAfterOneOnTheFirstScreen() throws Exception {
		SelectSingleActivity a = openSynced(SelectSingleActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		Page.row(lv, 0).findViewById(R.id.list_right).performClick();
		lv.scrollListBy(300);
		Page.row(lv, 18).findViewById(R.id.list_right).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals(PENG_LI, Page.answer());
	}
}
