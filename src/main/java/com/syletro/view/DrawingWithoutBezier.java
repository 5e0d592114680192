package com.syletro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写板：手指移动的各点用直线相连（不做贝塞尔平滑），笔迹画在白底位图上
 */
public class DrawingWithoutBezier extends View {
	private Paint paint;
	private Path path;
	private Bitmap bitmap;
	private Canvas bitmapCanvas;

	public DrawingWithoutBezier(Context context) {
		this(context, null);
	}

	public DrawingWithoutBezier(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6);
		path = new Path();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = bitmap;
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.drawColor(Color.WHITE);
		// 保留已写的笔迹
		if (old != null) {
			bitmapCanvas.drawBitmap(old, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			// 一笔结束，写到位图上
			if (bitmapCanvas != null) {
				bitmapCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** 清空手写内容 */
	public void clear() {
		path.reset();
		if (bitmapCanvas != null) {
			bitmapCanvas.drawColor(Color.WHITE);
		}
		invalidate();
	}

	/** 手写内容（白底），尚未布局时为null */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
