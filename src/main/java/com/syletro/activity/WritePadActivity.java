package com.syletro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.view.DrawingWithoutBezier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity 手写板：手写后保存为图片并上传，上传结果回调页面的js方法
 */
public class WritePadActivity extends CommActivity implements View.OnClickListener {
	DrawingWithoutBezier tabletView;
	Button btnOk;
	Button btnClear;
	// 回调方法名、服务器保存路径、保存的文件名
	String jsname;
	String savepath;
	String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_pad);
		Intent intent = getIntent();
		if (intent != null && intent.getBundleExtra("id") != null) {
			Bundle bundle = intent.getBundleExtra("id");
			jsname = bundle.getString("jsname");
			savepath = bundle.getString("savepath");
			filename = bundle.getString("filename");
		}
		tabletView = (DrawingWithoutBezier) findViewById(R.id.tablet_view);
		btnOk = (Button) findViewById(R.id.tablet_ok);
		btnClear = (Button) findViewById(R.id.tablet_clear);
		btnOk.setOnClickListener(this);
		btnClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tablet_clear:
			tabletView.clear();
			break;
		case R.id.tablet_ok:
			String localPath = saveImage();
			if (localPath != null) {
				// 上传到 /savepath/filename，结束后回调 jsname('true'|'false')
				uploadFile(localPath, savepath, filename, jsname);
			}
			break;
		}
	}

	/** 手写内容存为PNG，返回本地路径，失败返回null */
	private String saveImage() {
		Bitmap bitmap = tabletView.getBitmap();
		if (bitmap == null) {
			return null;
		}
		File dir = new File(DOWNLOAD_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, filename);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file.getPath();
		} catch (IOException e) {
			Log.e("WritePadActivity", e.toString());
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
