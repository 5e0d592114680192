/*
 * Extends Toast only to hold a LayoutInflater taken from the given context. centerToast builds a
 * separate short toast from the inflater's context, centers it and shows it, leaving this object
 * itself unshown.
 */
package com.syletro.phone.yh.thread;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * 自定义toast
 */
public class ToastUtil extends Toast {
	private LayoutInflater infler;
	
	public ToastUtil(Context context) {
		super(context);
		infler = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void centerToast(String value){
		Toast toast = makeText(infler.getContext(), value, LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
