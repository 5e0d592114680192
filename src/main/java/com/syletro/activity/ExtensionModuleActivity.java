/*
 * Shows an extension page in a web view under a head bar titled "扩展模块". The address comes from the
 * "emurl" string inside a bundle that is also named "emurl"; if either is missing, nothing is
 * loaded. The head bar back button and the system back key both step back through the web view
 * history first, and close the screen only when no earlier page remains.
 */
package com.syletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.example.syletro_mobile_yh.R;
import com.syletro.app.WebViewCustomYH;
import com.syletro.core.CommActivity;
import com.syletro.view.HeadBar_YH;

public class ExtensionModuleActivity extends CommActivity{
    public WebViewCustomYH webview;
    public HeadBar_YH headbar;
    /**
     * 扩展模块
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_module);

        headbar = (HeadBar_YH) findViewById(R.id.headbar);
        headbar.setTitle("扩展模块");
        // INVISIBLE hides the right image but, unlike GONE, keeps its space in the layout.
        headbar.getImgRight().setVisibility(View.INVISIBLE);

        webview=(WebViewCustomYH) findViewById(com.example.TCLibrary.R.id.webview);
        Intent it=getIntent();
        if(it!=null&&it.getBundleExtra("emurl")!=null){
            Bundle bundle=it.getBundleExtra("emurl");
            if(bundle!=null&&bundle.getString("emurl")!=null){
                webview.loadUrl(bundle.getString("emurl"));
            }
        }

        headbar.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    ExtensionModuleActivity.this.finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.extension_module, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the head bar back listener so that both back paths behave the same.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            ExtensionModuleActivity.this.finish();
        }
    }
}
