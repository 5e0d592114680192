package com.syletro.phone.yh.thread;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * 自定义toast
 */
public class ToastUtil extends Toast {
	private LayoutInflater infler;
	
	public ToastUtil(Context context) {
		super(context);
		// Looked up once from the construction context and kept for this toast's lifetime.
		infler = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void centerToast(String value){
	}

}
