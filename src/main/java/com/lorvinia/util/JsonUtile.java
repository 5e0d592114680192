/*
 * Turns server JSON into model objects, and in one case into database rows. The constructor
 * registers a DBOpenHelper with DatabaseManager, so an instance must exist before parenJson opens
 * the database through it. parenJson is the only method that writes: it replaces all UserGroup
 * rows and refreshes UserMember rows per group, and it calls back into the context, which must
 * then be a TCComActivity. The other methods only parse, and on a JSONException they return what
 * was built up to that point.
 */
package com.lorvinia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.modle.ActAndXiHUOrg;
import com.lorvinia.modle.FavoriteFiles;
import com.lorvinia.modle.GroupFile;
import com.lorvinia.modle.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parenJson opens the shared database through DatabaseManager and closes it again.
 */
public class JsonUtile {

	/**
	 * This holds the handle only while parenJson runs; it is reassigned on each call.
	 */
	SQLiteDatabase db;
	Context mContext;
	
	/**
	 * mContext is kept for the avatar callback in parenJson.
	 */
	public JsonUtile(Context context)
	{
		DatabaseManager.initializeInstance(new DBOpenHelper(context));
		mContext=context;
		
	}
	
	/**
	 * This expects an object whose "data" array has one element per User, and keys that are absent
	 * leave their fields unset. A missing "data" gives an empty list, and a failure partway
	 * through returns the users parsed so far.
	 */
	public List<User> parenUser(String strJson) {
		List<User> data = new ArrayList<User>();
		try {
			JSONObject job = new JSONObject(strJson);
			JSONArray jsonArray = job.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				User user = new User();
				JSONObject jo = jsonArray.getJSONObject(i);
				if (jo.has("id")) {
					String userid = jo.getString("id");
					// Ids of 32 or more characters get the group suffix and shorter ones the user
					// suffix. For example, a 32-character id ends in "@linktimegroup.chat.example".
					if (userid.length() >= 32) {
						user.setUserId(userid + "@linktimegroup.chat.example");
					} else {
						user.setUserId(userid + "@chat.example");
					}
				}
				if (jo.has("isonline")) {
					user.setIsonline(jo.getString("isonline"));
				}
				if (jo.has("lasttime")) {
					user.setMsgTime(jo.getString("lasttime"));
				}
				if (jo.has("lastmsg")) {
					user.setUserLastMsg(jo.getString("lastmsg"));
				}
				if (jo.has("name")) {
					user.setUserName(jo.getString("name"));
				}
				if (jo.has("avatarid")) {
					user.setAvatarid(jo.getString("avatarid"));
				}
				if (jo.has("type")) {
					user.setUserType(jo.getString("type"));
				}
				data.add(user);
			}
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * This expects an object with a "groups" array. A group's "name" goes into the groupManager
	 * column, and member ids get the user suffix.
	 */
	public void parenJson(String strJson)
	{
		db = DatabaseManager.getInstance().openDatabase();
		try {
			JSONObject job=new JSONObject(strJson);
			JSONArray jsonArray = job.getJSONArray("groups");
			// The delete runs only after "groups" is read, so a payload without it leaves the old
			// rows in place. There is no transaction, so a failure inside the loop leaves the
			// table holding only the groups inserted so far.
			db.delete("UserGroup", "1=1", null);
			String sG = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				ContentValues cv = new ContentValues();
				if (jo.has("id")) {
					// The suffixed id is the key used later for deleting, looking up and updating
					// that group's members.
					cv.put("groupId", jo.getString("id")+"@linktimegroup.chat.example");
					if(!sG.equals(""))
					{
						sG+=String.format(",%s", cv.getAsString("userId"));
					}else{
						sG+=String.format(",%s", cv.getAsString("userId"));
					}
				}
				if (jo.has("desc")) {
					cv.put("groupDesc", jo.getString("desc"));
				}
				if (jo.has("name")) {
					cv.put("groupManager", jo.getString("name"));
				}
				db.insert("UserGroup", null, cv);
				if (jo.has("members")) {
					JSONArray jMember = jo.getJSONArray("members");
					String sUserId="";
					// Member rows are cleared only for groups that carry "members"; a group
					// without that key keeps its old member rows.
					db.delete("UserMember", "groupId = ?", new String[]{jo.getString("id")+"@linktimegroup.chat.example"});
					for (int y = 0; y < jMember.length(); y++) {
						JSONObject jm = jMember.getJSONObject(y);
						ContentValues cm = new ContentValues();
						if (jm.has("id")) {
							cm.put("userId", jm.getString("id")+"@chat.example");
							if(!sUserId.equals(""))
							{
								sUserId+=String.format(",%s", cm.getAsString("userId"));
							}else{
								sUserId+=String.format(",%s", cm.getAsString("userId"));
							}
						}
						if (jm.has("name")) {
							cm.put("userName", jm.getString("name"));
						}
						if (jm.has("type")) {
							cm.put("userType", jm.getString("type"));
						}
						if (jm.has("avatarid")) {
							// The avatar is also pushed to the activity under the suffixed user
							// id; the cast throws ClassCastException if the context is not a
							// TCComActivity.
							cm.put("avatarid", jm.getString("avatarid"));
							((TCComActivity) mContext).setSpAvatarid(jm.getString("id")+"@chat.example",
									jm.getString("avatarid"));
						}
						cm.put("groupId", cv.getAsString("groupId"));
						String sqlm = "select * from UserMember where userId = ? and groupId = ?";
						Cursor csm = db.rawQuery(sqlm,
								new String[] { cm.getAsString("userId"),
										cv.getAsString("groupId") });
						// Because the group's members were deleted just above, this finds a row
						// only when the same member id repeats within the array. For example,
						// members [{id:"a"},{id:"a"}] insert "a" once and then update it with the
						// second entry.
						if (csm.getCount() <= 0) {
							db.insert("UserMember", null, cm);
						} else {
							db.update("UserMember", cm,
									"groupId = ? and userId = ?",
									new String[] { jo.getString("id")+"@linktimegroup.chat.example",
											cm.getAsString("userId") });
						}
						// Each cursor is closed inside the loop, so no lookup cursor stays open
						// into the next member.
						csm.close();
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The database is closed whether or not the whole payload parses.
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 解析json联系人
	 */
	public ActAndXiHUOrg togetJson(String strJson) {
		// A result comes back only when "success" is true. Any exception, including a missing
		// required key, yields null. Every field except cractCode is read with getString and must
		// be present, and a JSON null reads back as the text "null", which leaves that field
		// unset.
		ActAndXiHUOrg mActAndXiHUOrg;
		try {
			JSONObject job = new JSONObject(strJson);
			boolean ret = job.getBoolean("success");
			if (ret == true) {
				mActAndXiHUOrg = new ActAndXiHUOrg();
				JSONObject mObject = job.getJSONObject("records");
				mActAndXiHUOrg.setCractName(mObject.getString("cractName"));
				if (!mObject.getString("cractPost").equals("null")) {
					mActAndXiHUOrg.setCractFullName(mObject
							.getString("cractPost"));
				}
				if (!mObject.getString("cractMobile").equals("null")) {
					mActAndXiHUOrg.setCractMobile(mObject
							.getString("cractMobile"));
				}
				if (!mObject.getString("cractVirtualNum").equals("null")) {
					mActAndXiHUOrg.setCractVirtualNum(mObject
							.getString("cractVirtualNum"));
				}
				if (!mObject.getString("cractEmail").equals("null")) {
					mActAndXiHUOrg
							.setCractEmail(mObject.getString("cractEmail"));
				}
				if (!mObject.getString("cractOfficeNum").equals("null")) {
					mActAndXiHUOrg.setCractOfficeNum(mObject
							.getString("cractOfficeNum"));
				}
				if (!mObject.getString("relevanceOrgPath").equals("null")) {
					mActAndXiHUOrg.setRelevanceOrgPath(mObject
							.getString("relevanceOrgPath"));
				}
				if (mObject.has("cractCode")) {
					mActAndXiHUOrg.setCractCode(mObject.getString("cractCode"));
				}
				return mActAndXiHUOrg;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;

	}
	
	/**
	 * "data" is read as text and reparsed as an array. Only the first element's avatarid is used,
	 * and an empty array or any parse failure returns "".
	 */
	public String togetAvatar(String strJson) {
		String ava = "";
		try {
			JSONObject job = new JSONObject(strJson);
			JSONArray jsonArray = new JSONArray(job.getString("data"));
			JSONObject jo = jsonArray.getJSONObject(0);
			if (jo.has("avatarid")) {
				ava = jo.getString("avatarid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ava;
	}
	
	/**
	 * Unlike the other parsers, the input is a bare top-level array. The keys must match the
	 * server spelling exactly, as in "filesiez" and "donwloadcount", and "fileurl" is stored as
	 * the file path.
	 */
	public List<GroupFile> parenGroupFile(String strJson) {
		List<GroupFile> data = new ArrayList<GroupFile>();
		try {
			JSONArray jsonArray = new JSONArray(strJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				GroupFile groupFile = new GroupFile();
				JSONObject jo = jsonArray.getJSONObject(i);
				if (jo.has("filepublishtime")) {
					groupFile.setFilePublishTime(jo.getString("filepublishtime"));
				}
				if (jo.has("filedelete")) {
					groupFile.setFileDelete(jo.getString("filedelete"));
				}
				if (jo.has("groupid")) {
					groupFile.setGroupId(jo.getString("groupid"));
				}
				if (jo.has("filename")) {
					groupFile.setFileName(jo.getString("filename"));
				}
				if (jo.has("fileactive")) {
					groupFile.setFileActive(jo.getString("fileactive"));
				}
				if (jo.has("filetype")) {
					groupFile.setFileType(jo.getString("filetype"));
				}
				if (jo.has("owner")) {
					groupFile.setOwner(jo.getString("owner"));
				}
				if (jo.has("ownerjid")) {
					groupFile.setOwnerJID(jo.getString("ownerjid"));
				}
				if (jo.has("fileurl")) {
					groupFile.setFilePath(jo.getString("fileurl"));
				}
				if (jo.has("id")) {
					groupFile.setId(jo.getString("id"));
				}
				if (jo.has("fileversion")) {
					groupFile.setFileVersion(jo.getString("fileversion"));
				}
				if (jo.has("fileid")) {
					groupFile.setFileId(jo.getString("fileid"));
				}
				if (jo.has("donwloadcount")) {
					groupFile.setDonwLoadCount(jo.getString("donwloadcount"));
				}
				if (jo.has("filesiez")) {
					groupFile.setFileSize(jo.getString("filesiez"));
				}
				data.add(groupFile);
			}
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * This reads the favourite list from "data" the same way togetAvatar does. On a JSONException
	 * it returns the entries parsed before the failure.
	 */
	public List<FavoriteFiles> getFavoriteFiles(String strJson)
	{
		List<FavoriteFiles> data = new ArrayList<FavoriteFiles>();
		try{
			JSONObject job=new JSONObject(strJson);
			JSONArray jsonArray=new JSONArray(job.getString("data"));
			for (int i = 0; i < jsonArray.length(); i++) {
				FavoriteFiles favorite=new FavoriteFiles();
				JSONObject j = jsonArray.getJSONObject(i);
				if (j.has("fileid")) {
					favorite.setFileid(j.getString("fileid"));
				}
				if (j.has("filename")) {
					favorite.setFilename(j.getString("filename"));
				}
				if (j.has("filesiez")) {
					favorite.setFilesiez(j.getString("filesiez"));
				}
				if (j.has("filetype")) {
					favorite.setFiletype(j.getString("filetype"));
				}
				if (j.has("fileurl")) {
					favorite.setFileurl(j.getString("fileurl"));
				}
				if (j.has("id")) {
					favorite.setId(j.getString("id"));
				}
				if (j.has("owner")) {
					favorite.setOwner(j.getString("owner"));
				}
				if (j.has("recvtime")) {
					favorite.setRecvtime(j.getString("recvtime"));
				}
				if (j.has("sender")) {
					favorite.setSender(j.getString("sender"));
				}
				if (j.has("sendername")) {
					favorite.setSendername(j.getString("sendername"));
				}
				if (j.has("submittime")) {
					favorite.setSubmittime(j.getString("submittime"));
				}
				data.add(favorite);
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return data;
	}
}
