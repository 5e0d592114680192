/*
 * Loads contact and organisation rows from a SQLite file on external storage, filtered by an
 * optional search text and an optional parent id, and passes the resulting list to the caller's
 * Handler. The work runs on the calling thread. When the database file is missing, a long toast is
 * shown instead and no message is sent.
 */
package com.lorvinia.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.lorvinia.modle.ActAndXiHUOrg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBGetData {

	/**
	 * Both str and parendUuid must be non-null, because trim and equals are called on them. A
	 * blank str skips the text filter and an empty parendUuid skips the parent filter, so with
	 * both empty every row is returned.
	 */
	public static void getLocationData(String str, String parendUuid,
			Handler mHandler, Context context) {
		List<ActAndXiHUOrg> actAndXiHUOrgs = new ArrayList<ActAndXiHUOrg>();
		String dir = Environment.getExternalStorageDirectory().getPath()
				+ "/xihusqlite/xihusqlite";
		File file = new File(dir);
		SQLiteDatabase db = null;
		// The existence check comes first because openOrCreateDatabase would otherwise create an
		// empty database at this path. db stays null when the file is absent, which leads to the
		// toast branch.
		if (file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(dir, null);
		}
		if (db != null) {
			// The "where 1=1" lets each optional filter be appended as " and ..." without tracking
			// whether it is the first condition.
			String sql = "select DISTINCT * from common where 1=1";
			// search values are bound as parameters rather than spliced into the SQL
			List<String> argList = new ArrayList<String>();
			if (!str.trim().equals("")) {
				sql += " and (crActAndOrgName like ? or crActAndOrgMoblie like ?"
						+ " or cractPyjx like ? or crActAndVirnum like ?)";
				// One pattern is matched against four columns, so str "13" gives "%13%" bound four
				// times and keeps any row whose name, mobile, cractPyjx or virtual number contains
				// "13".
				String pattern = "%" + str + "%";
				argList.add(pattern);
				argList.add(pattern);
				argList.add(pattern);
				argList.add(pattern);
			}
			if (!parendUuid.equals("")) {
				sql += " and crorgParentUuid=?";
				argList.add(parendUuid);
			}
			// Grouping by name keeps one row per crActAndOrgName, ordered by type and then by
			// crActOrd.
			sql += " group by crActAndOrgName order by crActAndOrgType,crActOrd asc";
			Log.d("Mactivity", sql);
			// The array order must match the placeholders: the four search patterns first, then
			// the parent id if present.
			String[] args = argList.toArray(new String[0]);
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				ActAndXiHUOrg actAndXiHUOrg = new ActAndXiHUOrg();
				actAndXiHUOrg.setCractName(cursor.getString(cursor
						.getColumnIndex("crActAndOrgName")));
				// addTime is stamped with the load time from TimeUtile, not read from a column.
				actAndXiHUOrg.setAddTime(TimeUtile.getDate());
				actAndXiHUOrg.setCmmNodeType(cursor.getString(cursor
						.getColumnIndex("crActAndOrgType")));
				actAndXiHUOrg.setCractFullName(cursor.getString(cursor
						.getColumnIndex("crActAndOrgPost")));
				actAndXiHUOrg.setCractCode(cursor.getString(cursor
						.getColumnIndex("cractCode")));
				actAndXiHUOrg
						.setCractCrorgUuid(cursor.getString(cursor
								.getColumnIndex("crorgParentUuid")));
				actAndXiHUOrg.setCractdepartment(cursor.getString(cursor
						.getColumnIndex("crActAndOrgPost")));
				actAndXiHUOrg.setCractEmail(cursor.getString(cursor
						.getColumnIndex("crActEmail")));
				actAndXiHUOrg.setCractMobile(cursor.getString(cursor
						.getColumnIndex("crActAndOrgMoblie")));
				actAndXiHUOrg.setCractVirtualNum(cursor.getString(cursor
						.getColumnIndex("crActAndVirnum")));
				actAndXiHUOrg.setUuid(cursor.getString(cursor
						.getColumnIndex("crActAndOrgUnid")));
				actAndXiHUOrg.setCrorgFullName(cursor.getString(cursor
						.getColumnIndex("crActAndOrgName")));
				actAndXiHUOrgs.add(actAndXiHUOrg);
			}
			db.close();
			cursor.close();
			// The handler gets what 4 and the list as obj, which is empty when no row matches; the
			// receiver must cast obj back to a list of ActAndXiHUOrg.
			Message msg = mHandler.obtainMessage();
			msg.what = 4;
			msg.obj = actAndXiHUOrgs;
			mHandler.sendMessage(msg);
		} else {
			Toast.makeText(context,
					context.getString(R.string.tsbdsjjzsb), Toast.LENGTH_LONG)
					.show();
		}
	}

}
