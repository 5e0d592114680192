package com.syletro.phone.gs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.Page.click;
import static stub.Page.rows;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.phone.yh.activity.MainfActivityTest;

import stub.Await;
import stub.StubServer;

/** The Gongshu phone book, opened by risenmas://phonebook&parentUuid=...&ownerUuid=... in area 1010. */
@RunWith(RobolectricTestRunner.class)
public class MainfGSActivityTest {

	static final String GONGSHU = "CD2D77C010144755BF32CB5E0A8A88DC";

	@Before
	public void startStubAndCopyTheDatabase() throws Exception {
		StubServer.start();
		MainfActivityTest.copyDatabase();
		// the page's host (a CommActivity) in the Gongshu area has written the area profile the screens read
		Robolectric.buildActivity(CommActivity.class).create().get().setSharedPreferencesXml(CommActivity.GONGSHUCODE);
	}

	static MainfGSActivity open() {
		Bundle id = new Bundle();
		id.putString("levelcode", GONGSHU);
		id.putString("uuid", GONGSHU);
		id.putString("ownerUuid", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainfGSActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(MainfGSActivity.class, intent).setup().get();
	}

	static ListView list(MainfGSActivity activity, String tag, int id) {
		return (ListView) activity.fm.findFragmentByTag(tag).getView().findViewById(id);
	}

	static String detailUuid(MainfGSActivity activity) {
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailedGSActivity.class.getName(), detail.getComponent().getClassName());
		return detail.getStringExtra("Uuid");
	}

