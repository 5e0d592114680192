package com.syletro.app;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;

/**
 * 主页面：承载网页(WebViewCustomYH)，网页通过risenmas://链接调用本地功能
 */
public class WebClientYHangActivity extends CommActivity {

	/** 当前页面地址，WebViewCustomYH每次跳转时写入 */
	public static String webViewUrl;
	/** 解锁页面返回时为"1" */
	public String unlock;
	WebView webView;

	/** urlopen打开新页面1秒后发来1：清除历史，返回键不再回到之前的页面 */
	public Handler aHandler_2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				webView.clearHistory();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_client_yh);
		unlock = getIntent().getStringExtra("unlock");
		// 从待办通知进入时为0，页面加载完成后调用getDianZiPending
		notifiState = getIntent().getIntExtra("jsType", -1);
		webView = (WebView) findViewById(R.id.web_view);
		_WEBVIEW = webView;
		if (getIsEnableVpn()) {
			initSslVpn();
			doVpnLogin(getAreaVpnUserName(), getAreaVpnPassword(), 1);
		}
		webView.loadUrl(getAreaLoginUrl());
	}

	/**
	 * 解析 k1=v1&k2=v2 形式的参数
	 */
	public Map<String, String> getUrlMap(String query) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
