package com.syletro.phone.gs.activity;

import static com.syletro.phone.gs.activity.InspectionActivityTest.click;
import static com.syletro.phone.gs.activity.InspectionActivityTest.rows;
import static com.syletro.phone.gs.activity.InspectionActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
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
public class FeedbackActivityTest {

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@Test
	public void aUnitsFeedbackShowsItsResultContactsAndAttachments() throws Exception {
		Bundle b = new Bundle();
		b.putString("uuid", "HZD-01");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, new Intent().putExtra("fd", b)).setup().get();
		ListView files = a.findViewById(R.id.fjlist);
		Await.until(() -> !text(a, R.id.fksj).isEmpty() && rows(files) == 2);
		assertEquals("反馈详情", text(a, R.id.tv_Title));
		assertEquals("大数据中心", text(a, R.id.blbm));
		assertEquals("2015-03-10", text(a, R.id.fksj));
		assertEquals("已完成第一阶段部署", text(a, R.id.bljg).trim());
		assertEquals("刘洋", text(a, R.id.cbld));
		assertEquals("13800000006", text(a, R.id.cblddh));
		assertEquals("王强", text(a, R.id.cbr));
		assertEquals("0571-86220003", text(a, R.id.cbrdh));
		assertEquals("部署方案.doc", text(files, 0, R.id.name));
		assertEquals("现场照片.jpg", text(files, 1, R.id.name));

		Intent viewer = click(a, R.id.fjlist, 1);
		assertEquals(ViewPagerYHActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(InspectionDetailsActivityTest.JPG + "ACC-02", viewer.getBundleExtra("id").getString("url"));
	}
}
