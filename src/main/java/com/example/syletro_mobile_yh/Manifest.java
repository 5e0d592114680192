package com.example.syletro_mobile_yh;

public final class Manifest {

	public static final class permission {

		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
