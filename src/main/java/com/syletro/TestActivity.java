package com.syletro;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.syletro_mobile_yh.R;

public class TestActivity extends Activity {
	public TestActivity() {
	}
	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bbbbbbb);

		webview = (WebView) findViewById(com.example.TCLibrary.R.id.webview);

		String strPath1 = "file:///android_asset/APPMoblie/login1.html";
		webview.loadUrl(strPath1);
	}
}
