package com.syletro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;

import stub.Await;
import stub.Directory;
import stub.OrgSyncRoute;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsDatabaseServicesTest {
	static final String COPIED = "ContactsSqliteCopyService";
	static final String UPDATED = "com.syletro.service.SqliteUpdateService_yh";

	CommActivity shell;
	final List<String> broadcasts = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		DateBaseHelper.isGone = false;
		// The shell is a CommActivity: its onCreate sets the database paths the services read.
		shell = Robolectric.buildActivity(CommActivity.class).create().get();
		IntentFilter filter = new IntentFilter(COPIED);
		filter.addAction(UPDATED);
		shell.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, filter);
	}

	/** Starts a service the way the shell does, with its Intent; the system then runs it. */
	private void start(Class<? extends Service> service) {
		shell.startService(new Intent(shell, service));
		Intent sent = shadowOf(shell.getApplication()).getNextStartedService();
		assertEquals(service.getName(), sent.getComponent().getClassName());
		Robolectric.buildService(service, sent).create().startCommand(0, 1);
	}

	private int count(String action) {
		int n = 0;
		for (String a : broadcasts) {
			n += a.equals(action) ? 1 : 0;
		}
		return n;
	}

	private DateBaseHelper copyDatabase() throws Exception {
		start(ContactsSqliteCopyService.class);
		Await.until(() -> count(COPIED) == 1);
		return new DateBaseHelper();
	}

	private void sync(int broadcastsBefore) throws Exception {
		start(SqliteUpdateService.class);
		Await.until(() -> count(UPDATED) == broadcastsBefore + 1);
	}

	private static List<String> names(List<OrgAndAct> rows) {
		List<String> names = new ArrayList<String>();
		for (OrgAndAct row : rows) {
			names.add(row.getIsAct().equals("0") ? row.getCractName() : "[" + row.getCractName() + "]");
		}
		return names;
	}

	private static String one(DateBaseHelper db, String sql, String... args) {
		Cursor c = db.getSqliteDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void theFirstStartCopiesTheShippedDatabaseOnceAndAnnouncesIt() throws Exception {
		File db = new File(CommActivity.databaseFilename);
		assertFalse(db.exists());
		start(ContactsSqliteCopyService.class);
		Await.until(() -> count(COPIED) == 1);

		assertTrue(db.getPath().endsWith("/dbYuhang5/yuhang.db"));
		InputStream asset = shell.getAssets().open("yuhang");
		long size = 0;
		while (asset.read() != -1) {
			size++;
		}
		asset.close();
		assertEquals(size, db.length());
		DateBaseHelper helper = new DateBaseHelper();
		assertEquals("信息中心", helper.getDepartName("B6F19FFAD22D4563BEEF2DBF0508927F"));
		assertEquals("", helper.getSharedTime());

		// A later start keeps the file (and what was written to it) and sends nothing.
		ContentValues dial = new ContentValues();
		dial.put("crActAndOrgUnid", "FE0F15C7C94849DAA9D486B61775BD4A");
		dial.put("crActAndOrgMoblie", "13800000001");
		helper.dailInsert(dial);
		start(ContactsSqliteCopyService.class);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, count(COPIED));
		assertEquals(1, new DateBaseHelper().getDailList().size());
	}

	@Test
	public void theFirstSyncAddsUpdatesAndDeletesUnitsAndPeopleUpToTheServersDirectory() throws Exception {
		DateBaseHelper helper = copyDatabase();
		assertEquals("[[区府办], [信息中心], [财政局]]", names(helper.getNoteActAndOrg(0, 15, "896D156FAB734563B4702A01AF202CBA")).toString());
		assertEquals("科员", one(helper, "select crActAndOrgPost from common where crActAndOrgUnid=?", "AB31963ECC8F4846A8242C1E9649FEBE"));

		sync(0);

		// Units: one added, one renamed, one deleted.
		List<OrgAndAct> top = helper.getNoteActAndOrg(0, 15, "896D156FAB734563B4702A01AF202CBA");
		assertEquals("[[区府办], [大数据中心], [政务服务中心]]", names(top).toString());
		assertEquals("1", top.get(2).getCrorgType());
		assertEquals("大数据中心", helper.getDepartName("B6F19FFAD22D4563BEEF2DBF0508927F"));
		assertEquals("", helper.getDepartName("2694F1969E7045B38A0D03BE093622D5"));
		// People: 陈静 added to the new unit, 李娜's post changed in both her units, 赵敏 deleted.
		List<OrgAndAct> zwfw = helper.getNoteActAndOrg(0, 15, "C5AE66AE086F454FB4B9FEE72ADE63AC");
		assertEquals("[陈静]", names(zwfw).toString());
		assertEquals("001004", zwfw.get(0).getCrorgLevelCode());
		assertEquals("政务服务中心", helper.getSearchDailList("陈静").get(0).getCrOrgName());
		assertEquals("[张伟, 李娜, [秘书科]]", names(helper.getNoteActAndOrg(0, 15, "5BEA21E0AF484C4B8F8345C52F7780E3")).toString());
		assertEquals("[李娜]", names(helper.getNoteActAndOrg(0, 15, "886B842B15594B6EBA98653F5C4F3118")).toString());
		assertEquals("2/2", one(helper, "select count(*)||'/'||sum(crActAndOrgPost='科长') from common where crActAndOrgUnid=?", "AB31963ECC8F4846A8242C1E9649FEBE"));
		assertEquals("2", one(helper, "select count(*) from account where cractUuid=?", "AB31963ECC8F4846A8242C1E9649FEBE"));
		assertTrue(helper.getSearchDailList("赵敏").isEmpty());
		assertEquals("[]", names(helper.getSelectDepartAndPeo("001003")).toString());
		assertEquals("[陈静]", names(helper.getSelect("001004")).toString());

		// The local database now holds the server's live directory: every unit, every membership, nothing else.
		Directory d = Directory.get();
		int memberships = 0;
		for (Map<String, Object> u : d.liveUnits()) {
			assertEquals(u.get("crorgShortName"), helper.getDepartName((String) u.get("crorgUuid")));
		}
		for (Map<String, Object> p : d.livePeople()) {
			for (Object unit : (List<?>) p.get("units")) {
				List<OrgAndAct> rows = helper.getNoteActAndOrg(0, 15, (String) unit);
				rows.addAll(helper.getNoteActAndOrg(1, 15, (String) unit));
				assertTrue(p.get("cractName") + " in " + unit, names(rows).contains(p.get("cractName")));
				memberships++;
			}
		}
		assertEquals(d.liveUnits().size() + memberships, helper.getSearchDailList("").size());
		assertEquals(String.valueOf(memberships), one(helper, "select count(*) from account"));
		assertTrue(helper.getSharedTime().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
	}

	@Test
	public void aPersonAddedWithoutEmailOrVirtualNumberTakesNoneFromThePersonBeforeHim() throws Exception {
		DateBaseHelper helper = copyDatabase();
		// Among the people the sync adds, 黄鹏 follows 何磊; here his record has neither field.
		String huang = "43C774F574B94E10816A51FC881D971C";
		Map<String, Object> p = Directory.get().person(huang);
		Object email = p.remove("cractEmail"), virtual = p.remove("cractVirtualNum");
		try {
			sync(0);
		} finally {
			p.put("cractEmail", email);
			p.put("cractVirtualNum", virtual);
		}
		assertEquals("13900000102||", one(helper, "select cractMobile||'|'||ifnull(cractEmail,'')||'|'||ifnull(cractVirtualNum,'') from account where cractUuid=?", huang));
		assertEquals("13900000102||", one(helper, "select crActAndOrgMoblie||'|'||ifnull(crActEmail,'')||'|'||ifnull(crActAndVirnum,'') from common where crActAndOrgUnid=?", huang));
	}

	@Test
	public void withNothingNewTheSyncOnlyAnnouncesTheDatabase() throws Exception {
		DateBaseHelper helper = copyDatabase();
		ContentValues time = new ContentValues();
		time.put("_id", "1");
		// Every change in the directory is older than this: the server answers "false".
		time.put("updateTime", "2016-06-01T00:00:00.000");
		helper.sharedTimeUpdate(time);
		sync(0);
		assertEquals("信息中心", helper.getDepartName("B6F19FFAD22D4563BEEF2DBF0508927F"));
		assertEquals("2016-06-01T00:00:00.000", helper.getSharedTime());

		// A stored time that is not yet past: no request at all, the same announcement.
		time.put("updateTime", "2999-01-01T00:00:00.000");
		helper.sharedTimeUpdate(time);
		sync(1);
		assertEquals("信息中心", helper.getDepartName("B6F19FFAD22D4563BEEF2DBF0508927F"));
		assertEquals("2999-01-01T00:00:00.000", helper.getSharedTime());
	}

	@Test
	public void aSyncWithTheServerDownChangesNothingAndAnnouncesNothing() throws Exception {
		DateBaseHelper helper = copyDatabase();
		final List<String> asked = new ArrayList<String>();
		StubServer.route("/public/service/IWSCoreOrganizationService", request -> {
			asked.add(request.text());
			return StubServer.Response.status(503, "down");
		});
		try {
			start(SqliteUpdateService.class);
			Await.until(() -> !asked.isEmpty());
			Thread.sleep(500);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} finally {
			OrgSyncRoute.register();
		}
		assertTrue(asked.get(0).contains("2015-03-09 17:00:00"));
		assertEquals(0, count(UPDATED));
		assertEquals("信息中心", helper.getDepartName("B6F19FFAD22D4563BEEF2DBF0508927F"));
		assertEquals("", helper.getSharedTime());
	}

	@Test
	public void anEmptyOrgTableIsLoadedWithTheUnitsAndPeopleAddedSinceTheInitialDate() throws Exception {
		DateBaseHelper helper = copyDatabase();
		helper.getSqliteDatabase().delete("org", null, null);
		helper.getSqliteDatabase().delete("account", null, null);

		start(ContactsXmlService.class);
		Await.until(() -> one(helper, "select count(*) from account").equals("1"));

		// Only what was added after 2014-08-01 (the directory's units and people of 2014-01-01 are not):
		assertEquals("1", one(helper, "select count(*) from org"));
		assertEquals("政务服务中心", helper.getDepartName("C5AE66AE086F454FB4B9FEE72ADE63AC"));
		assertEquals("001004", one(helper, "select crorgLevelCode from org where crorgUuid=?", "C5AE66AE086F454FB4B9FEE72ADE63AC"));
		assertEquals("陈静|13800000005|cj", one(helper, "select cractName||'|'||cractMobile||'|'||cractPyjx from account"));
		assertEquals("1|9369E5B195E74041A2B32C41E4ACF19A|C5AE66AE086F454FB4B9FEE72ADE63AC|9369E5B195E74041A2B32C41E4ACF19A@C5AE66AE086F454FB4B9FEE72ADE63AC", one(helper,
				"select cramoOrd||'|'||cramoCractUuid||'|'||cramoCrorgUuid||'|'||cramoUnid from core_account_organiz"));
	}

	@Test
	public void anEmptyOrgTableIsBuiltFromTheXmlAsset() throws Exception {
		DateBaseHelper helper = copyDatabase();
		for (String table : new String[] { "org", "account", "common" }) {
			helper.getSqliteDatabase().delete(table, null, null);
		}

		start(SqliteCreateService.class);
		Await.until(() -> "市级部门".equals(helper.getDepartName("F4F5A0E93CA849BC8D1A66627E6027C4")));

		assertEquals("[[区府办], [信息中心], [财政局]]", names(helper.getNoteActAndOrg(0, 15, "896D156FAB734563B4702A01AF202CBA")).toString());
		assertEquals("[张伟, 李娜, [秘书科]]", names(helper.getNoteActAndOrg(0, 15, "5BEA21E0AF484C4B8F8345C52F7780E3")).toString());
		List<OrgAndAct> bgs = helper.getLevelCodePeoAndOrg(0, 15, "001001");
		assertEquals("[张伟, 李娜, [秘书科]]", names(bgs).toString());
		assertEquals("余杭区人民政府办公室", bgs.get(0).getCractdepartment());
		assertEquals("[刘洋, 张伟, 李娜, 王强, 赵敏]", new TreeSet<String>(names(helper.getSelect("001"))).toString());
		assertEquals("[李娜]", names(helper.getAct("001001001", "")).toString());
	}
}
