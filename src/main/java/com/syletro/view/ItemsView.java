/*
 * Row container that passes a drag on to its children only after the drag looks horizontal, and
 * gives vertical or unclear moves back to the parent list.
 */
package com.syletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ItemsView extends RelativeLayout {

	private float xDown;
	private float xMove;
	private float yDown;
	private float yMove;
	private boolean viewsroll = false;

	public ItemsView(Context context) {
		super(context);
	}

	public ItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = ev.getRawX();
			yDown = ev.getRawY();
			viewsroll = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			xMove = ev.getRawX();
			yMove = ev.getRawY();

			if (viewsroll) {
				Log.i("huahua", "view自己处理滑动效果");
				// Stops the parent from intercepting, so the rest of the horizontal gesture stays
				// in this row.
				getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(ev);
			} else {
				// Example: 25 px right and 3 px down switches to horizontal mode, while 25 right
				// and 6 down returns false without dispatching. The test runs again on every move
				// until it passes.
				if (Math.abs(yMove - yDown) < 5
						&& Math.abs(xMove - xDown) > 20) {
					// 动作是水平移动
					viewsroll = true;
				} else {
					Log.i("huahua", "由父listview来处理滑动效果");
					return false;
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			viewsroll = false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
		boolean b = super.dispatchTouchEvent(ev);
		return b;
	}
}
