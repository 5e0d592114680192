package com.lorvinia.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorvinia.view.TCHeadBar;
import com.lorvinia.zxing.camera.FrameSource;

/**
 * 二维码扫描：每半秒取一帧预览解码，解出后把文字放在"title"里返回(RESULT_OK)并关闭
 */
public class TCMipcaActivityCapture extends Activity implements View.OnClickListener {

	TCHeadBar headBar;
	ImageView previewView;
	FrameSource frameSource;
	Handler handler = new Handler();
	MultiFormatReader reader = new MultiFormatReader();

	Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			Bitmap frame = frameSource.nextFrame();
			if (frame != null) {
				previewView.setImageBitmap(frame);
				String text = decode(frame);
				if (text != null) {
					handleDecode(text);
					return;
				}
			}
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tccapture);
		headBar = (TCHeadBar) findViewById(R.id.xhBar);
		headBar.setTitle(getString(R.string.scan_text));
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.setWidgetClickListener(this);
		previewView = (ImageView) findViewById(R.id.preview_view);
		frameSource = new FrameSource();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scanRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(scanRunnable);
	}

	/**
	 * 解码一帧，没有找到二维码时返回null
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * 返回扫描结果
	 */
	private void handleDecode(String text) {
		if (text.equals("")) {
			Toast.makeText(this, getString(R.string.tssmsb), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("title", text);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Btn_Back06) {
			finish();
		}
	}
}
