/*
 * Sends a prepared SOAP request to a fixed endpoint and returns the response as text, or one of
 * two JSON-style failure strings.
 */
package com.syletro.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebUtil {
	
	
	/*
	 * 封装原生调用webservice
	 */
	public String getJson(String soapAction, SoapObject rpc) {
		String endPoint ="http://10.32.184.172/public/service/IWSCoreOrganizationService";
		//3.创建SoapSerializationEnvelope对象，并设置SOAP版本号,同时设置对.Net的支持和输出对象
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        // The dotNet flag makes ksoap2 format the request for .NET-style services.
        envelope.dotNet = true;
        
        envelope.setOutputSoapObject(rpc);

        //4.创建AndroidHttpTransport对象，用于访问WebService服务
        AndroidHttpTransport transport = new AndroidHttpTransport(endPoint);
        
        //5.调用WebService
        String strJson = "{'message':'网络超时','result':'','success':false}";
        try {
        	transport.call(soapAction, envelope);
		} catch (Exception e1){
			// Any exception from the call, not only a timeout, returns the timeout message.
			return strJson;
		}
        strJson = "{'message':'\u64cd\u4f5c\u4e0d\u5408\ufffd','result':'','success':false}";      
        try{
        	// A SoapFault returns the second failure string, while other exceptions from this line
        	// reach the caller.
        	strJson=envelope.getResponse().toString();
		} catch (SoapFault e2){
			return strJson;
		}
        return strJson;
    }

}
