package com.syletro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syletro.core.CommActivity;
import com.syletro.phone.yh.model.DialModel;
import com.syletro.service.ContactsSqliteCopyService;

@RunWith(RobolectricTestRunner.class)
public class DateBaseHelperTest {
	DateBaseHelper db;

	@Before
	public void copyTheDatabase() {
		CommActivity shell = Robolectric.buildActivity(CommActivity.class).create().get();
		Robolectric.buildService(ContactsSqliteCopyService.class, new Intent(shell, ContactsSqliteCopyService.class)).create()
				.startCommand(0, 1);
		assertTrue(new File(CommActivity.databaseFilename).exists());
		db = new DateBaseHelper();
	}

	private static ContentValues favourite(String uuid, String name, String orgUuid) {
		ContentValues cv = new ContentValues();
		cv.put("collectUuid", uuid);
		cv.put("collectName", name);
		cv.put("collectPost", orgUuid);
		return cv;
	}

	/** The favourites list as CollectFragment reads it, newest first. */
	private List<String> favourites() {
		List<String> names = new ArrayList<String>();
		Cursor c = db.getSqliteDatabase().rawQuery("select * from collect where 1 = 1 order by _id desc", null);
		while (c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex("collectName")));
		}
		c.close();
		return names;
	}

	private static ContentValues call(String uuid, String name, String mobile, String time) {
		ContentValues cv = new ContentValues();
		cv.put("crActAndOrgUnid", uuid);
		cv.put("crActAndOrgName", name);
		cv.put("crActAndOrgMoblie", mobile);
		cv.put("crActAndOrgType", "0");
		cv.put("crdialTitme", time);
		cv.put("crOrgName", "区府办");
		return cv;
	}

	private List<String> history() {
		List<String> rows = new ArrayList<String>();
		for (DialModel m : db.getDailList()) {
			rows.add(m.getCrActAndOrgName() + "@" + m.getCrdialTitme().trim());
		}
		return rows;
	}

	@Test
	public void favouritesAreAddedOnceListedNewestFirstAndDeleted() {
		assertTrue(db.collectInsert(favourite("AB31963ECC8F4846A8242C1E9649FEBE", "李娜", "886B842B15594B6EBA98653F5C4F3118")));
		assertFalse(db.collectInsert(favourite("AB31963ECC8F4846A8242C1E9649FEBE", "李娜", "886B842B15594B6EBA98653F5C4F3118")));
		assertTrue(db.collectInsert(favourite("CBA7D1E5DF4046698EAEA71C132EDD19", "王强", "B6F19FFAD22D4563BEEF2DBF0508927F")));
		assertEquals("[王强, 李娜]", favourites().toString());
		assertEquals("秘书科", db.getDepartName("886B842B15594B6EBA98653F5C4F3118"));

		db.collectDelete("AB31963ECC8F4846A8242C1E9649FEBE");
		assertFalse(db.collectExist("AB31963ECC8F4846A8242C1E9649FEBE"));
		assertEquals("[王强]", favourites().toString());
	}

	@Test
	public void callHistoryKeepsOneRowPerNumberAndDeletesByPerson() {
		assertTrue(db.dailInsert(call("FE0F15C7C94849DAA9D486B61775BD4A", "张伟", "13800000001", "2024-01-01 09:00:00 ")));
		assertTrue(db.dailInsert(call("AB31963ECC8F4846A8242C1E9649FEBE", "李娜", "13800000002", "2024-01-01 10:00:00 ")));
		// Calling the same number again moves it up instead of adding a row.
		assertFalse(db.dailInsert(call("FE0F15C7C94849DAA9D486B61775BD4A", "张伟", "13800000001", "2024-01-01 11:00:00 ")));
		assertEquals("[张伟@2024-01-01 11:00:00, 李娜@2024-01-01 10:00:00]", history().toString());

		// The history screen's delete button.
		db.dailDelete("FE0F15C7C94849DAA9D486B61775BD4A");
		assertEquals("[李娜@2024-01-01 10:00:00]", history().toString());
		assertFalse(db.dailIsExist("13800000001"));
		db.dailDelete("AB31963ECC8F4846A8242C1E9649FEBE", 0);
		assertTrue(history().isEmpty());
	}
}
