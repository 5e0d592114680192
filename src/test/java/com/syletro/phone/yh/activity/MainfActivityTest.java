package com.syletro.phone.yh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.Page.click;
import static stub.Page.rows;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.app.WebViewCustomYH;
import com.syletro.core.CommActivity;
import com.syletro.service.ContactsSqliteCopyService;

import stub.Await;
import stub.StubServer;

/** The Yuhang phone book, opened by the page's risenmas://phonebook&levelcode=... link. */
@RunWith(RobolectricTestRunner.class)
public class MainfActivityTest {

	@Before
	public void startStubAndCopyTheDatabase() throws Exception {
		StubServer.start();
		copyDatabase();
	}

	/** The shell (a CommActivity) starts ContactsSqliteCopyService, which copies the shipped contacts database. */
	public static void copyDatabase() {
		CommActivity shell = Robolectric.buildActivity(CommActivity.class).create().get();
		shell.startService(new Intent(shell, ContactsSqliteCopyService.class));
		Intent sent = shadowOf(shell.getApplication()).getNextStartedService();
		Robolectric.buildService(ContactsSqliteCopyService.class, sent).create().startCommand(0, 1);
	}

	/** The Intent a page's link starts from the shell's WebViewCustomYH. */
	public static Intent follow(String link) {
		CommActivity shell = Robolectric.buildActivity(CommActivity.class).create().get();
		WebViewCustomYH view = new WebViewCustomYH(shell, null);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		return shadowOf(shell).getNextStartedActivity();
	}

	static MainfActivity open() {
		Intent intent = follow("risenmas://phonebook&levelcode=001");
		assertEquals(MainfActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainfActivity.class, intent).setup().get();
	}

	static ListView list(MainfActivity activity, String tag, int id) {
		return (ListView) activity.fm.findFragmentByTag(tag).getView().findViewById(id);
	}

