package com.lorvinia.mainfun.unlock;

import android.content.Context;

/**
 * 手势锁开关，保存在SharedPreferences中
 */
public class ShareUtils {

	public static boolean getIsLock(Context context) {
		return context.getSharedPreferences("Lock", 0).getBoolean("isLock", false);
	}

	public static void setIsLock(Context context, boolean isLock) {
		context.getSharedPreferences("Lock", 0).edit().putBoolean("isLock", isLock).commit();
	}
}
