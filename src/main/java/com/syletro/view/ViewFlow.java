package com.syletro.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向翻页控件，FlowIndicator绑定于它并接收它的切换回调
 */
public class ViewFlow extends HorizontalScrollView {

	/**
	 * 切换到新的一页时回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}
}
