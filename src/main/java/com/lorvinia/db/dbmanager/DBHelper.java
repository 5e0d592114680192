package com.lorvinia.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.modle.ActAndXiHUOrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录部门缓存（表 UserDepartment）的读写
 */
public class DBHelper {

	public DBHelper(Context context) {
		DatabaseManager.initializeInstance(new DBOpenHelper(context));
	}

	/**
	 * 部门缓存的写入时间，没有缓存时返回""
	 */
	public String getAddTime(String uuid) {
		String addTime = "";
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(
				"select addTime from UserDepartment where cractCrorgUuid=? limit 1",
				new String[] { uuid });
		if (cursor.moveToNext() && cursor.getString(0) != null) {
			addTime = cursor.getString(0);
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return addTime;
	}

	/**
	 * 删除部门的缓存，删除成功返回true
	 */
	public boolean isDel(String uuid, String table) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			db.delete(table, "cractCrorgUuid=?", new String[] { uuid });
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public List<ActAndXiHUOrg> getActAndOrgList(String[] args, String sql) {
		List<ActAndXiHUOrg> list = new ArrayList<ActAndXiHUOrg>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			ActAndXiHUOrg m = new ActAndXiHUOrg();
			m.setUuid(c.getString(c.getColumnIndex("uuid")));
			m.setCmmNodeType(c.getString(c.getColumnIndex("cmmNodeType")));
			m.setCractName(c.getString(c.getColumnIndex("cractName")));
			m.setCractFullName(c.getString(c.getColumnIndex("cractFullName")));
			m.setCractCode(c.getString(c.getColumnIndex("cractCode")));
			m.setCractCrorgUuid(c.getString(c.getColumnIndex("cractCrorgUuid")));
			m.setCractdepartment(c.getString(c.getColumnIndex("cractdepartment")));
			m.setCractEmail(c.getString(c.getColumnIndex("cractEmail")));
			m.setCractMobile(c.getString(c.getColumnIndex("cractMobile")));
			m.setCractVirtualNum(c.getString(c.getColumnIndex("cractVirtualNum")));
			m.setCractOfficeNum(c.getString(c.getColumnIndex("cractOfficeNum")));
			m.setRelevanceOrgPath(c.getString(c.getColumnIndex("relevanceOrgPath")));
			m.setCrorgFullName(c.getString(c.getColumnIndex("crorgFullName")));
			m.setCrorgLevelCode(c.getString(c.getColumnIndex("crorgLevelCode")));
			m.setAddTime(c.getString(c.getColumnIndex("addTime")));
			list.add(m);
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}

	public void insertUserDepartment(ActAndXiHUOrg m, String table) {
		ContentValues cv = new ContentValues();
		cv.put("uuid", m.getUuid());
		cv.put("cmmNodeType", m.getCmmNodeType());
		cv.put("cractName", m.getCractName());
		cv.put("cractFullName", m.getCractFullName());
		cv.put("cractCode", m.getCractCode());
		cv.put("cractCrorgUuid", m.getCractCrorgUuid());
		cv.put("cractdepartment", m.getCractdepartment());
		cv.put("cractEmail", m.getCractEmail());
		cv.put("cractMobile", m.getCractMobile());
		cv.put("cractVirtualNum", m.getCractVirtualNum());
		cv.put("cractOfficeNum", m.getCractOfficeNum());
		cv.put("relevanceOrgPath", m.getRelevanceOrgPath());
		cv.put("crorgFullName", m.getCrorgFullName());
		cv.put("crorgLevelCode", m.getCrorgLevelCode());
		cv.put("addTime", m.getAddTime());
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.insert(table, null, cv);
		DatabaseManager.getInstance().closeDatabase();
	}
}
