package com.syletro.phone.gs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Await;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InspectionActivityTest {

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	/** The list as the page's link risenmas://inspection?uuid=U?foottype=T opens it, first page loaded. */
	static InspectionActivity open(String uuid, String foottype, int rows) throws Exception {
		Bundle b = new Bundle();
		b.putString("uuid", uuid);
		b.putString("foottype", foottype);
		Intent i = new Intent().putExtra("id", b);
		InspectionActivity a = Robolectric.buildActivity(InspectionActivity.class, i).setup().get();
		ListView lv = a.findViewById(R.id.listview);
		Await.until(() -> lv.getAdapter() != null && rows(lv) == rows);
		return a;
	}

	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	static String text(ListView lv, int row, int id) {
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a row and returns the Intent it started. */
	static Intent click(Activity a, int listId, int row) {
		ListView lv = a.findViewById(listId);
		lv.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listShowsASecretarysInstructionsAndLoadsTheNextPage() throws Exception {
		InspectionActivity a = open("AB31963ECC8F4846A8242C1E9649FEBE", "1", 15);
		ListView lv = a.findViewById(R.id.listview);
		assertEquals("批示督查", ((TextView) a.findViewById(R.id.tv_Title)).getText().toString());
		assertEquals("王建国2015-001号", text(lv, 0, R.id.bianhao));
		assertEquals("关于做好G20 峰会保障工作的批示", text(lv, 0, R.id.biaoti));
		assertEquals("办理中", text(lv, 0, R.id.zhuangtai));
		assertEquals("2015-03-02", text(lv, 0, R.id.shijian));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		View more = lv.getAdapter().getView(15, null, lv);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Await.until(() -> rows(lv) == 17);
		assertEquals("已超期", text(lv, 16, R.id.zhuangtai));
		assertEquals(View.GONE, more.getVisibility());

		Intent details = click(a, R.id.listview, 16);
		assertEquals(InspectionDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getBundleExtra("det").getString("selectType"));
		assertEquals("INFO-17", details.getBundleExtra("det").getString("uuid1"));
	}

	@Test
	public void footerTabsShowTheirStatesAndTheFeedbackForms() throws Exception {
		InspectionActivity a = open("AB31963ECC8F4846A8242C1E9649FEBE", "1", 15);
		ListView lv = a.findViewById(R.id.listview);
		a.findViewById(R.id.part1_2).performClick();
		Await.until(() -> rows(lv) == 3);
		assertEquals("即将到期", text(lv, 2, R.id.zhuangtai));
		a.findViewById(R.id.part1_3).performClick();
		Await.until(() -> rows(lv) == 2);
		assertEquals("关于医疗卫生改革的批示", text(lv, 1, R.id.biaoti));

		InspectionActivity b = open("AB31963ECC8F4846A8242C1E9649FEBE", "2", 12);
		ListView lv2 = b.findViewById(R.id.listview);
		assertEquals(View.GONE, b.findViewById(R.id.footer1).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.footer2).getVisibility());
		b.findViewById(R.id.part2_2).performClick();
		Await.until(() -> rows(lv2) == 2);
		assertEquals("关于做好G20 峰会保障工作的批示", text(lv2, 0, R.id.psbt));
		assertEquals("2015-03-21", text(lv2, 0, R.id.psfkrq));
		assertEquals("关于加快推进五水共治的批示", text(lv2, 1, R.id.psbt));
		Intent details = click(b, R.id.listview, 1);
		assertNull(details.getBundleExtra("det").getString("selectType"));
		assertEquals("HZD-04", details.getBundleExtra("det").getString("uuid1"));
	}

	@Test
	public void titleSearchFromTheHeadBarFindsTitlesWithSpaces() throws Exception {
		InspectionActivity a = open("AB31963ECC8F4846A8242C1E9649FEBE", "1", 15);
		ListView lv = a.findViewById(R.id.listview);
		View search = a.findViewById(R.id.ib_right);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.Layout_search).getVisibility());
		((EditText) a.findViewById(R.id.searchtext)).setText("G20 峰会");
		Await.until(() -> rows(lv) == 1);
		assertEquals("王建国2015-001号", text(lv, 0, R.id.bianhao));

		a.findViewById(R.id.iv_delete).performClick();
		Await.until(() -> rows(lv) == 15);
	}

	@Test
	public void titleSearchOnTheSecondFeedbackTabFindsItsTitles() throws Exception {
		InspectionActivity b = open("AB31963ECC8F4846A8242C1E9649FEBE", "2", 12);
		ListView lv = b.findViewById(R.id.listview);
		b.findViewById(R.id.part2_2).performClick();
		Await.until(() -> rows(lv) == 2);
		b.findViewById(R.id.ib_right).performClick();
		((EditText) b.findViewById(R.id.searchtext)).setText("五水");
		Await.until(() -> rows(lv) == 1);
		assertEquals("关于加快推进五水共治的批示", text(lv, 0, R.id.biaoti));
	}

	@Test
	public void aUserWithNothingToHandleGetsAnEmptyListAndNoLoadMore() throws Exception {
		InspectionActivity a = open("FE0F15C7C94849DAA9D486B61775BD4A", "1", 0);
		ListView lv = a.findViewById(R.id.listview);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
