/* Stand-in for the Baidu map SDK (a native map renderer, not served): initialising it does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
