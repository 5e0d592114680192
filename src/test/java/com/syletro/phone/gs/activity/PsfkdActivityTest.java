package com.syletro.phone.gs.activity;

import static com.syletro.phone.gs.activity.InspectionActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.example.syletro_mobile_yh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Await;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PsfkdActivityTest {

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@Test
	public void aFeedbackFormShowsItsUnitDateAndResult() throws Exception {
		Bundle b = new Bundle();
		b.putString("uuid", "HZD-03");
		PsfkdActivity a = Robolectric.buildActivity(PsfkdActivity.class, new Intent().putExtra("fd", b)).setup().get();
		Await.until(() -> !text(a, R.id.fksj).isEmpty());
		assertEquals("批示反馈单", text(a, R.id.tv_Title));
		assertEquals("大数据中心", text(a, R.id.blbm));
		assertEquals("2015-03-20", text(a, R.id.fksj));
		assertEquals("峰会保障工作已全部落实", text(a, R.id.bljg).trim());
	}
}
