/*
 * Runs one HTTP POST off the UI thread using the first argument, then hands the response text to
 * the registered callback on the UI thread.
 */
package com.syletro.phone.yh.thread;

import android.content.Context;

import com.syletro.analysisjson.NetWorkUtil;
import com.syletro.util.HttpUtil;

/**
 * 通讯录核心线程  请求接口获取数据  结果通过回调接口返回
 */
public class AddressBookThreadImp extends AddressBookThread<String>{


	private Context context;
	private HttpUtil httputil;
	private ResultCallBack resultCallBack;//回调接口
	/**
	 * 结果集回调
	 */
	public interface ResultCallBack{
		public void resultData(String data);
		public void resultError(String data);
	}
	/**
	 * 设置回调结果
	 * @param resultCallBack
	 */
	public void setResultCallBack(ResultCallBack resultCallBack){
		this.resultCallBack = resultCallBack;
	}
	public AddressBookThreadImp(Context context){
		this.context = context;
	}
	@Override
	protected String doInBackground(String... params) {
		//首先检查网络问题
		if(NetWorkUtil.checkNetState(context) || resultCallBack == null ){
			//初始化httputil连接类
			if(httputil == null){
				httputil = new HttpUtil();
			}
			//请求访问接口  获取数据
			if(params != null && params[0] != null){
				// Only params[0] is posted. When called through execute() with no arguments, the
				// array is empty and reading params[0] throws.
				return httputil.httpPost(params[0]);
				
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result from either skipped path still reaches resultData. Nothing in this class
		// calls resultError.
		if(resultCallBack != null){
			resultCallBack.resultData(result);
		}
	}
}
