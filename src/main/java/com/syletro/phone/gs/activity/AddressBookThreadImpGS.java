/*
 * Performs one HTTP POST in doInBackground and hands the response text, with a caller-supplied
 * time string, to a registered ResultCallBackGS in onPostExecute. Callers set the callback first,
 * then execute with the URL at index 0 and the time at index 1.
 */
package com.syletro.phone.gs.activity;

import android.content.Context;

import com.syletro.analysisjson.NetWorkUtil;
import com.syletro.phone.yh.thread.AddressBookThread;
import com.syletro.util.HttpUtil;

public class AddressBookThreadImpGS extends AddressBookThread<String> {

  private HttpUtil httputil;
  private ResultCallBackGS resultCallBack;
  private String time;
  private Context context;
  public AddressBookThreadImpGS(Context context) {
    this.context=context;

  }

  /**
   * 传入一个接口请求,返回请求信息
   */
  @Override
  protected String doInBackground(String... params) {

	  boolean checkNetState = NetWorkUtil.checkNetState(context);
	// With no network and a callback set, no request is sent and the callback receives null as the
	// result.
	if (!checkNetState&&resultCallBack!=null) {
		return null;
	}
	if (httputil==null) {
		httputil = new HttpUtil();
	}
    String result =null;
    // Both arguments are required: params[1] is read here, before params is checked.
    time = params[1];
    if (params != null && params[0] != null) {
      result = httputil.httpPost(params[0]);// 执行http请求并返回结果
    }
    return result;
  }

  /**
   * post the result data to the main thread
   */
  @Override
  protected void onPostExecute(String result) {
    if (resultCallBack != null) {

        resultCallBack.resultData(result,time);

    }
  }

  public void setResultCallBack(ResultCallBackGS resultCallBack) {
    this.resultCallBack = resultCallBack;
  }

  public interface ResultCallBackGS {
    void resultData(String result,String time);

    void resultError(String messge);
  }
}
