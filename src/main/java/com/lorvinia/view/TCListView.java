package com.lorvinia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syletro.view.XListView;

/**
 * 可上拉加载更多的ListView，与com.syletro.view.XListView相同
 */
public class TCListView extends XListView {

	public TCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