	static Bundle detailOpened(MainfActivity activity) throws Exception {
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailedActivity.class.getName(), detail.getComponent().getClassName());
		return detail.getBundleExtra("detail");
	}

	@Test
	public void ownDepartmentDrillsDownOpensAPersonFromTheServerAndGoesBack() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		assertEquals("本部门", MainfActivity.headBar.getTitle());
		final ListView list = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 3);
		assertEquals("[区府办, 大数据中心, 政务服务中心]", rows(list, R.id.tv_Title).toString());

		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_Title).contains("张伟"));
		assertEquals("区府办", MainfActivity.headBar.getTitle());
		assertEquals("[秘书科, 张伟, 李娜]", rows(list, R.id.tv_Title).toString());

		click(list, 1);
		Bundle detail = detailOpened(activity);
		assertEquals("张伟", detail.getString("cractName"));
		assertEquals("FE0F15C7C94849DAA9D486B61775BD4A", detail.getString("cractUuid"));
		assertEquals("13800000001", detail.getString("cractMobile"));
		assertEquals("610001", detail.getString("cractVirtualNum"));
		assertEquals("89180001", detail.getString("cractOfficeNum"));
		assertEquals("5BEA21E0AF484C4B8F8345C52F7780E3", detail.getString("cractCrorgUuid"));
		assertEquals("zhangwei", detail.getString("cractCode"));

		MainfActivity.headBar.getBtnBack0().performClick();
		assertEquals("本部门", MainfActivity.headBar.getTitle());
		assertEquals("[区府办, 大数据中心, 政务服务中心]", rows(list, R.id.tv_Title).toString());
		MainfActivity.headBar.getBtnBack0().performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ownUnitTabFindsAPersonByPinyinInitials() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView list = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 3);
		((EditText) activity.findViewById(R.id.search)).setText("hl");
		Await.until(() -> rows(list, R.id.tv_Title).equals(Arrays.asList("何磊")));
	}

	@Test
	public void aRecreatedPhoneBookHoldsEachTabOnce() {
		ActivityController<MainfActivity> screen = Robolectric
				.buildActivity(MainfActivity.class, follow("risenmas://phonebook&levelcode=001")).setup();
		screen.recreate();
		int departments = 0;
		for (Fragment f : screen.get().fm.getFragments()) {
			departments += "departmentFragment".equals(f.getTag()) ? 1 : 0;
		}
		assertEquals(1, departments);
	}

	@Test
	public void aSearchThatFindsNobodySaysSoInTheMiddleOfTheScreen() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView list = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 3);
		((EditText) activity.findViewById(R.id.search)).setText("qq");
		Await.until(() -> "没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void loadMoreInsideAUnitBringsThatUnitsNextPage() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView list = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).contains("大数据中心"));
		click(list, 1);
		Await.until(() -> rows(list, R.id.tv_Title).contains("数据科"));
		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 15);
		// the footer (查看更多)
		list.getAdapter().getView(15, null, list).performClick();
		Await.until(() -> rows(list, R.id.tv_Title).size() == 21);
		assertEquals("袁明", rows(list, R.id.tv_Title).get(20));
	}

	@Test
	public void aUnitOpenedFromASearchLoadsItsOwnNextPage() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView list = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 3);
		((EditText) activity.findViewById(R.id.search)).setText("数据科");
		Await.until(() -> rows(list, R.id.tv_Title).equals(Arrays.asList("数据科")));
		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 15);
		list.getAdapter().getView(15, null, list).performClick();
		Await.until(() -> rows(list, R.id.tv_Title).size() == 21);
	}

	@Test
	public void aSearchAfterALoadMoreCutShortByTheClearShowsItsRows() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image3).performClick();
		final ListView list = list(activity, "departmentFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).contains("余杭区"));
		EditText search = (EditText) activity.findViewById(R.id.search);
		search.setText("数据科");
		Await.until(() -> rows(list, R.id.tv_Title).equals(Arrays.asList("数据科")));
		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 15);
		list.getAdapter().getView(15, null, list).performClick();
		activity.findViewById(R.id.iv_delete).performClick();
		search.setText("袁");
		Await.until(() -> rows(list, R.id.tv_Title).equals(Arrays.asList("袁明")));
	}

	@Test
	public void organisationTreeStartsAtTheTopAndSearchesUnderTheOpenUnit() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image3).performClick();
		final ListView list = list(activity, "departmentFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 3);
		assertEquals("[余杭区, 市级部门, 余姚市]", rows(list, R.id.tv_Title).toString());

		click(list, 2);
		Await.until(() -> rows(list, R.id.tv_Title).contains("政府办"));
		assertEquals("余姚市", MainfActivity.headBar.getTitle());

		((EditText) activity.findViewById(R.id.search)).setText("周");
		Await.until(() -> rows(list, R.id.tv_Title).equals(Arrays.asList("周杰")));
		click(list, 0);
		assertEquals("周杰", detailOpened(activity).getString("cractName"));
	}

	@Test
	public void historyTabSearchesThePhoneBookAndOpensTheFoundPerson() throws Exception {
		MainfActivity activity = open();
		assertEquals("拨号记录", MainfActivity.headBar.getTitle());
		MainfActivity.headBar.getImgRight().performClick();
		((EditText) activity.findViewById(R.id.search)).setText("王");
		final ListView list = list(activity, "Fragmentdail", R.id.lv_ContactsAct);
		Await.until(() -> rows(list, R.id.title).equals(Arrays.asList("王强")));
		assertEquals("13800000003", rows(list, R.id.tv_phone).get(0));
		click(list, 0);
		assertEquals("CBA7D1E5DF4046698EAEA71C132EDD19", detailOpened(activity).getString("cractUuid"));
	}

	@Test
	public void aCallFromTheDetailGoesIntoTheHistoryWhichReopensThePersonAndDeletes() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView people = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(people, R.id.tv_Title).contains("区府办"));
		click(people, 0);
		Await.until(() -> rows(people, R.id.tv_Title).contains("张伟"));
		click(people, 1);
		Intent toDetail = new Intent(activity, DetailedActivity.class).putExtra("detail", detailOpened(activity));

		DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class, toDetail).setup().get();
		assertEquals("区府办", ((TextView) detail.findViewById(R.id.tv_deparent)).getText().toString());
		detail.findViewById(R.id.imgbtn_dails1).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:610001", call.getDataString());

		activity.findViewById(R.id.Layout_image1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView history = list(activity, "Fragmentdail", R.id.lv_ContactsAct);
		Await.until(() -> rows(history, R.id.tv_ActName).size() == 1);
		assertEquals("张伟", rows(history, R.id.tv_ActName).get(0));
		assertEquals("区府办", rows(history, R.id.tv_ActOrg).get(0));
		click(history, 0);
		assertEquals("张伟", detailOpened(activity).getString("cractName"));

		history.getAdapter().getView(0, null, history).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView reloaded = list(activity, "Fragmentdail", R.id.lv_ContactsAct);
		Await.until(() -> reloaded.getAdapter() != null);
		assertEquals(0, rows(reloaded, R.id.tv_ActName).size());
	}

	@Test
	public void aStarredPersonIsAFavouriteThatReopensFromTheServerAndDeletes() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView people = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(people, R.id.tv_Title).contains("区府办"));
		click(people, 0);
		Await.until(() -> rows(people, R.id.tv_Title).contains("张伟"));
		for (int i = 0; i < 2; i++) {
			people.getAdapter().getView(1, null, people).findViewById(R.id.img_Collect).performClick();
		}
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.Layout_image5).performClick();
		final ListView favourites = list(activity, "collectFragment", R.id.lv_ContactsAct);
		Await.until(() -> rows(favourites, R.id.tv_ActName).size() == 1);
		assertEquals("张伟", rows(favourites, R.id.tv_ActName).get(0));
		assertEquals("区府办", rows(favourites, R.id.tv_ActOrg).get(0));
		click(favourites, 0);
		assertEquals("13800000001", detailOpened(activity).getString("cractMobile"));

		favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView reloaded = list(activity, "collectFragment", R.id.lv_ContactsAct);
		Await.until(() -> reloaded.getAdapter() != null);
		assertEquals(0, rows(reloaded, R.id.tv_ActName).size());
	}

	@Test
	public void aPersonOpenedWhileTheServerIsDownGetsAnEmptyDetailWithNothingToCall() throws Exception {
		MainfActivity activity = open();
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView people = list(activity, "contactFragment", R.id.xlv_Org);
		Await.until(() -> rows(people, R.id.tv_Title).contains("区府办"));
		click(people, 0);
		Await.until(() -> rows(people, R.id.tv_Title).contains("张伟"));
		String port = System.getProperty("socksProxyPort");
		System.setProperty("socksProxyPort", "1");
		Bundle empty;
		try {
			click(people, 1);
			empty = detailOpened(activity);
		} finally {
			System.setProperty("socksProxyPort", port);
		}
		DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class,
				new Intent(activity, DetailedActivity.class).putExtra("detail", empty)).setup().get();
		assertEquals("暂无", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("暂无", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.imgbtn_dails).getVisibility());
		detail.findViewById(R.id.imgbtn_dails).performClick();
		assertEquals("此号码不允许呼叫", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
