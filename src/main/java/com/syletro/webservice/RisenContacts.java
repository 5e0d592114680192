/*
 * Builds a syncOrgFrame SOAP request that carries the last update time as a named PropertyInfo,
 * and returns WebUtil's text, either the response or a JSON error string.
 */
package com.syletro.webservice;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RisenContacts {

	/*
	 * 获取通讯录
	 */
	public static String getContacts(String strLastUpdate){
		//1.定义调用的方法名
		String methodName = "syncOrgFrame";
		//2.生成调用WebService方法的SOAP请求信息，并指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(WebSURL.SERVERSURL, methodName);
		
		//设置需调用WebService接口需要传入的参数	
		PropertyInfo pi = new PropertyInfo();
		pi.setName("lastUpdateTime");
		pi.setValue(strLastUpdate);
		rpc.addProperty(pi);
		WebUtil web = new WebUtil();
		String strJson=web.getJson(WebSURL.RISENCONTACTSXML,rpc);
		return strJson;
	}
}
