/*
 * Opens a web page in the custom web view for sending a message to one person. onCreate reads the
 * person's code and name from the "in" bundle that DetailedActivity's discuss button builds,
 * appends them as the senduser and sendusername query parameters, and loads the result.
 */
package com.syletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.example.syletro_mobile_yh.R;
import com.syletro.app.WebViewCustomYH;
import com.syletro.core.CommActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DiscussSendActivity extends CommActivity{
    WebViewCustomYH webview;
    String cractCode;
    String cractName;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_send);

        webview = (WebViewCustomYH) findViewById(com.example.TCLibrary.R.id.webview);
        //接收传递过来的人员编码和名称
        Intent i = getIntent();
        if (i != null && i.getBundleExtra("in") != null) {
            Bundle bundle = i.getBundleExtra("in");
            if (bundle != null) {
                cractName = bundle.getString("cractname");
                cractCode = bundle.getString("cractcode");
            }
        }
        //链接路径
            try {
                // Only the name is URL-encoded as UTF-8, so spaces and non-ASCII characters
                // survive; for example "A B" becomes "A+B". The code is appended as is.
                url = "http://10.32.186.103/esoa/MobileCenter/MobileCenter.nsf/sendjltt?readform&senduser=" + cractCode + "&sendusername=" + URLEncoder.encode(cractName, "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            webview.loadUrl(url);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.discuss_send, menu);
        return true;
    }

}
