package com.syletro.selectpeo.yh.activity;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;

import stub.Page;

@RunWith(RobolectricTestRunner.class)
public class SelectActivitiesTest {

	@Before
	public void setUp() {
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
		Page.contactsDatabase();
	}

	@Test
	public void muchTicksUnitsOfTheLevelInUnitOnlyMode() throws Exception {
		SelectActMuchActivity a = Page.start(SelectActMuchActivity.class, "jsname", "pick", "levelcode", "001",
				"selectContentType", "onlyUnit");
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		assertEquals("[区府办, 信息中心, 财政局]", Page.titles(lv, 3).toString());
		Page.row(lv, 0).findViewById(R.id.list_right).performClick();
		assertEquals("[秘书科]", Page.titles(lv, 1).toString());
		Page.row(lv, 0).findViewById(R.id.chk_Select).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:pick('{\"count\":\"1\", \"message\":\"true\",\"results\":["
				+ "{\"type\":\"Unit\",\"UserID\":\"\", \"Name\":\"区府办-秘书科\"}]}')", Page.answer());
	}

	@Test
	public void singleTicksOnePerson() throws Exception {
		SelectActSingleActivity a = Page.start(SelectActSingleActivity.class, "jsname", "pick", "levelcode", "001001",
				"selectContentType", "onlyPerson");
		ListView lv = (ListView) a.findViewById(R.id.lv_Org);
		assertEquals("[张伟, 李娜, 秘书科]", Page.titles(lv, 3).toString());
		Page.row(lv, 1).findViewById(R.id.chk_Select).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:pick('{\"count\":\"1\", \"message\":\"true\",\"results\":["
				+ "{\"type\":\"person\",\"UserID\":\"lina\", \"Name\":\"李娜\"}]}')", Page.answer());
	}
}
