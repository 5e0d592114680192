package com.syletro.app;

public class Utils {
	private static long lastClickTime;

	/**
	 * 防止重复点击：距上次点击不到800毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}
}
