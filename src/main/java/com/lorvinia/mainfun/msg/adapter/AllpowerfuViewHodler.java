package com.lorvinia.mainfun.msg.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：按id缓存一行中找到的控件
 */
public class AllpowerfuViewHodler {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public AllpowerfuViewHodler(View convertView) {
		this.convertView = convertView;
	}

	public View getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			v = convertView.findViewById(viewId);
			views.put(viewId, v);
		}
		return v;
	}
}
