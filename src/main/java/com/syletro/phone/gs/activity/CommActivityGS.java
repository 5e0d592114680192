/*
 * Base activity that reads the area configuration kept in the private "Area" SharedPreferences and
 * exposes it through getters. Each getter returns the stored value, or a default of "", -1 or 0
 * when the key is missing. onCreate assigns the preferences object and fills the static
 * database-location fields from the stored path and name, so every getter must be called only
 * after onCreate. It also returns device facts (model, OS release, SDK string, Android ID) and
 * offers a UTF-8 percent-encoder that needs no preferences.
 */
package com.syletro.phone.gs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import java.io.File;

/**
 * 获取Area端配置信息
 */
@SuppressLint("NewApi")
public class CommActivityGS extends FragmentActivity {
	/**
	 * Null until onCreate runs; every area getter dereferences it.
	 */
	public SharedPreferences sp;
	/**
	 * Rebuilt on each onCreate as DATABASE_PATH + "/" + DATABASE_FILENAME; with storage
	 * "/storage/emulated/0", path "db" and name "a.db" it becomes "/storage/emulated/0/db/a.db".
	 */
	public static String databaseFilename = "";
	public static String DATABASE_PATH = null;
	public static String DATABASE_FILENAME = null;
	public static String DATABASE_FILEPATH = null;
	/**
	 * Evaluated once when the instance is constructed, not when onCreate runs.
	 */
	public File sdcard_path = Environment.getExternalStorageDirectory();

	// 获取utf-8编码
	public String Utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = (char) text.charAt(i);
			// Chars 0 to 127 are appended unescaped, including '&', '=' and space.
			if (c >= 0 && c <= 127) {
				result.append(c);
			} else {
				// If getBytes throws, b stays empty and the character is dropped from the output.
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {

				}
				for (int j = 0; j < b.length; j++) {
					// Java bytes are signed, so 256 is added to get 0..255; 'é' encodes as bytes
					// -61,-87, becoming 195,169 and then "%C3%A9". Every byte here is at least
					// 128, so the hex is always two digits.
					int k = b[j];
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The static path fields are overwritten each time any instance of this activity is
		// created.
		sp = getSharedPreferences("Area", Context.MODE_PRIVATE); // 私有数据
		DATABASE_FILENAME = getAreaSqliteName();
		DATABASE_PATH = sdcard_path.getPath() + "/" + getAreaSqlitePath();
		DATABASE_FILEPATH = getAreaSqlitePath();
		databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;

		super.onCreate(savedInstanceState);
	}

	// 是否启用vpn
	public boolean getIsEnableVpn() {
		// Fixed result that does not read the preferences.
		return true;
	}

	// 标志地区的代码
	public int getAreaCode() {
		// -1 means no area code has been stored.
		return sp.getInt("AreaCode", -1);
	}

	// 本地sqlite的名称
	public String getAreaSqliteName() {
		return sp.getString("AreaSqliteName", "");
	}

	// 登录vpn的IP和端口
	public String getAreaVpnIpAndHost() {
		return sp.getString("AreaVpnIpAndHost", "");
	}

	// 图片上传，连接vpn后的IP和端口
	public String getAreaUploadImgUrl() {
		return sp.getString("AreaUploadImgUrl", "");
	}

	// 登录vpn用户帐号
	public String getAreaVpnUserName() {
		return sp.getString("AreaVpnUserName", "");
	}

	// 本地sqlite数据库的路径
	public String getAreaSqlitePath() {
		return sp.getString("AreaSqlitePath", "");
	}

	// 更新后的本地sqlite数据库的路径
	public String getAreaLastSqlitePath() {
		return sp.getString("AreaLastSqlitePath", "");
	}

	// 登录vpn用户密码
	public String getAreaVpnPassword() {
		return sp.getString("AreaVpnPassword", "");
	}

	// 区间的图片路径
	public String getAreaPicPath() {
		return sp.getString("AreaPicPath", "");
	}

	// 区间的App自动更新
	public String getAreaUpdateApp() {
		return sp.getString("AreaUpdateApp", "");
	}

	// 区间的App自动更新升级包名
	public String getAreaApkName() {
		return sp.getString("AreaApkName", "");
	}

	// 区间的PhoneBookUrl
	public String getAreaPhoneBookUrl() {
		return sp.getString("AreaPhoneBookUrl", "");
	}

	// 区间的PhoneBookDetailUrl
	public String getAreaPhoneBookDetailUrl() {
		return sp.getString("AreaPhoneBookDetailUrl", "");
	}

	// 区间的LoginUrl
	public String getAreaLoginUrl() {
		return sp.getString("AreaLoginUrl", "");
	}

	// 打开APP的样式icon
	public int getAreaIcon() {
		return sp.getInt("AreaIcon", 0);
	}

	public String getAreaLable() {
		return sp.getString("AreaLable", "");
	}

	// 获取手机型号
	public String getMobilePhoneModel() {
		String phoneModel = Build.MODEL;
		return phoneModel;
	}

	// 获取手机操作系统版本
	public String getMobilePhoneRelease() {
		String phoneRelease = Build.VERSION.RELEASE;
		return phoneRelease;
	}

	// 获取手机SDK版本
	public String getMobilePhoneSdk() {
		// String form of the SDK level, unlike the integer SDK_INT.
		String phoneSdk = Build.VERSION.SDK;
		return phoneSdk;
	}

	// 获取Android 的唯一标识 Android ID
	public String getAndroidID() {
		// Read through the activity's ContentResolver, so it needs an attached context.
		String androidID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidID;
	}
}
