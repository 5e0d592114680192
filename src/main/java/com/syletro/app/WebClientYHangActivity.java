package com.syletro.app;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.syletro_mobile_yh.R;
import com.lorvinia.TCComActivity;
import com.syletro.analysisjson.UncaughtException;
import com.syletro.core.CommActivity;
import com.syletro.service.ContactsSqliteCopyService;
import com.syletro.service.PushInfoService;
import com.syletro.service.SqliteUpdateService;

/**
 * 主页面：承载网页(WebViewCustomYH)，网页通过risenmas://链接调用本地功能
 */
public class WebClientYHangActivity extends CommActivity {

	/** 当前页面地址，WebViewCustomYH每次跳转时写入 */
	public static String webViewUrl;
	/** 解锁页面返回时为"1" */
	public String unlock;
	WebViewCustomYH webView;

	/** urlopen打开新页面1秒后发来1：清除历史，返回键不再回到之前的页面 */
	public Handler aHandler_2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				webView.clearHistory();
			}
		}
	};

	/** 数据库拷贝完成后开始同步通讯录 */
	BroadcastReceiver copyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startService(webView.updateIntent);
		}
	};

	/** 通讯录同步完成后的提示 */
	BroadcastReceiver addReceiver;

	/** 文档下载(DownLoad)和新版本下载(Update)的进度；文档下载完成或已存在时打开它 */
	ProgressDialog downloading;
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int percent = Integer.parseInt(intent.getStringExtra("msg"));
			if (percent < 100) {
				if (downloading == null) {
					downloading = new ProgressDialog(WebClientYHangActivity.this);
					downloading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					downloading.setMessage(getString(R.string.tsxzz));
					downloading.show();
				}
				downloading.setProgress(percent);
				return;
			}
			if (downloading != null) {
				downloading.dismiss();
				downloading = null;
			}
			if (intent.getAction().equals("DownLoad")) {
				String path = webView.filePath + "/" + intent.getStringExtra("fn");
				String type = intent.getStringExtra("type");
				if (type.equalsIgnoreCase("pdf")) {
					openPdf(path);
				} else {
					startActivity(TCComActivity.openFile(path, type));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_client_yh);
		// 记录崩溃信息，并上传上次崩溃留下的记录
		UncaughtException.getInstance().init(getApplicationContext());
		UncaughtException.getInstance().sendCrashReportsToServer(this);
		unlock = getIntent().getStringExtra("unlock");
		// 从待办通知进入时为0，页面加载完成后调用getDianZiPending
		notifiState = getIntent().getIntExtra("jsType", -1);
		webView = (WebViewCustomYH) findViewById(R.id.web_view);
		_WEBVIEW = webView;
		if (getIsEnableVpn() && initSslVpn()) {
			doVpnLogin(getAreaVpnUserName(), getAreaVpnPassword(), 1);
		}
		// 拷贝通讯录数据库，拷贝完成后同步，同步完成后提示
		webView.updateIntent = new Intent(this, SqliteUpdateService.class);
		registerReceiver(copyReceiver, new IntentFilter("ContactsSqliteCopyService"));
		registerReceiver(addReceiver = webView.new MyAddReceiver(), new IntentFilter(
				"com.syletro.service.SqliteUpdateService_yh"));
		IntentFilter downloads = new IntentFilter("DownLoad");
		downloads.addAction("Update");
		registerReceiver(downloadReceiver, downloads);
		startService(new Intent(this, ContactsSqliteCopyService.class));
		// 已拷贝过时拷贝服务不再发广播，直接同步
		if (new File(databaseFilename).exists()) {
			startService(webView.updateIntent);
		}
		startService(new Intent(this, PushInfoService.class));
		webView.loadUrl(getAreaLoginUrl());
	}

	/**
	 * 扫码(1,RESULT_OK)、上传(1,结果码2)、个人信息(3)返回后交给网页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			webView.loadUrl("javascript:getQRCode("
					+ JSONObject.quote(data.getStringExtra("title")) + ")");
		} else if (requestCode == 1 && resultCode == 2 && data != null) {
			webView.loadUrl("javascript:getUploadFile("
					+ JSONObject.quote(data.getStringExtra("file")) + ","
					+ JSONObject.quote(data.getStringExtra("time")) + ")");
		} else if (requestCode == 3) {
			webView.loadUrl("javascript:getMyInfo()");
		}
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
	protected void onDestroy() {
		unregisterReceiver(copyReceiver);
		unregisterReceiver(addReceiver);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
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
