package com.syletro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.example.syletro_mobile_yh.R;

/**
 * 横向翻页控件：子布局中的每一页宽度同控件，滚动时通知FlowIndicator，翻到新的一页时通知切换监听
 */
public class ViewFlow extends HorizontalScrollView {
	// 两侧缓存的页数(布局属性sidebuffer)
	private int mSideBuffer = 2;
	private int mCurrentScreen = 0;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;

	/**
	 * 切换到新的一页时回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
	}

	public int getSideBuffer() {
		return mSideBuffer;
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	/**
	 * 绑定指示器，指示器随滚动和翻页更新
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
		int width = getWidth();
		if (width <= 0 || getChildCount() == 0) {
			return;
		}
		// 超过半页算翻到下一页
		int screen = (h + width / 2) / width;
		if (screen != mCurrentScreen) {
			mCurrentScreen = screen;
			View page = null;
			if (getChildAt(0) instanceof ViewGroup) {
				page = ((ViewGroup) getChildAt(0)).getChildAt(screen);
			}
			if (mIndicator != null) {
				mIndicator.onSwitched(page, screen);
			}
			if (mViewSwitchListener != null) {
				mViewSwitchListener.onSwitched(page, screen);
			}
		}
	}
}
