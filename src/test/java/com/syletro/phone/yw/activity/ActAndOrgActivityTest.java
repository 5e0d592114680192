package com.syletro.phone.yw.activity;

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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.phone.yh.activity.MainfActivityTest;

import stub.Await;
import stub.StubServer;

/** The Yiwu/generic phone book, opened by the page's risenmas://phonebook&parentUuid=...[&ownerUuid=...] link. */
@RunWith(RobolectricTestRunner.class)
public class ActAndOrgActivityTest {

	static final String YUHANG = "896D156FAB734563B4702A01AF202CBA";

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	static ActAndOrgActivity open(String parentUuid) {
		Intent intent = MainfActivityTest.follow("risenmas://phonebook&parentUuid=" + parentUuid);
		assertEquals(ActAndOrgActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActAndOrgActivity.class, intent).setup().get();
	}

	@Test
	public void ownDepartmentShowsTheLinkedUnitDrillsDownSearchesWithinItAndOpensAPerson() throws Exception {
		ActAndOrgActivity activity = open(YUHANG);
		final ListView list = (ListView) activity.findViewById(R.id.lv_ContactsAct);
		Await.until(() -> rows(list, R.id.tv_ActName).size() == 3);
		assertEquals("[区府办, 大数据中心, 政务服务中心]", rows(list, R.id.tv_ActName).toString());

		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_ActName).contains("张伟"));
		assertEquals("区府办", ActAndOrgActivity.headBar.getTitle());
		assertEquals("[秘书科, 张伟, 李娜]", rows(list, R.id.tv_ActName).toString());
		assertEquals("13800000001", rows(list, R.id.tv_ActOrg).get(1));

		click(list, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailedYWActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("FE0F15C7C94849DAA9D486B61775BD4A", detail.getStringExtra("Uuid"));

		// the search runs under the linked unit: 刘洋 works there, 孙丽 does not
		EditText search = (EditText) activity.findViewById(R.id.search_act);
		search.setText("刘");
		Await.until(() -> rows(list, R.id.tv_ActName).equals(Arrays.asList("刘洋")));
		search.setText("孙");
		Await.until(() -> rows(list, R.id.tv_ActName).isEmpty());

		// back at the drilled level returns to the linked unit, and from there closes the screen
		search.setText("");
		activity.findViewById(R.id.Btn_Back).performClick();
		Await.until(() -> rows(list, R.id.tv_ActName).contains("大数据中心"));
		assertEquals("本部门", ActAndOrgActivity.headBar.getTitle());
		activity.findViewById(R.id.Btn_Back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void organisationTabBrowsesFromTheTopAndSearchesByName() throws Exception {
		ActAndOrgActivity activity = open(YUHANG);
		activity.findViewById(R.id.Layout_image2).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lv_Org);
		Await.until(() -> rows(list, R.id.tv_ActName).size() == 3);
		assertEquals("[余杭区, 市级部门, 余姚市]", rows(list, R.id.tv_ActName).toString());
		assertEquals("组织通讯录", ActAndOrgActivity.headBar.getTitle());

		click(list, 0);
		Await.until(() -> rows(list, R.id.tv_ActName).contains("大数据中心"));
		assertEquals("余杭区", ActAndOrgActivity.headBar.getTitle());

		ActAndOrgActivity.headBar.getImgRight().performClick();
		((EditText) activity.findViewById(R.id.search)).setText("王");
		Await.until(() -> rows(list, R.id.tv_ActName).equals(Arrays.asList("王强")));
		click(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("CBA7D1E5DF4046698EAEA71C132EDD19", detail.getStringExtra("Uuid"));
	}

	@Test
	public void detailShowsThePersonWithEveryUnitAndDialsAndTexts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedYWActivity.class).putExtra("Uuid", "AB31963ECC8F4846A8242C1E9649FEBE");
		DetailedYWActivity activity = Robolectric.buildActivity(DetailedYWActivity.class, intent).setup().get();
		final ListView units = (ListView) activity.findViewById(R.id.lv_department);
		Await.until(() -> units.getAdapter() != null);
		assertEquals("李娜", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000002", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("610002", ((TextView) activity.findViewById(R.id.tv_phoneduanhao)).getText().toString());
		assertEquals("89180002", ((TextView) activity.findViewById(R.id.tv_phoneguding)).getText().toString());
		assertEquals("科长", ((TextView) activity.findViewById(R.id.tv_workdetail)).getText().toString());
		assertEquals("[余杭区-区府办-秘书科, 余杭区-区府办（挂职）]", rows(units, R.id.text1).toString());

		activity.findViewById(R.id.imgbtn_dail).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:610002", dial.getDataString());
		activity.findViewById(R.id.imgbtn_sms).performClick();
		assertEquals("smsto://13800000002", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailWithTheServerDownSaysSoAndClosesTheScreen() throws Exception {
		String port = System.getProperty("socksProxyPort");
		System.setProperty("socksProxyPort", "1");
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedYWActivity.class).putExtra("Uuid", "AB31963ECC8F4846A8242C1E9649FEBE");
			DetailedYWActivity activity = Robolectric.buildActivity(DetailedYWActivity.class, intent).setup().get();
			Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "读取数据失败！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		} finally {
			System.setProperty("socksProxyPort", port);
		}
	}

	@Test
	public void pickerListsEveryoneUnderTheUnitAndAnswersThePageWithTheTicked() throws Exception {
		CommActivity._WEBVIEW = new WebView(RuntimeEnvironment.getApplication());
		Bundle id = new Bundle();
		id.putString("jsname", "setPeople");
		id.putString("parentUuid", "5BEA21E0AF484C4B8F8345C52F7780E3");
		id.putString("selectContentType", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActPhoneActivity.class).putExtra("id", id);
		ContactsActPhoneActivity activity = Robolectric.buildActivity(ContactsActPhoneActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_Org);
		Await.until(() -> list.getAdapter() != null);
		assertEquals("[张伟, 李娜]", rows(list, R.id.tv_Title).toString());
		assertEquals("区府办", rows(list, R.id.img_SS).get(0));

		// ticking nobody answers nothing
		activity.findViewById(R.id.btn_selected).performClick();
		assertEquals(null, shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl());

		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chk_Select)).setChecked(true);
		activity.findViewById(R.id.btn_selected).performClick();
		assertEquals("javascript:setPeople('1','{\"count\":\"1\", \"message\":\"true\",\"results\":[{\"UserID\":\"AB31963ECC8F4846A8242C1E9649FEBE\", \"Name\":\"李娜\"}]}')",
				shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl());
		assertTrue(activity.isFinishing());
	}
}
