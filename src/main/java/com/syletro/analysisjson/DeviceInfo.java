package com.syletro.analysisjson;

import android.content.Context;
import android.provider.Settings;

/**
 * 手机信息：地区代码与设备标识，与CommActivity的同名方法一致
 */
public class DeviceInfo {

	/** 地区代码，未写入时为-1 */
	public static int getAreaCode(Context context) {
		return context.getSharedPreferences("Area", 0).getInt("AreaCode", -1);
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMobilePhoneModel() {
		return android.os.Build.MODEL;
	}

	public static String getMobilePhoneRelease() {
		return android.os.Build.VERSION.RELEASE;
	}
}