	@Test
	public void ownDepartmentShowsTheLinkedUnitDrillsDownAndSearchesWithinIt() throws Exception {
		MainfGSActivity activity = open();
		final ListView list = list(activity, "contactFragment", R.id.lv_ContactsAct);
		Await.until(() -> rows(list, R.id.tv_ActName).size() == 1);
		assertEquals("区政府办", rows(list, R.id.tv_ActName).get(0));
		assertEquals("拱墅区", MainfGSActivity.headBar.getTitle());

		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_ActName).contains("孙丽"));
		assertEquals("区政府办", MainfGSActivity.headBar.getTitle());
		assertEquals("13800000007", rows(list, R.id.tv_ActOrg).get(0));
		click(list, 0);
		assertEquals("064DC3513226402CABEF74ADB4C8A805", detailUuid(activity));

		// the search runs under the linked unit: 李娜 works elsewhere
		EditText search = (EditText) activity.findViewById(R.id.search);
		search.setText("孙");
		Await.until(() -> rows(list, R.id.tv_ActName).equals(Arrays.asList("孙丽")));
		search.setText("李");
		Await.until(() -> rows(list, R.id.tv_ActName).isEmpty());
		activity.findViewById(R.id.iv_delete).performClick();
		assertEquals("[孙丽]", rows(list, R.id.tv_ActName).toString());

		activity.findViewById(R.id.Btn_Back).performClick();
		Await.until(() -> rows(list, R.id.tv_ActName).contains("区政府办"));
		assertEquals("拱墅区", MainfGSActivity.headBar.getTitle());
		activity.findViewById(R.id.Btn_Back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wholeDistrictTreeSearchesAUnitByNameAndOpensIt() throws Exception {
		MainfGSActivity activity = open();
		activity.findViewById(R.id.Layout_image3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("全区通讯录", MainfGSActivity.headBar.getTitle());
		final ListView list = list(activity, "departmentFragment", R.id.xlv_Org);
		Await.until(() -> rows(list, R.id.tv_Title).size() == 1);
		assertEquals("区政府办", rows(list, R.id.tv_Title).get(0));

		// a unit found by name opens that unit
		((EditText) activity.findViewById(R.id.search)).setText("办");
		Await.until(() -> rows(list, R.id.tv_Title).equals(Arrays.asList("区政府办")));
		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_Title).contains("孙丽"));
		assertEquals("区政府办", MainfGSActivity.headBar.getTitle());
		assertEquals("13800000007", rows(list, R.id.tv_Actshouji).get(0));
		click(list, 0);
		assertEquals("064DC3513226402CABEF74ADB4C8A805", detailUuid(activity));
	}

	@Test
	public void detailShowsThePersonFromTheServer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedGSActivity.class).putExtra("Uuid", "064DC3513226402CABEF74ADB4C8A805");
		DetailedGSActivity activity = Robolectric.buildActivity(DetailedGSActivity.class, intent).setup().get();
		final ListView units = (ListView) activity.findViewById(R.id.lv_department);
		Await.until(() -> units.getAdapter() != null);
		assertEquals("孙丽", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000007", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("620001", ((TextView) activity.findViewById(R.id.tv_phoneduanhao)).getText().toString());
		assertEquals("秘书", ((TextView) activity.findViewById(R.id.tv_workdetail)).getText().toString());
		assertEquals("[拱墅区-区政府办]", rows(units, R.id.text1).toString());

		activity.findViewById(R.id.imgbtn_smsyd).performClick();
		assertEquals("smsto://13800000007", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aDialFromTheDetailOrTheKeypadGoesIntoTheHistoryWhichReopensAndDeletes() throws Exception {
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), DetailedGSActivity.class).putExtra("Uuid", "064DC3513226402CABEF74ADB4C8A805");
		DetailedGSActivity detail = Robolectric.buildActivity(DetailedGSActivity.class, toDetail).setup().get();
		Await.until(() -> "孙丽".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
		detail.findViewById(R.id.imgbtn_dail).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:620001", dial.getDataString());

		MainfGSActivity activity = open();
		activity.findViewById(R.id.Layout_image1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.KeyboardView01).getVisibility());
		final ListView history = list(activity, "Fragmentdail", R.id.lv_ContactsAct);
		Await.until(() -> rows(history, R.id.tv_ActName).equals(Arrays.asList("孙丽")));
		assertEquals("[拱墅区-区政府办]", rows(history, R.id.tv_ActOrg).toString());
		click(history, 0);
		assertEquals("064DC3513226402CABEF74ADB4C8A805", detailUuid(activity));

		// the dial pad searches the linked unit's people by number; a found person is dialled and logged
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener pad = (KeyboardView.OnKeyboardActionListener) listener
				.invoke(activity.findViewById(R.id.keyboard_view01));
		for (char key : "0007".toCharArray()) {
			pad.onKey(key, null);
		}
		assertEquals("0007", ((EditText) activity.findViewById(R.id.search)).getText().toString());
		Await.until(() -> rows(history, R.id.title).equals(Arrays.asList("孙丽")));
		assertEquals("13800000007", rows(history, R.id.tv_phone).get(0));
		click(history, 0);
		assertEquals("tel:13800000007", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.iv_delete).performClick();
		Await.until(() -> rows(history, R.id.tv_ActName).equals(Arrays.asList("孙丽")));
		history.getAdapter().getView(0, null, history).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView reloaded = list(activity, "Fragmentdail", R.id.lv_ContactsAct);
		Await.until(() -> reloaded.getAdapter() != null);
		assertEquals(0, rows(reloaded, R.id.tv_ActName).size());
	}

	@Test
	public void aStarredPersonIsAFavouriteAndTheTabStillAnswersAfterADelete() throws Exception {
		MainfGSActivity activity = open();
		activity.findViewById(R.id.Layout_image3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView tree = list(activity, "departmentFragment", R.id.xlv_Org);
		Await.until(() -> rows(tree, R.id.tv_Title).contains("区政府办"));
		click(tree, 0);
		Await.until(() -> rows(tree, R.id.tv_Title).contains("孙丽"));
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.img_Collect).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.Layout_image5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView favourites = list(activity, "CollectGSFragment", R.id.lv_ContactsAct);
		Await.until(() -> rows(favourites, R.id.tv_ActName).equals(Arrays.asList("孙丽")));
		click(favourites, 0);
		assertEquals("064DC3513226402CABEF74ADB4C8A805", detailUuid(activity));

		favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView reloaded = (ListView) activity.findViewById(R.id.FL_Content3).findViewById(R.id.lv_ContactsAct);
		Await.until(() -> reloaded.getAdapter() != null);
		assertEquals(0, rows(reloaded, R.id.tv_ActName).size());

		// the tab's search still reaches the list on screen
		MainfGSActivity.headBar.getImgRight().performClick();
		((EditText) activity.findViewById(R.id.search)).setText("孙");
		Await.until(() -> rows(reloaded, R.id.title).equals(Arrays.asList("孙丽")));
	}
}
