/*
 * Runs one RecordUtil logging request on a background thread, using the enum constant's name as
 * the parser key, and reports the response through an optional ResultData callback. Callers
 * construct it with the method, payload and area code, call setResultdata if they want the result,
 * then start it.
 */
package com.syletro.analysisjson;

import android.content.Context;

import org.json.JSONObject;

public class TheardUtil extends Thread {

	Context context;
	Method method;
	JSONObject jObj;
	int areaCode;
	
	public enum Method{
		IF_SAVEPHONEID,IF_GETSYSVERSION,IF_SAVEERROR,IF_SAVELOGONTIME,IF_SAVETRAFFIC	
	}
	public interface ResultData{
		void result(String result,Method method);
	}
	private ResultData resultdata;
	
	public TheardUtil(Method method, Context context, JSONObject jObj, int areaCode) {
		this.method = method;
		this.context = context;
		this.areaCode = areaCode;
		this.jObj = jObj;

	}

	@Override
	public void run() {
		String resultdata = null;
		switch (method) {
		case IF_SAVEPHONEID://保存手机信息
			resultdata = RecordUtil.recordLog("IF_SAVEPHONEID",jObj,areaCode);
			// The callback runs on this worker thread, not the caller's, and is skipped when no
			// listener has been set.
			if(this.resultdata != null){
				this.resultdata.result(resultdata, method);
			}
			break;
		case IF_GETSYSVERSION://获取系统版本信息		
			resultdata = RecordUtil.recordLog("IF_GETSYSVERSION",jObj,areaCode);
			if(this.resultdata != null){
				this.resultdata.result(resultdata, method);
			}
			break;
		case IF_SAVEERROR://保存软件错误信息
			resultdata = RecordUtil.recordLog("IF_SAVEERROR",jObj,areaCode);
			if(this.resultdata != null){
				this.resultdata.result(resultdata, method);
			}
			break;
		case IF_SAVELOGONTIME://保存登录时间
			resultdata = RecordUtil.recordLog("IF_SAVELOGONTIME",jObj,areaCode);
			if(this.resultdata != null){
				this.resultdata.result(resultdata, method);
			}
			break;
		case IF_SAVETRAFFIC://保存流量信息
			resultdata = RecordUtil.recordLog("IF_SAVETRAFFIC",jObj,areaCode);
			if(this.resultdata != null){
				this.resultdata.result(resultdata, method);
			}
			break;
		default:
			resultdata = null;
			break;
		}
	}
	/**
	 * Set this before start() so the listener is in place when run reads the field after the
	 * request returns.
	 */
	public void setResultdata(ResultData resultdata) {
		this.resultdata = resultdata;
	}
}
