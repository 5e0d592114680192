package com.syletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;

import stub.Page;

/** The selectors over the local database that the host starts with Bundle "id" {jsname, levelcode, ...}. */
@RunWith(RobolectricTestRunner.class)
public class LocalPickersTest {

	@Before
	public void setUp() {
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
		Page.contactsDatabase();
	}

	/** jsname('json'): the results as "type UserID" -> name (the name key is Name or UserName). */
	static Map<String, String> answer(String jsname) throws Exception {
		String url = Page.answer();
		assertTrue(url, url.startsWith("javascript:" + jsname + "('") && url.endsWith("')"));
		JSONObject json = new JSONObject(url.substring(jsname.length() + 13, url.length() - 2));
		JSONArray results = json.getJSONArray("results");
		assertEquals(String.valueOf(results.length()), json.getString("count"));
		Map<String, String> chosen = new TreeMap<String, String>();
		for (int i = 0; i < results.length(); i++) {
			JSONObject r = results.getJSONObject(i);
			chosen.put(r.getString("type") + " " + r.getString("UserID"), r.optString("Name", r.optString("UserName")));
		}
		return chosen;
	}

	static void click(ListView lv, int position, int id) {
		Page.row(lv, position).findViewById(id).performClick();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_Org);
	}

	@Test
	public void selectActMuchTicksAUnitAndAPersonOneLevelDown() throws Exception {
		SelectActMuchActivity a = Page.start(SelectActMuchActivity.class, "jsname", "pick", "levelcode", "001",
				"selectContentType", "all");
		assertEquals("[区府办, 信息中心, 财政局]", Page.titles(list(a), 3).toString());
		click(list(a), 0, R.id.chk_Select);
		click(list(a), 1, R.id.list_right);
		assertEquals("[王强, 刘洋]", Page.titles(list(a), 2).toString());
		click(list(a), 0, R.id.chk_Select);
		a.findViewById(R.id.tv_ReslTitle).performClick();
		assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).getAdapter().getCount());
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("{Unit =余杭区-区府办, person wangqiang=王强}", answer("pick").toString());
	}

	@Test
	public void selectActSingleKeepsTheLastTick() throws Exception {
		SelectActSingleActivity a = Page.start(SelectActSingleActivity.class, "jsname", "pick", "levelcode", "001001",
				"selectContentType", "all");
		assertEquals("[张伟, 李娜, 秘书科]", Page.titles(list(a), 3).toString());
		click(list(a), 0, R.id.chk_Select);
		click(list(a), 1, R.id.chk_Select);
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("{person lina=李娜}", answer("pick").toString());
	}

	@Test
	public void contactsActTicksUnitsUnderTheLevel() throws Exception {
		ContactsActActivity a = Page.start(ContactsActActivity.class, "jsname", "pick", "selecttype", "onlyUnit",
				"levelcode", "001", "selectContentType", "onlyUnit");
		assertEquals("[区府办, 信息中心, 财政局]", Page.titles(list(a), 3).toString());
		click(list(a), 1, R.id.chk_Select);
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("{onlyUnit =余杭区-信息中心}", answer("pick").toString());
	}

	@Test
	public void contactsActSingleTicksOnePerson() throws Exception {
		ContactsActSingleActivity a = Page.start(ContactsActSingleActivity.class, "jsname", "pick", "selecttype",
				"onlyPerson", "levelcode", "001002", "selectContentType", "onlyPerson");
		assertEquals("[王强, 刘洋]", Page.titles(list(a), 2).toString());
		click(list(a), 1, R.id.chk_Select);
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("{onlyUnit liuyang=刘洋}", answer("pick").toString());
	}

	@Test
	public void nothingTickedSendsNothing() throws Exception {
		SelectActMuchActivity a = Page.start(SelectActMuchActivity.class, "jsname", "pick", "levelcode", "001",
				"selectContentType", "onlyUnit");
		Page.titles(list(a), 3);
		a.findViewById(R.id.btn_selected).performClick();
		assertNull(Page.answer());
		assertFalse(a.isFinishing());
	}
}
