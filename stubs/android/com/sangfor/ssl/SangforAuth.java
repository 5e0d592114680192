/* Stand-in for the Sangfor SSL VPN SDK (a device-side VPN client, not served): the VPN always starts. */
package com.sangfor.ssl;

public class SangforAuth {
	private static final SangforAuth INSTANCE = new SangforAuth();

	public static SangforAuth getInstance() {
		return INSTANCE;
	}

	public boolean vpnInit(long ip, int port) {
		return true;
	}

	public int vpnGeterr() {
		return 0;
	}
}
