package com.syletro.seefile.yuyao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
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

import stub.Await;
import stub.Page;

@RunWith(RobolectricTestRunner.class)
public class SeeFileActivityTest {

	@Before
	public void setUp() {
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
		Page.contactsDatabase();
	}

	private SeeFileActivity open() throws Exception {
		final SeeFileActivity a = Robolectric
				.buildActivity(SeeFileActivity.class, Page.follow("risenmas://wjk_phonebook?jsname=postAction")).setup()
				.get();
		Await.until(() -> !a.list.isEmpty());
		return a;
	}

	private static String title(ListView lv, int position) {
		return ((TextView) Page.row(lv, position).findViewById(R.id.tv_Title)).getText().toString();
	}

	@Test
	public void opensAUnitTicksASectionAndAnswersThePageWithItsUuid() throws Exception {
		final SeeFileActivity a = open();
		assertEquals(1, a.list.size());
		assertEquals("政府办", title(a.lvOrg, 0));
		Page.tap(a.lvOrg, 0);
		Await.until(() -> a.list.get(0).getCrorgUuid().equals("0B2F5D72184A4CD8ADC0D82E7B7F3997"));
		assertEquals("信息科", title(a.lvOrg, 0));
		Page.row(a.lvOrg, 0).findViewById(R.id.list_right).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:postAction('0B2F5D72184A4CD8ADC0D82E7B7F3997')", shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl());
		assertTrue(a.isFinishing());
	}

	@Test
	public void nothingTickedSendsNothingAndBackClimbsThenCloses() throws Exception {
		final SeeFileActivity a = open();
		Page.row(a.lvOrg, 0).findViewById(R.id.list_right).performClick();
		Page.row(a.lvOrg, 0).findViewById(R.id.list_right).performClick();
		a.findViewById(R.id.btn_selected).performClick();
		assertNull(shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl());

		Page.tap(a.lvOrg, 0);
		Await.until(() -> a.list.get(0).getCrorgUuid().equals("0B2F5D72184A4CD8ADC0D82E7B7F3997"));
		a.onBackPressed();
		Await.until(() -> a.list.get(0).getCrorgUuid().equals("6171C088CABC419BA6CBFFCDFAEB26D7"));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
