package com.syletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 电话簿页面的根布局
 */
public class RelativeKeyB extends RelativeLayout {

	public RelativeKeyB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
