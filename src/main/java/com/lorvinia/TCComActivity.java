package com.lorvinia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.syletro.core.CommActivity;

import java.io.File;

/**
 * 聊天模块的Activity基类，与com.syletro.core.CommActivity相同，另加登录用户、头像和会话列表缓存
 */
public class TCComActivity extends CommActivity {

	/**
	 * 登录用户的聊天账号（取自 Area/AreaUserName）
	 */
	public String sendUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendUserId = getAreaUserName();
	}

	/**
	 * 登录用户的聊天账号，未登录时为""
	 */
	public String getAreaUserName() {
		return getSharedPreferences("Area", 0).getString("AreaUserName", "");
	}

	public String getResourcesString(int id) {
		return getStr(id);
	}

	/**
	 * 按扩展名打开文件的Intent，如 pdf 用 application/pdf
	 */
	public static Intent openFile(String path, String ext) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		return intent;
	}

	/**
	 * 用户的头像id，没有时为""
	 */
	public String getSpAvatarid(String userId) {
		return getSharedPreferences("Avatarid", 0).getString(userId, "");
	}

	public void setSpAvatarid(String userId, String avatarid) {
		getSharedPreferences("Avatarid", 0).edit().putString(userId, avatarid).commit();
	}

	/**
	 * 上次取到的会话列表（服务器返回的json），无网络时显示
	 */
	public String getSpMsgList() {
		return getSharedPreferences("Area", 0).getString("MsgList", "");
	}

	public void setSpMsgList(String msgList) {
		getSharedPreferences("Area", 0).edit().putString("MsgList", msgList).commit();
	}
}
