package com.syletro.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syletro.view.HeadBar_YH;
import com.syletro.zxing.camera.FrameSource;

/**
 * 二维码扫描：不断取预览帧解码，解出后把文字放在"title"里返回(RESULT_OK)并关闭
 */
public class MipcaActivityCapture extends Activity {
	HeadBar_YH headbar;
	ImageView previewView;
	FrameSource frameSource;
	Handler handler = new Handler();
	MultiFormatReader reader = new MultiFormatReader();

	// 每半秒取一帧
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
		setContentView(R.layout.activity_capture);
		headbar = (HeadBar_YH) findViewById(R.id.headbar);
		headbar.setTitle("二维码扫描");
		headbar.getImgRight().setVisibility(View.GONE);
		headbar.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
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
	private void handleDecode(String resultString) {
		if (resultString.equals("")) {
			Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("title", resultString);
			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}
}
