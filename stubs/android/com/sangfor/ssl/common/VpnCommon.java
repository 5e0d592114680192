/* Stand-in for the Sangfor SSL VPN SDK (not served): the dotted address as the number the SDK takes. */
package com.sangfor.ssl.common;

public class VpnCommon {
	public static long ipToLong(String ip) {
		long n = 0;
		for (String part : ip.split("\\.")) {
			n = (n << 8) | Long.parseLong(part);
		}
		return n;
	}
}
