/*
 * Opens a URL taken from the intent's "picUrl" bundle in a WebView with JavaScript, zoom and a
 * wide viewport enabled and caching off. A progress dialog is shown when the activity starts and
 * again for each URL passed to shouldOverrideUrlLoading, and it is closed when a page finishes
 * loading. The hardware Back key and the header's back button both step back through the WebView
 * history before closing the activity.
 */
package com.syletro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.syletro_mobile_yh.R;
import com.syletro.view.HeadBar;

public class WebActivity extends Activity implements View.OnClickListener {
	HeadBar headBar;
	
    private WebView mWebView;
    
	ProgressDialog pro;	
	
	String picUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		pro = new ProgressDialog(WebActivity.this); 
		pro=ProgressDialog.show(this, "", "正在登录，请稍候...",true, false); 
		initWebView();
	}

	public void initWebView() {
		mWebView = (WebView) findViewById(com.example.TCLibrary.R.id.webview);
		setWebViewParameters();
		Intent it = getIntent();

		if (it != null && it.getBundleExtra("picUrl") != null) {
			 Bundle bundle= it.getBundleExtra("picUrl");
			 if (bundle!=null) {
				 picUrl=bundle.getString("url");
			}
		}
		mWebView.loadUrl(picUrl);

	}

	private void setWebViewParameters() { 
		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Every load goes to the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		headBar=(HeadBar)findViewById(R.id.headBar);
		headBar.setTitle("示例区移动办公");
		headBar.getRelativeLayout().setBackgroundColor(Color.parseColor("#C24409"));
		headBar.getBtnBackContact().setVisibility(View.INVISIBLE);
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.getRealTitle().setVisibility(View.GONE);
		// Header clicks reach onClick, which handles only Btn_Back.
		headBar.setWidgetClickListener(this);
		
		mWebView.getSettings().setUseWideViewPort(true);
		 //启用,是否可以渐变或有声响都会被取消
		mWebView.setScrollbarFadingEnabled(false);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Returning null lets the WebView fetch every resource itself.
				return null;
			}
        
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The open dialog is closed first so dialogs do not stack; returning false lets
				// the WebView load the URL itself.
				if (pro!=null && pro.isShowing()) {
					pro.dismiss();
				}
				pro = new ProgressDialog(WebActivity.this); 
				pro=ProgressDialog.show(WebActivity.this, "", "正在登录，请稍候...",true, false); 
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes whichever dialog is current: the one from onCreate or the one from the
				// latest link.
				if (pro!=null) {
					pro.dismiss();
				}
				
			}
         
        });
		
	}
	
	/**
	 * Back consumes the event while there is history; on the first page it finishes and still
	 * passes the key to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            if (mWebView.canGoBack()) {     
            	mWebView.goBack();
                return true;      
            }else{  
                finish();         
            }                 
        }     
        return super.onKeyDown(keyCode, event);  
    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_Back:
			if (mWebView.canGoBack()) {     
            	mWebView.goBack();
            }else{  
                finish();         
            }
			break;

		default:
			break;
		}
	}
	

}
