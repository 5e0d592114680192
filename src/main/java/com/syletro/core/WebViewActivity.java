/*
 * Shows the page whose address arrives in the "url" intent extra inside the custom web view taken
 * from the activity_web layout.
 */
package com.syletro.core;

import android.os.Bundle;

import com.example.syletro_mobile_yh.R;
import com.syletro.app.WebViewCustomYH;

public class WebViewActivity extends CommActivity {
    String urlString;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    public WebViewCustomYH _webV = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        urlString = getIntent().getStringExtra("url");
        _webV = (WebViewCustomYH) findViewById(R.id.web_view);

        // The extra is passed on as read, so a starting intent without "url" hands null to
        // loadUrl.
        _webV.loadUrl(urlString);

    }

}
