/* Stand-in for the Sangfor SSL VPN SDK (a device-side VPN client, not served): every login connects. */
package com.sangfor.ssl.easyapp;

import java.util.HashMap;
import java.util.Map;

public class SangforNbAuth {
	private static final SangforNbAuth INSTANCE = new SangforNbAuth();
	private final Map<String, String> params = new HashMap<String, String>();

	public static SangforNbAuth getInstance_2() {
		return INSTANCE;
	}

	public void setLoginParam(String key, String value) {
		params.put(key, value);
	}

	public boolean vpnLogin(int authType) {
		return true;
	}

	public int vpnGeterr() {
		return 0;
	}
}
