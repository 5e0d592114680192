package com.syletro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.activity.MainfActivityTest;

/** The person's detail the Yuhang phone book opens with the "detail" bundle it got from the server. */
@RunWith(RobolectricTestRunner.class)
public class DetailedActivityTest {

	@Before
	public void copyTheDatabase() {
		MainfActivityTest.copyDatabase();
	}

	static DetailedActivity open(Bundle detail) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("detail", detail);
		return Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();
	}

	static String text(DetailedActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePersonWithTheUnitFromTheDatabaseTextsAndOpensTheDiscussion() {
		Bundle lina = new Bundle();
		lina.putString("cractUuid", "AB31963ECC8F4846A8242C1E9649FEBE");
		lina.putString("cractName", "李娜");
		lina.putString("cractCode", "lina");
		lina.putString("cractCrorgUuid", "886B842B15594B6EBA98653F5C4F3118");
		lina.putString("cractMobile", "13800000002");
		lina.putString("cractVirtualNum", "610002");
		lina.putString("cractPost", "科长");
		DetailedActivity activity = open(lina);
		assertEquals("李娜", text(activity, R.id.tv_name));
		assertEquals("秘书科", text(activity, R.id.tv_deparent));
		assertEquals("暂无", text(activity, R.id.tv_phone2));
		assertEquals(View.GONE, activity.findViewById(R.id.imgbtn_dails2).getVisibility());

		activity.findViewById(R.id.imgbtn_sms).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://13800000002", sms.getDataString());
		activity.findViewById(com.example.TCLibrary.R.id.imgbtn_sms1).performClick();
		assertEquals("smsto://610002", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.discuss).performClick();
		Intent discuss = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiscussSendActivity.class.getName(), discuss.getComponent().getClassName());
		assertEquals("lina", discuss.getBundleExtra("in").getString("cractcode"));
		assertEquals("李娜", discuss.getBundleExtra("in").getString("cractname"));
	}
}
