/*
 * Holds the server base addresses and the endpoint URLs built from them. The endpoints are
 * concatenated once when the class initialises, so reassigning URL later does not change them.
 */
package com.lorvinia.util;

public class TCHttpUrlUtil {

	 public static String URL = "http://203.0.113.22:9090/";
	
	public static String DOWNLOADURL="http://203.0.113.21:8001/";
	
	/**
	 * The trailing "&" lets callers append further query parameters.
	 */
	public static String UPDATAGROUP = URL
			+ "plugins/linktimegroup/linktimegroup?act=updateGroup&";
	public static String SETACATAR=URL+"plugins/linktimeuserinfo/linktimeuserinfo?act=setAvatar";
	
	
	public static String addFavoriteFile=URL+"plugins/linktimefile/linktimefile?act=addFavoriteFile";
	public static String deleteFavoriteFile=URL+"plugins/linktimefile/linktimefile?act=deleteFavoriteFile";
	
}
