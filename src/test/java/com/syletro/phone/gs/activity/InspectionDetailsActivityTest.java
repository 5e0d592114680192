package com.syletro.phone.gs.activity;

import static com.syletro.phone.gs.activity.InspectionActivityTest.click;
import static com.syletro.phone.gs.activity.InspectionActivityTest.open;
import static com.syletro.phone.gs.activity.InspectionActivityTest.rows;
import static com.syletro.phone.gs.activity.InspectionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.ViewPagerYHActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Await;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InspectionDetailsActivityTest {
	static final String JPG = "http://10.71.80.127:8090/public/mobile/ydShowJpg.action?uuid=";

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	/** The details screen built with the Intent a list row sent, once its form arrived. */
	static InspectionDetailsActivity details(Intent fromRow, int filled) throws Exception {
		InspectionDetailsActivity a = Robolectric.buildActivity(InspectionDetailsActivity.class, fromRow).setup().get();
		Await.until(() -> !text(a, filled).isEmpty());
		return a;
	}

	static String opened(InspectionDetailsActivity a, int tab, String activity) {
		a.findViewById(tab).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(activity, i.getComponent().getClassName());
		return i.getBundleExtra("id").getString("url");
	}

	@Test
	public void registrationShowsTheFormTheUnitsFeedbackTheFeedbackFormsAndTheScan() throws Exception {
		Bundle b = new Bundle();
		b.putString("selectType", "1");
		b.putString("uuid1", "INFO-01");
		InspectionDetailsActivity a = details(new Intent().putExtra("det", b), R.id.psnr);
		assertEquals("批示登记单", text(a, R.id.tv_Title));
		assertEquals("王建国", text(a, R.id.psld));
		assertEquals("2015-001", text(a, R.id.psbh));
		assertEquals("2015-03-02", text(a, R.id.psrq));
		assertEquals("关于做好G20 峰会保障工作的批示", text(a, R.id.lwbt));
		assertEquals("主办", text(a, R.id.bllx));
		assertEquals("大数据中心、政务服务中心", text(a, R.id.bldw));
		assertEquals(View.GONE, a.findViewById(R.id.psdjdGL3).getVisibility());
		assertEquals("2015-04-01", text(a, R.id.blqx));
		assertEquals("请区府办牵头落实，按期报结果。", text(a, R.id.psnr));

		a.findViewById(R.id.part1_3).performClick();
		ListView units = a.findViewById(R.id.bmfk_xlv);
		Await.until(() -> rows(units) == 2);
		assertEquals("部门反馈", text(a, R.id.tv_Title));
		assertEquals("大数据中心", text(units, 0, R.id.fkbm));
		assertEquals("2015-03-10", text(units, 0, R.id.sj));
		assertEquals("政务服务中心", text(units, 1, R.id.fkbm));
		Intent feedback = click(a, R.id.bmfk_xlv, 1);
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("HZD-02", feedback.getBundleExtra("fd").getString("uuid"));

		a.findViewById(R.id.part1_4).performClick();
		ListView forms = a.findViewById(R.id.psfkd_lv);
		Await.until(() -> rows(forms) == 1);
		assertEquals("关于做好G20 峰会保障工作的批示", text(forms, 0, R.id.psbt));
		assertEquals("2015-03-21", text(forms, 0, R.id.psfkrq));
		Intent form = click(a, R.id.psfkd_lv, 0);
		assertEquals(PsfkdActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("HZD-03", form.getBundleExtra("fd").getString("uuid"));

		assertEquals(JPG + "INFO-01", opened(a, R.id.part1_2, ViewPagerYHActivity.class.getName()));
	}

	@Test
	public void aUnitsNoticeShowsItsFormItsOwnFeedbackAndTheScan() throws Exception {
		InspectionActivity list = open("CBA7D1E5DF4046698EAEA71C132EDD19", "1", 2);
		ListView lv = list.findViewById(R.id.listview);
		assertEquals("王建国2015-001号", text(lv, 0, R.id.bianhao));
		assertEquals("关于加快推进五水共治的批示", text(lv, 1, R.id.biaoti));
		InspectionDetailsActivity a = details(click(list, R.id.listview, 0), R.id.psnr1);
		assertEquals("办理通知单", text(a, R.id.tv_Title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.footer2).getVisibility());
		assertEquals("王建国2015第12号", text(a, R.id.psbh1));
		assertEquals("大数据中心", text(a, R.id.bm1));
		assertEquals("王建国", text(a, R.id.psld1));
		assertEquals("请区府办牵头落实，按期报结果。", text(a, R.id.psnr1));
		assertEquals("李娜", text(a, R.id.lxr1));
		assertEquals("0571-86220001", text(a, R.id.lxdh1));
		assertEquals("0571-86220009", text(a, R.id.cz1));
		assertEquals("每周报送进展", text(a, R.id.qtld1));
		assertEquals("2015-04-01", text(a, R.id.jzrq1));

		a.findViewById(R.id.part2_3).performClick();
		ListView feedback = a.findViewById(R.id.bmfk_xlv);
		Await.until(() -> rows(feedback) == 1);
		assertEquals("大数据中心", text(feedback, 0, R.id.fkbm));
		assertEquals("HZD-01", click(a, R.id.bmfk_xlv, 0).getBundleExtra("fd").getString("uuid"));
		assertEquals(JPG + "INFO-01", opened(a, R.id.part2_2, ViewPagerYHActivity.class.getName()));

		InspectionDetailsActivity other = details(click(list, R.id.listview, 1), R.id.psnr1);
		assertEquals(View.GONE, other.findViewById(R.id.gonell1).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.gonell2).getVisibility());
	}

	@Test
	public void aFeedbackFormFromTheListShowsTheFormItAnswers() throws Exception {
		InspectionActivity list = open("AB31963ECC8F4846A8242C1E9649FEBE", "2", 12);
		list.findViewById(R.id.part2_2).performClick();
		ListView lv = list.findViewById(R.id.listview);
		Await.until(() -> rows(lv) == 2);
		InspectionDetailsActivity a = details(click(list, R.id.listview, 0), R.id.bljg2);
		assertEquals("批示反馈详情", text(a, R.id.tv_Title));
		assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());
		assertEquals("关于做好G20 峰会保障工作的批示", text(a, R.id.lwbt2));
		assertEquals("王建国", text(a, R.id.psr2));
		assertEquals("2015-03-03", text(a, R.id.psrq2));
		assertEquals("请区府办牵头落实，按期报结果。", text(a, R.id.psnr2));
		assertEquals("大数据中心", text(a, R.id.blbm2));
		assertEquals("2015-03-20", text(a, R.id.fksj2));
		assertEquals("峰会保障工作已全部落实", text(a, R.id.bljg2));
	}
}
