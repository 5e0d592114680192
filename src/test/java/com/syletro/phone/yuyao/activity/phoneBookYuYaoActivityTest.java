package com.syletro.phone.yuyao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.activity.MainfActivityTest;

import stub.Await;

/** The Yuyao/Lanxi phone book, opened by risenmas://phonebook&levelcode=... in those areas; it reads the local database. */
@RunWith(RobolectricTestRunner.class)
public class phoneBookYuYaoActivityTest {

	@Before
	public void copyTheDatabase() {
		DateBaseHelper.isGone = false;
		MainfActivityTest.copyDatabase();
	}

	static phoneBookYuYaoActivity open(String levelcode) {
		Bundle bundle = new Bundle();
		bundle.putString("levelcode", levelcode);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), phoneBookYuYaoActivity.class).putExtra("levelcode", bundle);
		return Robolectric.buildActivity(phoneBookYuYaoActivity.class, intent).setup().get();
	}

	static ListView list(View content) {
		return (ListView) content.findViewById(R.id.xlv_Org);
	}

	/** The name each row shows: people rows (peo) in title, units (layout_contacts) in tv_Title. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) (row.findViewById(R.id.title) != null ? row.findViewById(R.id.title) : row.findViewById(R.id.tv_Title));
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void ownUnitComesFromTheLevelCodeDrillsDownCallsAndGoesBack() throws Exception {
		phoneBookYuYaoActivity activity = open("001001");
		final ListView list = list(activity.findViewById(R.id.FL_Content1));
		Await.until(() -> rows(list).size() == 3);
		assertEquals("[张伟, 李娜, 秘书科]", rows(list).toString());
		View zhang = list.getAdapter().getView(0, null, list);
		assertEquals("13800000001", ((TextView) zhang.findViewById(R.id.tv_phoneNum)).getText().toString());
		assertEquals("余杭区人民政府办公室", ((TextView) zhang.findViewById(R.id.tv_childtype)).getText().toString());
		zhang.findViewById(R.id.iv_phone).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		click(list, 2);
		Await.until(() -> rows(list).equals(Arrays.asList("李娜")));
		assertEquals("秘书科", phoneBookYuYaoActivity.headBar.getTitle());
		click(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("AB31963ECC8F4846A8242C1E9649FEBE", detail.getBundleExtra("detail").getString("cractUuid"));

		activity.findViewById(R.id.Btn_BackContact).performClick();
		Await.until(() -> rows(list).size() == 3);
		assertEquals("本部门", phoneBookYuYaoActivity.headBar.getTitle());
	}

	@Test
	public void wholeCityBrowsesTheUnitsAndSearchesByPinyinInitials() throws Exception {
		phoneBookYuYaoActivity activity = open("001001");
		activity.findViewById(R.id.Layout_image3).performClick();
		assertEquals("全市通讯录", phoneBookYuYaoActivity.headBar.getTitle());
		final ListView top = list(activity.findViewById(R.id.FL_Content2));
		Await.until(() -> rows(top).size() == 3);
		assertEquals("[余杭区, 市级部门, 余姚市]", rows(top).toString());

		click(top, 0);
		Await.until(() -> rows(top).contains("区府办"));
		assertEquals("[区府办, 信息中心, 财政局]", rows(top).toString());
		assertEquals("余杭区", phoneBookYuYaoActivity.headBar.getTitle());

		phoneBookYuYaoActivity.headBar.getImgRight().performClick();
		((EditText) activity.findViewById(R.id.search)).setText("wq");
		shadowOf(Looper.getMainLooper()).idle();
		final ListView found = list(activity.findViewById(R.id.FL_Content2));
		Await.until(() -> rows(found).equals(Arrays.asList("王强")));
		click(found, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("CBA7D1E5DF4046698EAEA71C132EDD19", detail.getBundleExtra("detail").getString("cractUuid"));
	}
}
