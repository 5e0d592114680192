package com.syletro.note.yuyao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.note.yuyao.fragment.UnitFragment;

import stub.Await;
import stub.Page;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
		Page.contactsDatabase();
	}

	private NoteActivity open(String levelcode) throws Exception {
		NoteActivity a = Robolectric.buildActivity(NoteActivity.class,
				Page.follow("risenmas://sms_phonebook?jsname=getSms&callbackparem=to&levelcode=" + levelcode)).setup().get();
		return a;
	}

	/** The names the list shows once it holds n rows. */
	private static List<String> shown(final ListView lv, final int n) throws Exception {
		Await.until(() -> lv.getAdapter().getCount() == n + lv.getFooterViewsCount());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			names.add(((TextView) Page.row(lv, i).findViewById(R.id.tv_Title)).getText().toString());
		}
		return names;
	}

	private static void tick(ListView lv, int position) {
		Page.row(lv, position).findViewById(R.id.check_box).performClick();
	}

	/** The page's callback arguments, JavaScript escapes undone; the results as UserID -> Name. */
	private static Map<String, String> answer(String callback, String param) throws Exception {
		String url = shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl();
		Matcher m = Pattern.compile("javascript:" + callback + "\\('" + param + "','(.*)'\\)").matcher(unescape(url));
		assertTrue(url, m.matches());
		JSONObject json = new JSONObject(m.group(1));
		JSONArray results = json.getJSONArray("results");
		assertEquals(String.valueOf(results.length()), json.getString("count"));
		Map<String, String> chosen = new TreeMap<String, String>();
		for (int i = 0; i < results.length(); i++) {
			chosen.put(results.getJSONObject(i).getString("UserID"), results.getJSONObject(i).getString("Name"));
		}
		return chosen;
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		return m.appendTail(sb).toString();
	}

	@Test
	public void ticksInTheOwnUnitAndInASearchAndAnswersThePage() throws Exception {
		NoteActivity a = open("001001");
		assertEquals("[张伟, 李娜, 秘书科]", shown(UnitFragment.lvContacts, 3).toString());
		tick(UnitFragment.lvContacts, 0);

		// the head bar shows 提交 with the search button beside it
		TextView submit = (TextView) a.findViewById(R.id.tv_ReslTitle);
		assertEquals("提交", submit.getText().toString());
		assertTrue(submit.isShown() && a.findViewById(R.id.ib_right).isShown());
		a.findViewById(R.id.ib_right).performClick();
		((EditText) a.findViewById(R.id.search)).setText("1380000000");
		shadowOf(Looper.getMainLooper()).idle();
		List<String> found = shown(UnitFragment.lvContacts, 5);
		tick(UnitFragment.lvContacts, found.indexOf("王强"));
		tick(UnitFragment.lvContacts, found.indexOf("刘洋"));

		submit.performClick();
		Map<String, String> chosen = answer("getSms", "to");
		assertEquals("{466B0DB9A3E94C16869FF7CF4C65F1E4=刘洋, CBA7D1E5DF4046698EAEA71C132EDD19=王强, FE0F15C7C94849DAA9D486B61775BD4A=张伟}", chosen.toString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRowTickedBelowTheFirstScreenIsTheOneAnswered() throws Exception {
		// the sync brings 数据科 to 20 people
		Page.sync();

		NoteActivity a = open("001002001");
		ListView lv = UnitFragment.lvContacts;
		shown(lv, 15);
		// 查看更多 asks for the next page two seconds later
		Page.row(lv, 15).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Await.until(() -> lv.getAdapter().getCount() == 21);
		// the user scrolls the list a few rows down
		Page.row(lv, 0);
		lv.scrollListBy(300);
		tick(lv, 18);
		a.findViewById(R.id.tv_ReslTitle).performClick();
		assertEquals("{ABEC4769A0BA41F4B53210BA6D20F301=彭丽}", answer("getSms", "to").toString());
	}

	@Test
	public void nothingTickedSendsNothingBackKeyIsKeptAndTheHeaderBackClimbsThenCloses() throws Exception {
		open("001001").finish();
		NoteActivity a = open("001001");
		assertEquals("[张伟, 李娜, 秘书科]", shown(UnitFragment.lvContacts, 3).toString());
		a.findViewById(R.id.tv_ReslTitle).performClick();
		assertNull(shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl());
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());

		Page.tap(UnitFragment.lvContacts, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[李娜]", shown(UnitFragment.lvContacts, 1).toString());
		assertEquals("秘书科", NoteActivity.headBar.getTitle());
		a.findViewById(R.id.Btn_BackContact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[张伟, 李娜, 秘书科]", shown(UnitFragment.lvContacts, 3).toString());
		assertEquals("本部门", NoteActivity.headBar.getTitle());
		a.findViewById(R.id.Btn_BackContact).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theWholeDistrictTabListsTheRootsUnitsAndTicksOneWithItsSections() throws Exception {
		NoteActivity a = open("001001");
		a.findViewById(R.id.Layout_image3).performClick();
		assertEquals("全区通讯录", NoteActivity.headBar.getTitle());
		ListView whole = (ListView) a.findViewById(R.id.FL_Content2).findViewById(R.id.xlv_Org);
		assertEquals("[政府办]", shown(whole, 1).toString());
		// A unit comes with its sections and people; with every unit under it ticked, the root is ticked too.
		tick(whole, 0);
		a.findViewById(R.id.tv_ReslTitle).performClick();
		assertEquals("{074A0B40C063466F8C548330256D8C75=冯涛, 0B2F5D72184A4CD8ADC0D82E7B7F3997=信息科, "
				+ "1C5761B2B0314A7FAA76279FE65C24C3=周杰, 382342532E1447A8A70B67CDF8ED4038=钱芳, "
				+ "4288857ADB2848ABA372A2F8CFA2FBC8=综合科, 5011D45697FC4CBC8F2E61879F50ACE2=余姚市, "
				+ "6171C088CABC419BA6CBFFCDFAEB26D7=政府办}", answer("getSms", "to").toString());
	}
}
