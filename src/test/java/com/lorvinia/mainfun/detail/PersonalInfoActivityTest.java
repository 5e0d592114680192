package com.lorvinia.mainfun.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.service.Chat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Await;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	@Before
	public void freshStart() throws Exception {
		Chat.freshStart();
	}

	@Test
	public void showsThePersonFromTheDetailService() throws Exception {
		PersonalInfoActivity info = open("AB31963ECC8F4846A8242C1E9649FEBE");
		Await.until(() -> text(info, R.id.tvName).equals("李娜"));
		assertEquals("科长", text(info, R.id.tvPost));
		assertEquals("13800000002", text(info, R.id.tvMoblie));
		assertEquals("610002", text(info, R.id.tv_phoneduanhao));
		assertEquals("89180002", text(info, R.id.tv_phoneguding));
		assertEquals("lina@yh.example", text(info, R.id.tvEmail));
		assertEquals("余杭区-区府办-秘书科$余杭区-区府办", text(info, R.id.tv_department));
	}

	@Test
	public void anUnknownPersonGivesTheScreensMessage() throws Exception {
		PersonalInfoActivity info = open("ACT-NOBODY");
		Await.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(info.getString(R.string.tswlljyc), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info, R.id.tvName));
	}

	/** As the organisation tab and the page's risenmas://myinfo&<uuid> link open it. */
	private static PersonalInfoActivity open(String uuid) {
		return Robolectric.buildActivity(PersonalInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("Uuid", uuid))
				.setup().get();
	}

	private static String text(PersonalInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}
