/*
 * Wraps one shared SQLiteDatabase handle on the directory file under CommActivity.DATABASE_PATH.
 * It turns the org, account and common tables into OrgAndAct lists for the contact screens,
 * returns DialModel lists, and writes to the dial, collect and shared_time tables. The query
 * methods run rawQuery with bound ? arguments and copy columns row by row into new model objects.
 * Rows of common with crActAndOrgType '0' are read as people (isAct "0") and other types as
 * organisations (isAct "1"). Level codes act as hierarchical prefixes, so a LIKE 'code%' match
 * selects an org and everything below it. The static dbSql handle is set by the constructor or
 * reopened lazily by some methods, and must be open before the methods that use dbSql directly.
 */
package com.syletro.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.syletro.core.CommActivity;
import com.syletro.phone.yh.fragment.DepartmentFragment;
import com.syletro.phone.yh.model.DialModel;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yuyao.fragment.ContactFragment_yuyao;
import com.syletro.view.PinyinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances share dbSql and isGone through static fields, while strWhere and strArray are
 * per-instance scratch space overwritten by several query methods.
 */
public class DateBaseHelper {

	/**
	 * One handle shared by all instances. The constructor reopens the file and replaces it; the
	 * query methods open it only when it is null or closed.
	 */
	private static SQLiteDatabase dbSql;
	CommActivity cmActivity = new CommActivity();
	File sdcard_path = Environment.getExternalStorageDirectory();

	/**
	 * Holds the level-code prefix that getOrgInfo, getOrgInAct, getSelect and getAct write just
	 * before binding it. The thread in getOrgInAct reads this field when it runs, so calls on one
	 * instance see each other's value.
	 */
	String strWhere;
	String strArray;

	/**
	 * Static gate for the fallback org query in getLevelCodePeoAndOrg and both paging getActAndOrg
	 * methods. The first of them to see fewer than 15 people sets it to true, and none of them
	 * appends organisations again until other code sets it back to false.
	 */
	public static Boolean isGone = false;

	final String DATABASE_PATH = CommActivity.DATABASE_PATH;

	final String DATABASE_FILENAME = CommActivity.DATABASE_FILENAME;// 数据库文件名

	/**
	 * Full path of the database file. getSharedTime, getActAndOrg(String, String) and
	 * getActAndOrgYuYao(String, String) rebuild it from the same two constants, while getCommon
	 * and getCommonYuYao read it as it stands.
	 */
	String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;

