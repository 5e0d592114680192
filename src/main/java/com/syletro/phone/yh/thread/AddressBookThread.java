/*
 * Generic AsyncTask base whose doInBackground returns null and whose onPostExecute only defers to
 * AsyncTask, leaving the work to subclasses.
 */
package com.syletro.phone.yh.thread;

import android.os.AsyncTask;

/**
 * 通讯录线程基础类
 * 泛型分别是传入参数  、更改进度条的参数类型    、  返回结果的类型
 */
public class AddressBookThread<T> extends AsyncTask<T, T, T> {
	
	@Override
	protected T doInBackground(T... params) {
		
		return null;
	}
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
	}

}
