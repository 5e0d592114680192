/*
 * Shows one web page: on creation it sets the web layout, reads the "url" string extra from the
 * launching intent and loads that address into the custom web view. A missing extra passes null to
 * loadUrl.
 */
package com.syletro.phone;

import android.content.Intent;
import android.os.Bundle;

import com.example.syletro_mobile_yh.R;
import com.syletro.app.WebViewCustomYH;
import com.syletro.core.CommActivity;

public class WebViewActivity extends CommActivity {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	String urlString;
	public WebViewCustomYH _webV = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		urlString = intent.getStringExtra("url");

		_webV= (WebViewCustomYH) findViewById(R.id.web_view);

		_webV.loadUrl(urlString);

	}

}
