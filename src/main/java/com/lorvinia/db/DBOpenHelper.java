package com.lorvinia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库：群组、群成员、聊天消息、通讯录部门缓存
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "linktimechat.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 群组，按列的位置读取：0 群id，1 群描述，2 群管理员
		db.execSQL("create table if not exists UserGroup(groupId text, groupDesc text, groupManager text)");
		// 群成员，userName在第1列
		db.execSQL("create table if not exists UserMember(userId text, userName text, userType text, avatarid text, groupId text)");
		// 聊天消息
		db.execSQL("create table if not exists UserMsg(msgId integer primary key autoincrement, sendUserName text, sendUserId text, msgContent text, receiveUserName text, receiveUserId text, sendTime text, receiveTime text, isreaded text, msgType text, filepath text, fileSize text)");
		// 通讯录部门缓存
		db.execSQL("create table if not exists UserDepartment(uuid text, cmmNodeType text, cractName text, cractFullName text, cractCode text, cractCrorgUuid text, cractdepartment text, cractEmail text, cractMobile text, cractVirtualNum text, cractOfficeNum text, relevanceOrgPath text, crorgFullName text, crorgLevelCode text, addTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
