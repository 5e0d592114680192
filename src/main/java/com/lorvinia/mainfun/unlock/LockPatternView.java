package com.lorvinia.mainfun.unlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：手指依次经过的点（0-8，按行编号）在抬起时交给监听器
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	private final List<Integer> pattern = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean wrong;
	private float touchX = -1, touchY = -1;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(6);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.clear();
		wrong = false;
		invalidate();
	}

	/**
	 * 以红色显示当前手势（密码错误）
	 */
	public void setWrong() {
		wrong = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	private float centerX(int cell) {
		return (cell % 3 + 0.5f) * getWidth() / 3f;
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * getHeight() / 3f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	/**
	 * 手指所在的点，不在任何点上返回-1
	 */
	private int cellAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= 4 * radius() * radius()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 重新开始，接着按移动处理
			clearPattern();
		case MotionEvent.ACTION_MOVE:
			int cell = cellAt(x, y);
			if (cell != -1 && !pattern.contains(cell)) {
				pattern.add(cell);
			}
			touchX = x;
			touchY = y;
			break;
		case MotionEvent.ACTION_UP:
			touchX = -1;
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Integer>(pattern));
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = wrong ? Color.RED : Color.parseColor("#00a0dd");
		// 连线
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
					centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
		}
		if (touchX != -1 && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		// 九个点，选中的实心
		for (int i = 0; i < 9; i++) {
			boolean on = pattern.contains(i);
			paint.setColor(on ? color : Color.GRAY);
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
		}
	}
}
