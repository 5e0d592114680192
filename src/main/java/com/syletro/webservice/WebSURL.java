/*
 * Holds the SOAP namespace and action strings, each built by appending a method name to the server
 * address.
 */
package com.syletro.webservice;

public class WebSURL {
	public static String SERVERSURL = "http://10.32.184.172";
	public static String RISENCONTACTS = SERVERSURL + "orgFrameTree";
	public static String RISENCONTACTSXML = SERVERSURL + "syncOrgFrame";

}