	/**
	 * 构造
	 */
	public DateBaseHelper() {

		// Opens the file only when it already exists. When the file is missing, dbSql keeps the
		// handle an earlier instance set, or stays null, so the file must be in place before
		// methods that call dbSql directly are used.
		File dir = new File(databaseFilename);
		if (dir.exists()) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}

	}

	/**
	 * Exposes the shared static handle, which is null if no instance has found the file yet.
	 */
	public SQLiteDatabase getSqliteDatabase() {
		return dbSql;
	}

	/**
	 * 查找部门名称
	 * 
	 * @param cractCrorgUuid
	 * @return
	 */
	public String getDepartName(String cractCrorgUuid) {
		String name = "";
		String str = "select * from org where crorgUuid = ?";
		// Unlike the other queries here, this one returns "" instead of querying when there is no
		// handle.
		if (dbSql != null) {
			// String.valueOf turns a null uuid into the text "null", which is bound as an ordinary
			// value and matches only a row holding that text.
			Cursor cursor = dbSql.rawQuery(str, new String[] { String.valueOf(cractCrorgUuid) });
			// When several org rows share the uuid, the last one read supplies the name; with no
			// match, name stays "".
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("crorgShortName"));
			}
			return name;
		} else
			return "";
	}

	/**
	 * 更新修改时间
	 * 
	 * @param cv
	 */
	public void sharedTimeUpdate(ContentValues cv) {
		// Keeps one timestamp row. If getSharedTime finds a non-empty updateTime, row _id 1 is
		// deleted before cv is inserted. With an empty table nothing is deleted and the insert
		// simply adds a row. Calling getSharedTime first also reopens the handle when needed,
		// before delete and insert use it.
		String updateTime = getSharedTime();
		if (updateTime == null) {
			updateTime = "";
		}
		/**
		 * 已有修改时间,删旧数据
		 */
		if (!updateTime.equals("") && updateTime != null) {
			long result = dbSql.delete("shared_time", "_id=?", new String[] { "1" });
			Log.i(result + "shared_time", cv.toString());
		}
		// insert returns the new row id, or -1 on failure; the value is only logged, since the
		// method returns nothing.
		long result = dbSql.insert("shared_time", null, cv);

		Log.i(result + "shared_time", cv.toString());
	}

	/**
	 * 获取修改时间
	 * 
	 * @return
	 */
	public String getSharedTime() {
		// Opens the file when it exists and the shared handle is not open. Returns
		// updateTime from the last row read, or "" when the table is empty.
		databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;// 数据库文件

		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		String time = "";
		String strSql = "select updateTime from shared_time";
		Cursor cursor = dbSql.rawQuery(strSql, null);
		while (cursor.moveToNext()) {
			time = cursor.getString(cursor.getColumnIndex("updateTime"));
		}
		cursor.close();
		return time;
	}

	/**
	 * 部门级别码查人和部门
	 * 
	 * @param crorgLevelCode
	 * @param selectContentType
	 * @return
	 */
	public List<OrgAndAct> getSelectDepartAndPeo(String crorgLevelCode, String selectContentType) {
		// Looks up the org uuid by level code in org, and the last matching row wins.
		// "onlyUnit" returns sub-orgs only; any other type returns people first, then child
		// entries. If no row matched, getOrg gets a null uuid and returns an empty list.
		String crorgParentUuid = null;
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		try {
			String str = "select * from org where crorgLevelCode = ?";
			// String.valueOf binds a null level code as the text "null" rather than SQL NULL.
			Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(crorgLevelCode) });
			while (cursorLevelCode.moveToNext()) {
				crorgParentUuid = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgUuid"));
				cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgShortName"));
			}

			// A null selectContentType throws here, and the catch returns the empty list.
			if (selectContentType.equals("onlyUnit")) {
				list = this.getOrg(crorgParentUuid);// 拿部门
			} else {
				list = new ArrayList<OrgAndAct>();
				list = new ArrayList<OrgAndAct>();
				// People come first in the result: the getActs rows at this level under the org,
				// followed by the child organisations that getOrgs appends in query order.
				list = getActs(crorgLevelCode, crorgParentUuid);// 拿人
				List<OrgAndAct> list2 = this.getOrgs(crorgParentUuid);// 拿部门
				for (int i = 0; i < list2.size(); i++) {
					list.add(list2.get(i));
				}
			}
			return list;
		} catch (Exception e) {
			e.toString();
			return list;
		}
	}

	/**
	 * 查找部门
	 * 
	 * @param cractCrorgUuid
	 * @return
	 */
	public OrgAndAct getDepart(String cractCrorgUuid) {
		String str = "select * from org where crorgUuid = ?";
		Cursor cursor = dbSql.rawQuery(str, new String[] { String.valueOf(cractCrorgUuid) });
		// Stays null when no org row matches, and that null is what callers receive, so they must
		// test for it.
		OrgAndAct model = null;
		// Each matching row replaces model, so with duplicate uuids the last row wins. The org
		// uuid fills both uuid fields, the level code comes from the crorgLevel column, and isAct
		// "1" marks the result as an organisation.
		while (cursor.moveToNext()) {
			model = new OrgAndAct();
			model.setCractName(cursor.getString(cursor.getColumnIndex("crorgShortName")));
			model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crorgUuid")));
			model.setCractUuid(cursor.getString(cursor.getColumnIndex("crorgUuid")));
			model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevel")));
			model.setIsAct("1");

		}

		return model;

	}

	/**
	 * 公共板块查人和部门
	 * 
	 * @param pagerNo
	 * @param pagerSize
	 * @param actAndOrgUuid
	 * @return
	 */
	public List<OrgAndAct> getNoteActAndOrg(int pagerNo, int pagerSize, String actAndOrgUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String strWhereAct = "";

		try {
			// The offset is pagerNo * pagerSize, but the page length is fixed at 15. For example,
			// pagerNo 2 with pagerSize 15 skips 30 rows and returns rows 31 to 45.
			int pNo = pagerNo * pagerSize;
			int pSize = 15;

			strWhereAct += " common.crorgParentUuid = ?";
			// Unlike the other paging queries, crActOrd is not cast to int here, so the column's
			// stored type decides the order within each crActAndOrgType.
			strWhereAct += " order by common.crActAndOrgType,common.crActOrd limit " + pNo + "," + pSize;
			Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(actAndOrgUuid) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setIsAct(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgType(cursor.getString(cursor.getColumnIndex("crorgType"))); // 部门标示
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setCrActAndVirnum(cursor.getString(cursor.getColumnIndex("crActAndVirnum")));
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
				// The department is read from the static ContactFragment_yuyao.CractName at call
				// time and is the same for every row. The parent uuid is the argument rather than
				// a column value.
				model.setCractdepartment(ContactFragment_yuyao.CractName);
				model.setCrorgParentUuid(actAndOrgUuid);
				list.add(model);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			Log.d("OrmDateBaseHelperactAndOrgUuid",
					"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		}

		return list;
	}

	/**
	 * 部门级别码查人和部门
	 * 
	 * @param pagerNo
	 * @param pagerSize
	 * @param crorgLevelCode
	 * @return
	 */
	public List<OrgAndAct> getLevelCodePeoAndOrg(int pagerNo, int pagerSize, String crorgLevelCode) {
		String actAndOrgUuid = "";
		String crorgName = "";
		String strWhereAct = "";
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		try {
			int pNo = pagerNo * pagerSize;
			int pSize = 15;

			// Resolves the level code to an org uuid and full name, with the last matching row
			// winning. With no match both stay "", and the fallback below looks for children of an
			// empty uuid.
			String str = "select * from org where crorgLevelCode = ?";
			Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(crorgLevelCode) });
			while (cursorLevelCode.moveToNext()) {
				actAndOrgUuid = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgUuid"));
				crorgName = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgFullName"));
			}

			strWhereAct += " common.crorgLevelCode = ?";
			// Selects people rows at exactly this level, one per distinct crActAndOrgName through
			// group by, ordered by crActOrd as an integer and paged by a fixed 15 from offset
			// pagerNo * pagerSize.
			strWhereAct += " and common.crActAndOrgType ='0' group by common.crActAndOrgName order by cast(common.crActOrd as int) limit "
					+ pNo + "," + pSize;
			Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(crorgLevelCode) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));
				model.setCrorgParentUuid(cursor.getString(cursor.getColumnIndex("crorgParentUuid")));

				model.setIsAct("0");
				model.setCractSex(cursor.getString(cursor.getColumnIndex("cractSex")));
				model.setCractdepartment(crorgName);
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
				// Rows named admin are dropped after paging, so a page can hold fewer than 15
				// people even when more exist. A null name makes equals throw, and the catch
				// returns the rows gathered so far.
				if (!model.getCractName().equals("admin"))
					list.add(model);

			}
			cursor.close();
			cursorLevelCode.close();
			// Child organisations are appended only when the people page came back short and
			// isGone is still false. Example: pagerNo 0 yields 9 people, so up to 15 org rows
			// under actAndOrgUuid are added, for at most 24 entries. The org query reuses the same
			// offset, so on page 1 it skips the first 15 org rows.
			if (list.size() < 15 && isGone == false) {
				// The flag is set before the query runs, so an exception in that query still
				// leaves it true.
				isGone = true;
				strWhereAct = "";
				strWhereAct += " crorgParentUuid = ?";
				strWhereAct += " and crActAndOrgType !='0' order by cast(common.crActOrd as int) limit " + pNo + ","
						+ pSize;
				cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
						new String[] { String.valueOf(actAndOrgUuid) });

				while (cursor.moveToNext()) {
					OrgAndAct model = new OrgAndAct();
					model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
					model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
					model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
					model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
					model.setIsAct(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
					model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
					model.setCrorgType(cursor.getString(cursor.getColumnIndex("crorgType"))); // 部门标示
					model.setCrorgParentUuid(cursor.getString(cursor.getColumnIndex("crorgParentUuid")));
					if (!model.getCractName().equals("admin"))
						list.add(model);
				}
				cursor.close();
				return list;
			} else {
				return list;
			}
		} catch (Exception e) {
			Log.d("OrmDateBaseHelperactAndOrgUuid", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		return list;
	}

	/**
	 * 查找机构信息
	 * 
	 * @return
	 */
	public List<OrgAndAct> getOrgInfo(String crorgLevelCode, String cractName) {
		List<OrgAndAct> list = null;
		list = new ArrayList<OrgAndAct>();
		strWhere = "";
		// Only the first four characters of the level code form the LIKE prefix. "01020304"
		// searches under "0102%", a code of four or fewer characters is used whole, and an empty
		// code gives "%", which matches every non-null level code.
		if (crorgLevelCode.length() > 4) {
			strWhere = crorgLevelCode.substring(0, 4);
		} else {
			strWhere = crorgLevelCode;
		}

		String strSql = "select * from common ";
		String[] args;

		// Three query shapes follow. A name with a code matches name, mobile or code as
		// substrings, for people (type '0') under the prefix only. A name without a code needs an
		// exact name or mobile, or a substring of code. No name lists every common row under the
		// prefix, people and organisations alike.
		if (!cractName.equals("")) {
			String like = "%" + cractName + "%";
			if (!crorgLevelCode.equals("")) {
				strSql += "where (crActAndOrgName like ? or crActAndOrgMoblie like ? or cractCode like ?) and crorgLevelCode like ? and crActAndOrgType='0'";
				args = new String[] { like, like, like, strWhere + "%" };
				Log.i("strSql", strSql);
			} else {
				strSql += "where crActAndOrgName=? or crActAndOrgMoblie=? or cractCode like ?";
				args = new String[] { cractName, cractName, like };
			}
		} else {
			strSql += "where crorgLevelCode like ?";
			args = new String[] { strWhere + "%" };
		}

		Cursor cursor = dbSql.rawQuery(strSql, args);
		while (cursor.moveToNext()) {
			OrgAndAct model = new OrgAndAct();
			model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
			model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
			model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
			model.setIsAct(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
			model.setParentOrg(cursor.getString(cursor.getColumnIndex("crOrgName")));

			list.add(model);
		}

		return list;
	}

	/**
	 * 部门级别码查人和部门
	 * 
	 * @param crorgLevelCode
	 * @return
	 */
	public List<OrgAndAct> getSelectDepartAndPeo(String crorgLevelCode) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String crorgParentUuid = null;
		String crorgName = null;

		String crorgLevelCode1 = "";
		if (crorgLevelCode.length() > 2) {
			crorgLevelCode1 = crorgLevelCode.substring(0, crorgLevelCode.length() - 2);
		}

		try {
			// The last matching org row supplies the uuid and short name. When none matches,
			// crorgName stays null and the full names built below start with "null-".
			String str = "select * from org where crorgLevelCode = ?";
			Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(crorgLevelCode) });
			while (cursorLevelCode.moveToNext()) {
				crorgParentUuid = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgUuid"));
				crorgName = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgShortName"));
			}

			String strWhereAct = "";
			strWhereAct += " crorgLevelCode = ?";
			// All people at exactly this level are read first, without paging and without admin
			// rows, then the child organisations of the resolved uuid.
			strWhereAct += " and crActAndOrgType ='0' ";
			Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(crorgLevelCode) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));

				model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));

				model.setIsAct("0");
				if (!model.getCractName().equals("admin"))
					list.add(model);
			}

			strWhereAct = "";
			strWhereAct += " crorgParentUuid = ?";
			strWhereAct += " and crActAndOrgType !='0'";
			cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(crorgParentUuid) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));

				model.setIsAct("1");
				// The full name joins the parent's short name and the child's name with a hyphen,
				// so "Office" and "Finance" give "Office-Finance".
				model.setCractFullName(crorgName + "-" + cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				list.add(model);
			}

			return list;
		} catch (Exception ex) {
		}
		return list;
	}

	/**
	 * 部门级别码查下级部门
	 * 
	 * @param crorgLevelCode
	 * @return
	 */
	public List<OrgAndAct> getSelectDepartYuYao(String crorgLevelCode) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		try {
			String crorgParentUuid = null;
			String crorgName = null;

			String str = "select * from org where crorgLevelCode = ?";
			Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(crorgLevelCode) });
			while (cursorLevelCode.moveToNext()) {
				crorgParentUuid = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgUuid"));
				crorgName = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgShortName"));
			}

			// Lists only organisation rows of common under the org's uuid, with no people. Each
			// model carries a level code, a uuid and the "parent-child" full name, but no plain
			// name.
			String strWhereAct = "";
			strWhereAct += " crorgParentUuid = ?";
			strWhereAct += " and crActAndOrgType !='0'";
			Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(crorgParentUuid) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));

				model.setIsAct("1");
				model.setCractFullName(crorgName + "-" + cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				list.add(model);
			}

			return list;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return list;
	}

	/**
	 * 部门级别查询部门
	 * 
	 * @param crorgLevelCode
	 * @return
	 */
	public List<OrgAndAct> getSelectDepart(String crorgLevelCode) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String crorgParentUuid = null;
		String crorgName = null;
		String str = "select * from org where crorgLevelCode = ?";
		Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(crorgLevelCode) });
		while (cursorLevelCode.moveToNext()) {
			crorgParentUuid = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgUuid"));
			crorgName = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgShortName"));
		}
		// Children come from the org table itself, one per distinct short name because of group
		// by, ordered by level code. If the level code matched nothing, crorgParentUuid is null
		// and is bound as the text "null".
		String departStr = "select * from org where crorgParentUuid = ?"
				+ " group by crorgShortName order by crorgLevelCode";
		Cursor cursor = null;
		// There is no catch here, so exceptions from this query reach the caller, with the finally
		// block closing the cursor first.
		try {
			cursor = dbSql.rawQuery(departStr, new String[] { String.valueOf(crorgParentUuid) });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crorgUuid")));
				// cractdepartment is the parent's short name, and cractFullName uses the same
				// "parent-child" form as getSelectDepartAndPeo.
				model.setCractdepartment(crorgName);
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setIsAct("1");
				model.setCractFullName(crorgName + "-" + cursor.getString(cursor.getColumnIndex("crorgShortName")));
				list.add(model);
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 人
	 * 
	 * @param crorgLevelCode
	 * @return
	 */
	public List<OrgAndAct> getSelect(String crorgLevelCode) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		strWhere = "";
		strArray = "";

		// An empty code leaves strWhere as "", so the pattern is "%" and every account whose org
		// has a level code is returned.
		if (crorgLevelCode.length() > 0) {
			strWhere = crorgLevelCode;
		}

		// Accounts belong to the org with this code or to any org whose code starts with it, and
		// the join adds that org's short name. group by cractName keeps one row per name, so two
		// people with the same name appear once.
		String str = "select * from account inner join org on(account.cractCrorgUuid=org.crorgUuid) where account.cractCrorgUuid in (select org.crorgUuid from org where crorgLevelCode like ?)";
		str += "group by cractName order by cast(cractOrd as int) asc";

		Cursor cursor = null;
		try {
			cursor = dbSql.rawQuery(str, new String[] { strWhere + "%" });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("cractName")));
				model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));
				// crorgUuid is filled with the account's uuid, as getAct and getActAndOrg also do
				// for people.
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("cractUuid")));

				model.setIsAct("0");
				model.setParentOrg(cursor.getString(cursor.getColumnIndex("crorgShortName")));
				list.add(model);
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查找拨号记录
	 * 
	 * @return
	 */
	public List<DialModel> getDailList() {
		List<DialModel> list = new ArrayList<DialModel>();
		// Returns newest first by crdialTitme, compared as stored, reading the whole table with no
		// limit.
		String strSql = "select * from dial order by crdialTitme desc";
		Cursor cursor = dbSql.rawQuery(strSql, null);
		while (cursor.moveToNext()) {
			DialModel model = new DialModel();
			model.setCrActAndOrgMoblie(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
			model.setCrActAndOrgName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
			model.setCrActAndOrgType(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
			model.setCrActAndOrgUnid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
			model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));
			model.setCrdialTitme(cursor.getString(cursor.getColumnIndex("crdialTitme")));
			model.setCrOrgName(cursor.getString(cursor.getColumnIndex("crOrgName")));
			list.add(model);
		}

		return list;
	}

	/**
	 * 搜索拨号列表（公共表+本地联系人表）
	 * 
	 * @param infoString
	 * @return
	 */
	public List<DialModel> getSearchDailList(String infoString) {
		List<DialModel> list = new ArrayList<DialModel>();
		String strSql = "select * from common ";
		String[] args = null;

		// With an empty search text no WHERE or LIMIT is added, so every common row is read.
		// Locality rows are then added only if common holds fewer than 20 rows, and in that case
		// all of them are read.
		if (!infoString.equals("")) {
			String like = "%" + infoString + "%";
			// Matches the text anywhere in name, mobile or code, and keeps at most 20 rows.
			strSql += "where crActAndOrgName like ? or crActAndOrgMoblie like ? or cractCode like ?" + " limit 0,20";
			args = new String[] { like, like, like };
			Log.i("strSql", strSql);
		}

		Cursor cursor = dbSql.rawQuery(strSql, args);
		while (cursor.moveToNext()) {
			DialModel model = new DialModel();
			model.setCrActAndOrgName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
			model.setCrActAndOrgMoblie(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
			model.setCrOrgName(cursor.getString(cursor.getColumnIndex("crOrgName")));
			model.setCrActAndOrgUnid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
			list.add(model);
		}

		// Local contacts fill the remaining slots. For example, 12 common hits leave num = 8, so
		// at most 8 locality rows matching name, py, number or fisrtSpell are added, keeping the
		// total at 20.
		if (list.size() < 20) {
			int num = 20 - list.size();
			String sSql = "select * from locality";
			String[] sArgs = null;
			if (!infoString.equals("")) {
				String like = "%" + infoString + "%";
				sSql += " where name like ? or py like ? or number like ? or fisrtSpell like ?" + " limit 0," + num;
				sArgs = new String[] { like, like, like, like };
			}
			Cursor cursor1 = dbSql.rawQuery(sSql, sArgs);
			while (cursor1.moveToNext()) {
				DialModel model = new DialModel();
				model.setCrActAndOrgName(cursor1.getString(cursor1.getColumnIndex("name")));
				model.setCrActAndOrgMoblie(cursor1.getString(cursor1.getColumnIndex("number")));
				// Locality rows get a fixed org name and an empty unid, while directory rows carry
				// crActAndOrgUnid.
				model.setCrOrgName("\ufffd\ufffd\ufffd\ufffd\u0368\u0476\u00bc");
				model.setCrActAndOrgUnid("");
				list.add(model);
			}
			return list;
		}
		return list;
	}

	/**
	 * 查公共和部门（后台线程查询，级别码为空时把结果发给部门页）
	 * 
	 * @param crorgLevelCode
	 * @param cractName
	 * @return
	 */
	public List<OrgAndAct> getOrgInAct(final String crorgLevelCode, final String cractName) {
		final List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		strWhere = "";
		// Uses the same prefix rule as getOrgInfo: at most the first four characters of the level
		// code.
		if (crorgLevelCode.length() > 4) {
			strWhere = crorgLevelCode.substring(0, 4);
		} else {
			strWhere = crorgLevelCode;
		}

		// The query runs on a new thread, and the method returns the list at once, usually before
		// any row is added; rows appear in that same list later. Only when crorgLevelCode is empty
		// is the filled list also sent to DepartmentFragment.uiHandler as message what 2.
		new Thread() {

			@Override
			public void run() {
				super.run();
				String strSql = "select * from common ";
				String[] args;
				if (!cractName.equals("")) {
					String like = "%" + cractName + "%";
					if (!crorgLevelCode.equals("")) {
						strSql += "where (crActAndOrgName like ? or crActAndOrgMoblie like ? or cractCode like ?) and crorgLevelCode like ? and crActAndOrgType='0'";
						// strWhere is read from the field when this line runs, not when the method
						// was called. A later call on the same instance that changes it first will
						// affect this query.
						args = new String[] { like, like, like, strWhere + "%" };
						Log.i("strSql", strSql);
					} else {
						// Unlike getOrgInfo, a name without a level code is matched as a substring
						// in all three columns.
						strSql += "where crActAndOrgName like ? or crActAndOrgMoblie like ? or cractCode like ?";
						args = new String[] { like, like, like };
					}
				} else {
					strSql += "where crorgLevelCode like ?";
					args = new String[] { strWhere + "%" };
				}
				Cursor cursor = dbSql.rawQuery(strSql, args);
				while (cursor.moveToNext()) {
					OrgAndAct model = new OrgAndAct();
					model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
					model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
					model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
					model.setIsAct(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
					// cractdepartment takes crOrgName here, where getOrgInfo puts that value into
					// parentOrg.
					model.setCractdepartment(cursor.getString(cursor.getColumnIndex("crOrgName")));
					list.add(model);
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				if (crorgLevelCode.equals(""))
					DepartmentFragment.uiHandler.sendMessage(msg);
			}

		}.start();
		return list;
	}

	/**
	 * 获取人
	 * 
	 * @param cractUuid
	 * @param cractCrorgUuid
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public List<OrgAndAct> getAccount(String cractUuid, String cractCrorgUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// Queries only when both ids are non-empty; otherwise the list is empty. Each model
		// carries just cractName.
		if (!cractUuid.equals("") && cractUuid != null && !cractCrorgUuid.equals("") && cractCrorgUuid != null) {
			String str = "select * from account where cractUuid= ? and cractCrorgUuid = ?";

			Cursor cursor = dbSql.rawQuery(str, new String[] { cractUuid, cractCrorgUuid });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("cractName")));
				list.add(model);
			}
		}
		return list;
	}

	public void deleteAccount(String cractUuid, String crorgLevelCode) {
		// Removes every account row with this uuid whose cractLevel equals the given level code.
		// Does nothing when either value is empty.
		if (!cractUuid.equals("") && cractUuid != null && !crorgLevelCode.equals("") && crorgLevelCode != null) {
			String str = "delete from account where cractUuid= ? and cractLevel = ?";

			dbSql.execSQL(str, new String[] { cractUuid, crorgLevelCode });

		}
	}

	public void deleteComm(String cractUuid, String crorgLevelCode) {
		// Applies the same rule to common, keyed by crActAndOrgUnid and crorgLevelCode.
		if (!cractUuid.equals("") && cractUuid != null && !crorgLevelCode.equals("") && crorgLevelCode != null) {
			String str = "delete from common where crActAndOrgUnid= ? and crorgLevelCode = ?";

			dbSql.execSQL(str, new String[] { cractUuid, crorgLevelCode });

		}
	}

	/**
	 * 获取下级部门
	 * 
	 * @param crorgParentUuid
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public List<OrgAndAct> getOrg(String crorgParentUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// A null or empty parent uuid returns an empty list without querying. This is how
		// getSelectDepartAndPeo gets an empty result when its level code matched no org. Only uuid
		// and level code are filled.
		if (crorgParentUuid != null && !crorgParentUuid.equals("")) {
			String str = "select * from org where crorgParentUuid = ?";

			Cursor cursor = dbSql.rawQuery(str, new String[] { crorgParentUuid });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crorgUuid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * 获取部门
	 * 
	 * @param crorgUuid
	 * @return
	 */
	public List<OrgAndAct> getOrgForUuid(String crorgUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// Uses the same guard and fields as getOrg, but matches the org's own uuid, giving one
		// model per org row with that uuid.
		if (crorgUuid != null && !crorgUuid.equals("")) {
			String str = "select * from org where crorgUuid = ?";

			Cursor cursor = dbSql.rawQuery(str, new String[] { crorgUuid });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crorgUuid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				list.add(model);
			}
		}
		return list;
	}

	@SuppressLint("DefaultLocale")
	public List<OrgAndAct> getCommonAcc(String crActAndOrgUnid, String crorgParentUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// Both ids must be non-empty. The name is read from a cractName column of common rows.
		if (!crActAndOrgUnid.equals("") && crActAndOrgUnid != null && !crorgParentUuid.equals("")
				&& crorgParentUuid != null) {
			String str = "select * from common where crActAndOrgUnid= ? and crorgParentUuid = ?";

			Cursor cursor = dbSql.rawQuery(str, new String[] { crActAndOrgUnid, crorgParentUuid });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("cractName")));
				list.add(model);
			}
		}
		return list;
	}

	@SuppressLint("DefaultLocale")
	public List<OrgAndAct> getCommonCrorg(String crorgParentUuid, String crActAndOrgType) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// A null type is bound as the text "null" through String.valueOf. Each row's unid fills
		// crorgUuid.
		if (crorgParentUuid != null && !crorgParentUuid.equals("")) {
			String str = "select * from common where crorgParentUuid = ? and crActAndOrgType = ?";

			Cursor cursor = dbSql.rawQuery(str, new String[] { crorgParentUuid, String.valueOf(crActAndOrgType) });
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * 根据部门级别码获取人，按姓名首字母分类
	 * 
	 * @param crorgLevelCode
	 * @param strName
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public List<OrgAndAct> getAct(String crorgLevelCode, String strName) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		strWhere = "";
		strArray = "";

		if (crorgLevelCode.length() > 0) {
			strWhere = crorgLevelCode;
		}

		// Accounts are joined to org on level code, not uuid, so an account meets every org row
		// sharing its cractLevel, and group by then folds those rows.
		String str = "select * from account inner join org on(account.cractLevel=org.crorgLevelCode) where account.cractLevel in (select org.crorgLevelCode from org where crorgLevelCode like ?)";
		String[] args = new String[] { strWhere + "%" };

		// A non-empty name adds a substring match on name, mobile, cractPyjx or code. The args
		// array is rebuilt so the prefix stays first in bind order.
		if (!strName.equals("")) {
			String like = "%" + strName + "%";
			str += " and (account.cractName like ? or account.cractMobile like ? or account.cractPyjx like ? or account.cractCode like ?)";
			args = new String[] { strWhere + "%", like, like, like, like };
		}
		// group by cractName, cractLevel keeps same-named people at different levels apart. Rows
		// are ordered by the org's crorgOrd, then the account's cramoOrd.
		str += "group by cractName,cractLevel order by org.crorgOrd,account.cramoOrd";

		Cursor cursor = dbSql.rawQuery(str, args);
		while (cursor.moveToNext()) {
			OrgAndAct model = new OrgAndAct();
			model.setCractName(cursor.getString(cursor.getColumnIndex("cractName")));
			model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("cractUuid")));
			model.setCractUnid(cursor.getString(cursor.getColumnIndex("cractUnid")));
			model.setCractCrorgUuid(cursor.getString(cursor.getColumnIndex("cractCrorgUuid")));
			model.setCractMobile(cursor.getString(cursor.getColumnIndex("cractMobile")));
			model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("cractLevel")));

			// cractCode is overwritten with an index letter: the upper-cased first character of
			// PinyinUtils.getFirstSpell when it is A to Z, else "#". For example, a spell of "zs"
			// gives "Z", and an empty spell gives "" and so "#".
			String sort = PinyinUtils.getFirstSpell(cursor.getString(cursor.getColumnIndex("cractName")));
			String sortStr;
			if (sort.length() > 0) {
				sortStr = sort.substring(0, 1).toUpperCase();
			} else {
				sortStr = sort;
			}
			if (sortStr.matches("[A-Z]")) {
				model.setCractCode(sortStr);
			} else {
				model.setCractCode("#");
			}
			model.setIsAct("0");
			model.setParentOrg(cursor.getString(cursor.getColumnIndex("crorgShortName")));

			// Keeps only rows whose level code starts with crorgLevelCode character for character,
			// a stricter match than SQLite's LIKE, which ignores ASCII case. An empty code keeps
			// every row.
			if (model.getCrorgLevelCode().substring(0, crorgLevelCode.length()).equals(crorgLevelCode))
				list.add(model);
		}

		return list;
	}

	// 按级别码前缀和名称搜索人和部门
	public List<OrgAndAct> getActAndOrg(String lenthCode, String actAndOrgName) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String strWhereAct = "";
		String strWhereAct1 = "";
		String strLenthCode = lenthCode;

		databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;// 数据库文件
		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		try {

			// This leading text closes, with ")", the subquery opened in the SELECT below, so the
			// name filter and group by that follow apply to the outer query. Keep this piece first
			// when editing.
			strWhereAct += " crorgLevelCode like ?)";
			// Prefix match: "0102" selects people whose cractLevel is the level code of any org at
			// or below 0102.
			String[] args = new String[] { strLenthCode + "%" };
			if (!actAndOrgName.equals("")) {
				String like = "%" + actAndOrgName + "%";
				strWhereAct += " and ( cractName like ? or cractMobile like ? or account.cractPyjx like ? or  cractCode like ?)";
				args = new String[] { strLenthCode + "%", like, like, like, like };
			}
			// Keeps one row per cractName, ordered by cramoOrd and then cractord, both as
			// integers.
			strWhereAct += "group by cractName order by cast(account.cramoOrd as int),cast(account.cractord as int) ";

			Cursor cursor = dbSql.rawQuery(
					"select * from account inner join org on(account.cractCrorgUuid=org.crorgUuid) where account.cractLevel in (select org.crorgLevelCode from org where "
							+ strWhereAct,
					args);
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("cractName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("cractUuid")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("cractUuid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("cractLevel")));
				model.setCrorgParentUuid(cursor.getString(cursor.getColumnIndex("cractCrorgUuid")));
				model.setIsAct("0");
				// cractdepartment holds the account's org uuid, the same value as cractCrorgUuid,
				// not a name.
				model.setCractdepartment(cursor.getString(cursor.getColumnIndex("cractCrorgUuid")));

				model.setCractCrorgUuid(cursor.getString(cursor.getColumnIndex("cractCrorgUuid"))); // 自己部门Uuid
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("cractMobile")));
				list.add(model);
			}

			strWhereAct1 = "";
			strWhereAct1 += " crorgLevelCode like ?";
			String[] args1 = new String[] { strLenthCode + "%" };

			// Organisations under the prefix follow the people. With a name given, their
			// crorgFullName must contain it; they take name and department from that full name,
			// and isAct "1" marks them.
			if (!actAndOrgName.equals("")) {
				strWhereAct1 += " and crorgFullName like ?";
				args1 = new String[] { strLenthCode + "%", "%" + actAndOrgName + "%" };
			}

			Cursor cursor1 = dbSql.rawQuery("select * from org where " + strWhereAct1, args1);
			while (cursor1.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor1.getString(cursor1.getColumnIndex("crorgFullName")));
				model.setCrorgUuid(cursor1.getString(cursor1.getColumnIndex("crorgUuid")));
				model.setCractUuid(cursor1.getString(cursor1.getColumnIndex("crorgUuid")));
				model.setCrorgLevelCode(cursor1.getString(cursor1.getColumnIndex("crorgLevelCode")));
				model.setCrorgParentUuid(cursor1.getString(cursor1.getColumnIndex("crorgParentUuid")));
				model.setCrorgType(cursor1.getString(cursor1.getColumnIndex("crorgType")));
				model.setIsAct("1");
				model.setCractdepartment(cursor1.getString(cursor1.getColumnIndex("crorgFullName")));
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			Log.d("OrmDateBaseHelperactAndOrgName", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		return list;
	}

	// 从数据库中获取数据，根据分页显示
	public List<OrgAndAct> getCommonYuYao(int pagerNo, int pagerSize, String crorgParentUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// Offset is pagerNo * pagerSize and page length is fixed at 15. For example, pagerNo 1
		// with pagerSize 15 returns rows 16 to 30, in whatever order SQLite returns, since no
		// ORDER BY is given.
		int pNo = pagerNo * pagerSize;
		int pSize = 15;

		// Uses the path field as set at construction or by an earlier method, then reopens the
		// handle if needed.
		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		String strWhereAct = "crorgParentUuid = ?";
		strWhereAct += " limit " + pNo + "," + pSize;
		// The query runs outside the try, so its exceptions reach the caller; only the row reading
		// is guarded.
		Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
				new String[] { String.valueOf(crorgParentUuid) });
		try {
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setIsAct(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
				model.setCractdepartment(cursor.getString(cursor.getColumnIndex("crOrgName")));
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
				model.setCrorgType(cursor.getString(cursor.getColumnIndex("crorgType"))); // 部门标示

				// admin rows are removed after the limit, so a page that contains one holds 14
				// entries.
				if (!model.getCractName().equals("admin"))
					list.add(model);
			}

		} catch (Exception e) {
			Log.d("OrmDateBaseHelpercrorgType",
					"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		}
		return list;
	}

	// 从数据库中获取数据，根据分页显示
	public List<OrgAndAct> getCommon(int pagerNo, int pagerSize, String crorgParentUuid) {
		// Same paging and fields as getCommonYuYao, but admin rows are kept.
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		int pNo = pagerNo * pagerSize;
		int pSize = 15;

		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		String strWhereAct = "crorgParentUuid = ?";
		strWhereAct += " limit " + pNo + "," + pSize;
		Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
				new String[] { String.valueOf(crorgParentUuid) });
		try {
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setIsAct(cursor.getString(cursor.getColumnIndex("crActAndOrgType")));
				model.setCractdepartment(cursor.getString(cursor.getColumnIndex("crOrgName")));
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
				model.setCrorgType(cursor.getString(cursor.getColumnIndex("crorgType"))); // 部门标示
				// The parent uuid stored on each model is the argument, not a column of the row.
				model.setCrorgParentUuid(crorgParentUuid);

				list.add(model);
			}

		} catch (Exception e) {
			Log.d("OrmDateBaseHelpercrorgType", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		return list;
	}

	// 按级别码前缀和名称搜索人和部门
	public List<OrgAndAct> getActAndOrgYuYao(String lenthCode, String actAndOrgName) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String strWhereAct = "";
		String strWhereAct1 = "";
		String strLenthCode = lenthCode;

		databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;// 数据库文件
		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		try {

			// Opens with ")" to close the subquery, as getActAndOrg(String, String) does. Here,
			// though, people are matched by their cractCrorgUuid being among the uuids of orgs
			// under the prefix, not by level code.
			strWhereAct += " crorgLevelCode like ?)";
			String[] args = new String[] { strLenthCode + "%" };
			if (!actAndOrgName.equals("")) {
				String like = "%" + actAndOrgName + "%";
				strWhereAct += " and ( cractName like ? or cractMobile like ? or account.cractPyjx like ? or  cractCode like ?)";
				args = new String[] { strLenthCode + "%", like, like, like, like };
			}
			// There is no group by or order by here, so same-named people are not merged and rows
			// come in SQLite's return order.
			Cursor cursor = dbSql.rawQuery(
					"select * from account inner join org on(account.cractCrorgUuid=org.crorgUuid) where account.cractCrorgUuid in (select org.crorgUuid from org where "
							+ strWhereAct,
					args);
			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("cractName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("cractUuid")));
				model.setIsAct("0");
				model.setCrorgParentUuid(cursor.getString(cursor.getColumnIndex("crorgParentUuid")));
				// Department is the org's full name from the join, and the virtual number and sex
				// come from account columns.
				model.setCractdepartment(cursor.getString(cursor.getColumnIndex("crorgFullName")));
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("cractMobile")));
				model.setCrActAndVirnum(cursor.getString(cursor.getColumnIndex("cractVirtualNum")));
				model.setCractSex(cursor.getString(cursor.getColumnIndex("cractSex")));

				list.add(model);
			}

			strWhereAct1 = "";
			strWhereAct1 += " crorgLevelCode like ?";
			String[] args1 = new String[] { strLenthCode + "%" };

			if (!actAndOrgName.equals("")) {
				strWhereAct1 += " and crorgFullName like ?";
				args1 = new String[] { strLenthCode + "%", "%" + actAndOrgName + "%" };
			}

			// The org part matches getActAndOrg(String, String) but fills fewer fields: no
			// cractUuid and no crorgType.
			Cursor cursor1 = dbSql.rawQuery("select * from org where " + strWhereAct1, args1);
			while (cursor1.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor1.getString(cursor1.getColumnIndex("crorgFullName")));
				model.setCrorgUuid(cursor1.getString(cursor1.getColumnIndex("crorgUuid")));
				model.setCrorgLevelCode(cursor1.getString(cursor1.getColumnIndex("crorgLevelCode")));
				model.setCrorgParentUuid(cursor1.getString(cursor1.getColumnIndex("crorgParentUuid")));
				model.setIsAct("1");
				model.setCractdepartment(cursor1.getString(cursor1.getColumnIndex("crorgFullName")));
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			Log.d("OrmDateBaseHelperactAndOrgName",
					"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		}
		return list;
	}

	/**
	 * 公共板块
	 * 
	 * @param pagerNo
	 * @param pagerSize
	 * @param actAndOrgUuid
	 * @return
	 */
	public List<OrgAndAct> getActAndOrg(int pagerNo, int pagerSize, String actAndOrgUuid) {
		String levelCodeString = "";
		String strWhereAct = "";
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();

		try {
			int pNo = pagerNo * pagerSize;
			int pSize = 15;
			// Resolves the org uuid to its level code. With no match the code stays "", and the
			// people query looks for rows with an empty level code.
			String str = "select * from org where crorgUuid = ?";
			Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(actAndOrgUuid) });
			while (cursorLevelCode.moveToNext()) {
				levelCodeString = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgLevelCode"));// 部门级别码
			}

			strWhereAct += " crorgLevelCode = ?";
			// Selects people at exactly that level, one per distinct name, ordered by crActOrd as
			// an integer, 15 per page from offset pagerNo * pagerSize.
			strWhereAct += " and crActAndOrgType ='0' group by crActAndOrgName order by cast(crActOrd as int) limit "
					+ pNo + "," + pSize;// 公共人的显示
			Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(levelCodeString) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));

				model.setIsAct("0");

				// Every model takes its department from the static DepartmentFragment.CractName at
				// call time.
				model.setCractdepartment(DepartmentFragment.CractName);
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
				if (!model.getCractName().equals("admin"))
					list.add(model);
			}
			cursor.close();
			cursorLevelCode.close();
			// Uses the same isGone gate as getLevelCodePeoAndOrg, but the child organisations here
			// are read without offset or limit, so all of them are appended at once.
			if (list.size() < 15 && isGone == false) {
				isGone = true;
				strWhereAct = "";
				strWhereAct += " crorgParentUuid = ?";
				strWhereAct += " and crActAndOrgType !='0'";
				cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
						new String[] { String.valueOf(actAndOrgUuid) });

				while (cursor.moveToNext()) {
					OrgAndAct model = new OrgAndAct();
					model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
					model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
					model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
					model.setIsAct("1");
					model.setCractdepartment(DepartmentFragment.CractName);
					model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
					list.add(model);
				}
				cursor.close();
				return list;
			} else {
				return list;
			}
		} catch (Exception e) {
			Log.d("OrmDateBaseHelperactAndOrgUuid", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}

		return list;
	}

	// 从数据库中获取数据，根据分页显示
	public List<OrgAndAct> getActAndOrgYuYao(int pagerNo, int pagerSize, String actAndOrgUuid) {
		// Produces the same list as getActAndOrg(int, int, String): the same lookups, paging,
		// admin filter, isGone fallback and fields.
		String levelCodeString = "";
		String strWhereAct = "";
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();

		try {
			int pNo = pagerNo * pagerSize;
			int pSize = 15;
			String str = "select * from org where crorgUuid = ?";
			Cursor cursorLevelCode = dbSql.rawQuery(str, new String[] { String.valueOf(actAndOrgUuid) });
			while (cursorLevelCode.moveToNext()) {
				levelCodeString = cursorLevelCode.getString(cursorLevelCode.getColumnIndex("crorgLevelCode"));// 部门级别码
			}

			strWhereAct += " crorgLevelCode = ?";
			strWhereAct += " and crActAndOrgType ='0' group by crActAndOrgName order by cast(crActOrd as int) limit "
					+ pNo + "," + pSize;// 公共人的显示
			Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
					new String[] { String.valueOf(levelCodeString) });

			while (cursor.moveToNext()) {
				OrgAndAct model = new OrgAndAct();
				model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
				model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));

				model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
				model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));

				model.setIsAct("0");
				model.setCractdepartment(DepartmentFragment.CractName);
				model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
				if (!model.getCractName().equals("admin"))
					list.add(model);
			}
			cursor.close();
			cursorLevelCode.close();
			if (list.size() < 15 && isGone == false) {
				isGone = true;
				strWhereAct = "";
				strWhereAct += " crorgParentUuid = ?";
				strWhereAct += " and crActAndOrgType !='0'";// 机构的显示
				cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
						new String[] { String.valueOf(actAndOrgUuid) });

				while (cursor.moveToNext()) {
					OrgAndAct model = new OrgAndAct();
					model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
					model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
					model.setCrorgLevelCode(cursor.getString(cursor.getColumnIndex("crorgLevelCode")));
					model.setIsAct("1");
					model.setCractdepartment(DepartmentFragment.CractName);
					model.setCractMobile(cursor.getString(cursor.getColumnIndex("crActAndOrgMoblie")));
					list.add(model);
				}
				cursor.close();
				return list;
			} else {
				return list;
			}
		} catch (Exception e) {
			Log.d("OrmDateBaseHelperactAndOrgUuid", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}

		return list;
	}

	/**
	 * 插入收藏记录（已存在则不插入）
	 * 
	 * @param cv
	 *            要插入的数据
	 * @return
	 */
	public boolean collectInsert(ContentValues cv) {
		// Rebuilds the path in locals from the CommActivity constants and reopens the handle when
		// needed; collectExist repeats the same check.
		String DATABASE_PATH = CommActivity.DATABASE_PATH;
		String DATABASE_FILENAME = CommActivity.DATABASE_FILENAME;// 数据库文件
		String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}
		boolean isSuccess = false;
		// Inserts only when no collect row has this collectUuid, so a duplicate returns false
		// without touching the table. cv must hold collectUuid, because toString is called on its
		// value.
		if (!collectExist(cv.get("collectUuid").toString())) {
			long result = dbSql.insert("collect", null, cv);
			// insert returns -1 on failure and the new row id otherwise, so true means a row was
			// added.
			if (result == -1) {
				Log.i("collectInsert", "0");
				isSuccess = false;
			} else {
				Log.i("collectInsert", "1");
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * 更新收藏记录
	 * 
	 * @param cv
	 *            要更新的数据
	 * @return
	 */
	public boolean collectUpdate(ContentValues cv) {
		boolean isSuccess = false;
		// Writes every value in cv to each collect row whose collectUuid equals cv's collectUuid,
		// returning true when at least one row changed. A missing key is bound as the text "null".
		int result = dbSql.update("collect", cv, "collectUuid=?", new String[] { String.valueOf(cv.get("collectUuid")) });
		if (result > 0) {
			Log.i("collectUpdate", "0");
			isSuccess = true;
		} else {
			Log.i("collectUpdate", "1");
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 查询collectUuid值是否存在
	 * 
	 * @param collectUuid
	 * @return
	 */
	public boolean collectExist(String collectUuid) {
		// Opens the file when it exists and the shared handle is not open. Returns true when at least
		// one row has this collectUuid.
		String DATABASE_PATH = CommActivity.DATABASE_PATH;
		String DATABASE_FILENAME = CommActivity.DATABASE_FILENAME;// 数据库文件
		String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
		File dir = new File(databaseFilename);
		if (dir.exists() && (dbSql == null || !dbSql.isOpen())) {
			dbSql = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		}

		boolean isExists = false;
		String strSql = "select * from collect where collectUuid=?";
		Cursor cursor = dbSql.rawQuery(strSql, new String[] { String.valueOf(collectUuid) });
		// getCount runs the query to count matching rows, and the cursor is closed before the
		// count is used.
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			isExists = true;
			Log.i("collectUuidIsExist", "0");
		} else {
			Log.i("collectUuidIsExist", "1");
			isExists = false;
		}
		return isExists;
	}

	/**
	 * 删除记录
	 * 
	 * @param collectUuid
	 * @return
	 */
	public boolean collectDelete(String collectUuid) {
		boolean isExists = false;
		String strSql = "delete from collect where collectUuid=?";
		// Deletes every row with this collectUuid, returning true when one or more rows were
		// removed and false when none matched.
		int count = dbSql.delete("collect", "collectUuid=?", new String[] { String.valueOf(collectUuid) });
		if (count > 0) {
			isExists = true;
			Log.i("collectUuidIsExist", "0");
		} else {
			Log.i("collectUuidIsExist", "1");
			isExists = false;
		}
		return isExists;
	}

	/**
	 * 删除拨号记录
	 * 
	 * @param dailUuid
	 * @return
	 */
	public boolean dailDelete(String dailUuid) {
		boolean isExists = false;
		String strSql = "delete from dial where crActAndOrgUnid=?";
		// Removes all dial entries for this unid, however many there are, returning true when any
		// row was deleted.
		int count = dbSql.delete("dial", "crActAndOrgUnid=?", new String[] { String.valueOf(dailUuid) });
		if (count > 0) {
			isExists = true;
			Log.i("collectUuidIsExist", "0");
		} else {
			Log.i("collectUuidIsExist", "1");
			isExists = false;
		}
		return isExists;
	}

	/**
	 * 删除拨号记录
	 * 
	 * @param dailUuid
	 * @param position
	 * @return
	 */
	public boolean dailDelete(String dailUuid, int position) {
		boolean isExists = false;
		String strSql = "delete from dial where crActAndOrgUnid=?";
		// Performs the same delete and returns the same result as dailDelete(String).
		int count = dbSql.delete("dial", "crActAndOrgUnid=?", new String[] { String.valueOf(dailUuid) });
		if (count > 0) {
			isExists = true;
			Log.i("collectUuidIsExist", "0");
		} else {
			Log.i("collectUuidIsExist", "1");
			isExists = false;
		}
		return isExists;
	}

	/**
	 * 添加拨号记录
	 * 
	 * @param cv
	 * @return
	 */
	public boolean dailInsert(ContentValues cv) {
		boolean isSuccess = false;
		// The dial table is keyed by mobile number here: an existing number has its row updated
		// through dailUpdate, otherwise a new row is inserted. The return is true only for a new
		// insert; the update path returns false whatever dailUpdate reports.
		if (dailIsExist(cv.get("crActAndOrgMoblie").toString())) {
			dailUpdate(cv);
		} else {
			long result = dbSql.insert("dial", null, cv);
			if (result == -1) {
				Log.i("dailInsert", "0");
				isSuccess = false;
			} else {
				Log.i("dailInsert", "1");
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * 更新拨号记录
	 * 
	 * @param cv
	 * @return
	 */
	public boolean dailUpdate(ContentValues cv) {
		boolean isSuccess = false;
		// Overwrites every dial row with the same crActAndOrgMoblie using all values in cv. For
		// example, a newer crdialTitme moves that entry up in getDailList.
		int result = dbSql.update("dial", cv, "crActAndOrgMoblie=?",
				new String[] { String.valueOf(cv.get("crActAndOrgMoblie")) });
		if (result > 0) {
			Log.i("dailUpdate", "0");
			isSuccess = true;
		} else {
			Log.i("dailUpdate", "1");
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 查询是否存在
	 * 
	 * @param crActAndOrgMoblie
	 * @return
	 */
	public boolean dailIsExist(String crActAndOrgMoblie) {
		boolean isExists = false;
		String strSql = "select * from dial where crActAndOrgMoblie=?";
		// True when at least one dial row has this mobile number; dailInsert uses this to choose
		// update over insert.
		Cursor cursor = dbSql.rawQuery(strSql, new String[] { String.valueOf(crActAndOrgMoblie) });
		if (cursor.getCount() > 0) {
			isExists = true;
			Log.i("dailIsExist", "0");
		} else {
			Log.i("dailIsExist", "1");
			isExists = false;
		}
		return isExists;
	}

	/**
	 * Returns organisation rows of common under a parent uuid, with any type other than '0'. The
	 * plain name goes into cractFullName, unlike the "parent-child" form built by getSelectDepart.
	 * A null parent is bound as the text "null".
	 */
	public List<OrgAndAct> getOrgs(String crorgParentUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String strWhereAct1 = "";
		strWhereAct1 += " crorgParentUuid = ?";
		strWhereAct1 += " and crActAndOrgType !='0'";// 机构的显示
		Cursor cursor1 = dbSql.rawQuery("select * from common where " + strWhereAct1,
				new String[] { String.valueOf(crorgParentUuid) });

		while (cursor1.moveToNext()) {
			OrgAndAct model = new OrgAndAct();
			model.setCrorgLevelCode(cursor1.getString(cursor1.getColumnIndex("crorgLevelCode")));
			model.setCrorgUuid(cursor1.getString(cursor1.getColumnIndex("crActAndOrgUnid")));

			model.setIsAct("1");
			model.setCractFullName(cursor1.getString(cursor1.getColumnIndex("crActAndOrgName")));
			model.setCrorgParentUuid(cursor1.getString(cursor1.getColumnIndex("crorgParentUuid")));
			model.setCrorgType(cursor1.getString(cursor1.getColumnIndex("crorgType")));
			list.add(model);
		}
		return list;
	}

	/**
	 * Returns people rows (type '0') that are children of crorgParentUuid and also at exactly
	 * crorgLevelCode; both conditions must hold. getSelectDepartAndPeo places these before the
	 * organisations from getOrgs.
	 */
	public List<OrgAndAct> getActs(String crorgLevelCode, String crorgParentUuid) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		String strWhereAct = "";
		strWhereAct += " crorgParentUuid = ?";

		strWhereAct += " and crorgLevelCode=? and crActAndOrgType ='0' ";
		Cursor cursor = dbSql.rawQuery("select * from common where " + strWhereAct,
				new String[] { String.valueOf(crorgParentUuid), String.valueOf(crorgLevelCode) });

		while (cursor.moveToNext()) {
			OrgAndAct model = new OrgAndAct();
			model.setCractName(cursor.getString(cursor.getColumnIndex("crActAndOrgName")));
			model.setCrorgUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
			model.setCractUuid(cursor.getString(cursor.getColumnIndex("crActAndOrgUnid")));
			model.setCractCode(cursor.getString(cursor.getColumnIndex("cractCode")));// 人员
			model.setCrorgParentUuid(cursor.getString(cursor.getColumnIndex("crorgParentUuid")));
			model.setIsAct("0");
			list.add(model);
		}
		return list;
	}
}
