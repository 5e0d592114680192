package com.syletro.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.example.syletro_mobile_yh.R;

import stub.Await;
import stub.Page;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerYHActivityTest {
	static final String DOCS = "http://10.32.184.172/public/mobile/docShowJpg.action?uuid=";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private ActivityController<ViewPagerYHActivity> show(String uuid) throws Exception {
		ActivityController<ViewPagerYHActivity> viewer = Robolectric
				.buildActivity(ViewPagerYHActivity.class, Page.follow("risenmas://imageShow&" + DOCS + uuid)).setup();
		final Dialog loading = ShadowDialog.getLatestDialog();
		Await.until(() -> !loading.isShowing());
		return viewer;
	}

	private ViewPagerYHActivity open(String uuid) throws Exception {
		return show(uuid).get();
	}

	private static String counter(ViewPagerYHActivity a) {
		return ((TextView) a.findViewById(R.id.tv_page)).getText().toString();
	}

	@Test
	public void showsTheDocumentsPagesWithTheCounter() throws Exception {
		ViewPagerYHActivity a = open("DOC-2016-017");
		final ViewPager pager = (ViewPager) a.findViewById(R.id.Layout_Login1);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", counter(a));
		Await.until(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		pager.setCurrentItem(2);
		assertEquals("3/3", counter(a));
	}

	@Test
	public void anUnknownDocumentShowsNoPagesNotThePreviousOnes() throws Exception {
		// The user reads one document, goes back to the page and opens one the server does not have.
		ActivityController<ViewPagerYHActivity> first = show("DOC-2016-021");
		assertEquals(1, ((ViewPager) first.get().findViewById(R.id.Layout_Login1)).getAdapter().getCount());
		first.pause().stop().destroy();
		ViewPagerYHActivity a = open("DOC-NONE");
		assertEquals(0, ((ViewPager) a.findViewById(R.id.Layout_Login1)).getAdapter().getCount());
		assertEquals("", counter(a));
	}
}
