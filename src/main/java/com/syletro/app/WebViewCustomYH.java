package com.syletro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syletro.activity.FileUpLoadActivity;
import com.syletro.activity.ViewPagerYHActivity;
import com.syletro.activity.WritePadActivity;
import com.syletro.activity.selectedpeople.SelectMuchActivity;
import com.syletro.analysisjson.TheardUtil;
import com.syletro.core.CommActivity;
import com.syletro.core.WebViewActivity;
import com.syletro.map.OfficeMapActivity;
import com.syletro.note.yuyao.activity.NoteActivity;
import com.syletro.phone.gs.activity.InspectionActivity;
import com.syletro.phone.gs.activity.MainfGSActivity;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yuyao.activity.phoneBookYuYaoActivity;
import com.syletro.phone.yw.activity.ActAndOrgActivity;
import com.syletro.seefile.yuyao.activity.SeeFileActivity;
import com.syletro.service.GsPush;
import com.syletro.util.DownloadFile;
import com.syletro.util.DownloadUtil;
import com.syletro.util.UpdataVersion;
import com.syletro.zxing.MipcaActivityCapture;
import com.lorvinia.mainfun.detail.PersonalInfoActivity;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.mainfun.unlock.MainActivity;
import com.lorvinia.mainfun.unlock.ShareUtils;
import com.lorvinia.service.ChatService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewCustomYH extends WebView implements
		TheardUtil.ResultData {

	/**
	 * Last WebView used by the login, loading, urlopen and APPSerial branches to send javascript
	 * calls back to the page.
	 */
	WebView web;
	CommActivity comm = new CommActivity(); // 验证方法类引用
	public static boolean help = false;

	/**
	 * URL of the most recently finished page, written in onPageFinished.
	 */
	String backURL;
	
	UpdataVersion updataVersion = new UpdataVersion() ;
	File sdcardPath = Environment.getExternalStorageDirectory();
	/**
	 * Download folder under external storage, used when a link to a document, image or archive is
	 * opened by its extension.
	 */
	String filePath = sdcardPath.getPath() + "/"
			+ "MyDownload";
	
	private String userName = "";
	
	String picUrl ;
	/**
	 * Login progress dialog; the loading branch creates it and the index.action branch dismisses
	 * it.
	 */
	ProgressDialog pro;
	Intent updateIntent;
	Context context;
	// 扫二维码按钮的判断
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Constructor used when the view is inflated from XML; the context is kept because every
	 * handler below casts it to activity types.
	 */
	public WebViewCustomYH(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		SettiongWebView();

	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void SettiongWebView() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true); // 开启javaScript脚本
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages that declare no charset are decoded as GB2312.
		settings.setDefaultTextEncodingName("gb2312");
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		WebSettings newsetting = getSettings();
		// Together with the clearCache(true) call below, LOAD_NO_CACHE makes pages come from the
		// network on each load rather than from the HTTP cache.
		newsetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		this.setScrollBarStyle(0);

		String appCachePath = context.getCacheDir().getAbsolutePath();// 开启缓存
		// Application cache limit of 8 MiB (1024 * 1024 * 8 = 8,388,608 bytes).
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setGeolocationEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabasePath(appCachePath);
		setWebChromeClient(new WebChromeClient());

		clearCache(true);
		this.setWebViewClient(new WebViewClient() {

			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					final String url) {
				// Each path either builds a response from a local stream or falls back to the
				// default WebViewClient handling, which lets the WebView fetch the URL itself.
				WebResourceResponse response = null;
				Log.i("shouldInterceptRequest", "\ufffd?\ufffd\ufffd\u6267\u884c\u4e86shouldInterceptRequest");
				Integer index = url
						.indexOf("http://mlocal/");
				if (index != -1) {
					String localfile = url.substring(14);
					// Assets come from the base context of the host, so context must be a
					// ContextWrapper.
					AssetManager mgr = ((ContextWrapper) context)
							.getBaseContext().getAssets();
					
					try {
						
						InputStream in = mgr.open(localfile);

						// The MIME type is chosen by substring: names containing .gif or .png are
						// served as images, and everything else is served as JavaScript.
						if (localfile.indexOf(".gif") != -1) {
							response = new WebResourceResponse("image/gif",
									"UTF-8", in);
						} else if (localfile.indexOf(".png") != -1) {
							response = new WebResourceResponse("image/png",
									"UTF-8", in);
						} else {
							response = new WebResourceResponse(
									"text/javascript", "UTF-8", in);
						}
					} catch (IOException e) {
						System.out.println("------------33333"+url);
						// A missing asset falls back to the default handling of the original URL.
						response = super.shouldInterceptRequest(view, url);
					}
				} else {
					index = Integer.valueOf(url.indexOf("http://msdcard"));
					if (index != -1) {
						String localfile = url.substring(14);
						File f = new File(localfile);

						FileInputStream fos;
						try {
							// A path outside external storage, including one that climbs out with
							// .. segments, is turned into FileNotFoundException so it gets the
							// same default handling as a missing file.
							if (!isUnderSdcard(f)) {
								throw new FileNotFoundException(localfile);
							}
							fos = new FileInputStream(f);
							// Every file served this way is labelled image/png, whatever its real
							// type.
							response = new WebResourceResponse("image/png",
									"UTF-8", fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							System.out.println("------------2222"+url);
							response = super.shouldInterceptRequest(view, url);
						}

					}else{
						System.out.println("------------1111"+url);
						response = super.shouldInterceptRequest(view, url);
					}
				}
				return response;
			}

			@SuppressLint("DefaultLocale")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// One Bundle is shared by whichever branch runs; each branch fills only the keys
				// its target screen reads.
				Bundle bundle = new Bundle();
				// Every URL is recorded in the static field before dispatch, even when a branch
				// later consumes it.
				WebClientYHangActivity.webViewUrl = url;
				// Lower-cased copy used only for the file-extension, mailto and tel checks; the
				// risenmas branches match the original case.
				String upStr = url.toLowerCase();
				Log.i("weburl", upStr);
				boolean result = false;
				Log.i("TEST",
						"url___________________________________________" + url);
				if (url.indexOf("risenmas://newwindow") != -1) {
					Log.i("CeShi", "newwindow");
					Intent intent = new Intent();
					String tempUrl = url.substring(25);
					intent.putExtra("url", tempUrl);
					intent.setClass(context, WebViewActivity.class);
					context.startActivity(intent);
					result = true;
				} else if (url.contains("risenmas://exit")) {
					AlertDialog isExit = new AlertDialog.Builder(context)
							.create();
					isExit.setTitle("提示");
					isExit.setMessage("确定要退出吗");

					// Confirming deletes the album folder through the host CommActivity and then
					// kills the whole process instead of finishing the activity.
					isExit.setButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									File file = new File(
											ViewPagerYHActivity.ALBUM_PATH);
									((CommActivity) context).delFile(file);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							});
					isExit.setButton2("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					isExit.show();
					result = true;
				} else if (url.contains("risenmas://logout")) {
					// Each of the three listed areas reloads its own login page; for any other
					// area code the link is still consumed but nothing loads.
					if (((CommActivity) context).getAreaCode() == CommActivity.YUYAOCODE) {
						view.loadUrl(((CommActivity) context).getAreaLoginUrl());
					} else if (((CommActivity) context).getAreaCode() == CommActivity.YUHANGCODE) {
						view.loadUrl(((CommActivity) context).getAreaLoginUrl());
					} else if (((CommActivity) context).getAreaCode() == CommActivity.FUYANGCODE) {
						view.loadUrl(((CommActivity) context).getAreaLoginUrl());
					}
					result = true;
				} else if (url.contains("risenmas://urlopen?")) {
					picUrl = url.substring(url.indexOf("=") + 1);
					web = view;
					web.loadUrl(picUrl);
					// One second later, aHandler_2 in the host activity receives message 1. The
					// task runs on the Timer's thread and cancels the Timer so that thread ends.
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							((WebClientYHangActivity) context).aHandler_2.sendEmptyMessage(1);
							t.cancel();
						}
					},1000);
					result = true;
				}else if (url.contains("risenmas://login")) {
					Log.i("CeShi", "url");
					Log.i("CeShi", "login");
					web = view;
					String strch = ((CommActivity) context).getAndroidID();
					// Returns the device's Android ID to the page through its SaveSerial function,
					// with the fixed type android_mobile.
					web.loadUrl("javascript:SaveSerial('" + strch
							+ "','android_mobile')");
					return true;
				} else if (url.contains("risenmas://loading")) {
					Log.i("CeShi", "loading");
					web = view;
					if (pro != null) {
						pro.dismiss();
					}
					pro = new ProgressDialog(context);
					// The dialog is cancelable, and any earlier dialog was dismissed above, so
					// only one is on screen.
					pro = ProgressDialog.show(context, "",
							"正在登录，请稍候...", true, true);
					// CommActivity.ret decides the outcome: when it is set, the device ID goes to
					// SaveSerial; otherwise the VPN failure toast appears and the dialog closes at
					// once.
					CommActivity.isLoad = true;
					if (CommActivity.ret) {
						String strch = ((CommActivity) context).getAndroidID();
						web.loadUrl("javascript:SaveSerial('" + strch + "')");
					} else {
						Toast.makeText(context, "Vpn连接失败", Toast.LENGTH_SHORT)
								.show();
						pro.dismiss();
					}

					return true;
				} else if (url.contains("risenmas://qrcode")) {
					Log.i("CeShi", "qrcode");
					Intent intent = new Intent();
					// The scan result comes back to the host CommActivity's onActivityResult under
					// request code 1.
					intent.setClass(context, MipcaActivityCapture.class);
					((CommActivity) context).startActivityForResult(intent,
							SCANNIN_GREQUEST_CODE);
					result = true;
				} else if (url.equals("risenmas://baidumap")) {
					Log.i("CeShi", "baidumap");
					Intent intent = new Intent();
					intent.setClass(context, OfficeMapActivity.class);
					context.startActivity(intent);
					result = true;
				} else if (url.contains("risenmas://phonebook&levelcode")) {
					Log.i("CeShi", "phonebook&levelcode");
					String levelcode = "";
					if(url.split("=").length >= 2){
						levelcode = url.split("=")[1];
					}
					if (((CommActivity) context).getAreaCode() == CommActivity.YUYAOCODE) {
						Intent intent = new Intent(context,
								phoneBookYuYaoActivity.class);
						bundle.putString("levelcode", levelcode);// 机构层次码
						intent.putExtra("levelcode", bundle);
						context.startActivity(intent);
					} else if (((CommActivity) context).getAreaCode() == CommActivity.YUHANGCODE) {
						Intent intent = new Intent(context,
								MainfActivity.class);
						bundle.putString("levelcode", levelcode);// 机构层次码
						intent.putExtra("levelcode", bundle);
						context.startActivity(intent);
					} else if (((CommActivity) context).getAreaCode() == CommActivity.LANXICODE) {
						Intent intent = new Intent(context,
								phoneBookYuYaoActivity.class);
						bundle.putString("levelcode", levelcode);// 机构层次码
						intent.putExtra("levelcode", bundle);
						context.startActivity(intent);
					}
					result = true;
				} else if (url.contains("risenmas://phonebook&parentUuid")) {
					String parentUuid = "";
					String ownerUuid = "";
					if(url.split("=").length >= 2){
						parentUuid = url.split("=")[1];
					}
					if(parentUuid.split("&").length >= 2){
						parentUuid = parentUuid.split("&")[0];
						ownerUuid = url.split("=")[2];
					}
					// The target depends on the area. XIHU opens MActivity with the XMPP user
					// name, GONGSHU opens MainfGSActivity with the parent ID under both levelcode
					// and uuid, and every other area opens ActAndOrgActivity.
					if (((CommActivity) context).getAreaCode() == CommActivity.XIHUCODE) {
						Intent intent = new Intent(context,
								MActivity.class);
						intent.putExtra("userName", userName);
						bundle.putString("uuid", parentUuid);
						intent.putExtra("id", bundle);
						context.startActivity(intent);
					} else if (((CommActivity) context).getAreaCode() == CommActivity.GONGSHUCODE) {
						Intent intent = new Intent(context,
								MainfGSActivity.class);
						bundle.putString("levelcode", parentUuid);
						bundle.putString("uuid", parentUuid);
						bundle.putString("ownerUuid", ownerUuid);
						intent.putExtra("id", bundle);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,ActAndOrgActivity.class);
						bundle.putString("uuid", parentUuid);
						bundle.putString("ownerUuid", ownerUuid);
						intent.putExtra("id", bundle);
						context.startActivity(intent);
					}
					result = true;
				}

				else if (url.contains("risenmas://sms_phonebook")) {
					// split takes a regular expression in which ? makes the final k optional, so
					// the remainder still begins with ?. Values are read after each =, so this
					// does not change them. The query is read by position: jsname, then
					// callbackparem, then levelcode.
					String urlString = url.split("risenmas://sms_phonebook?")[1];
					String jsnameString = urlString.split("&")[0];
					String jsname = jsnameString.split("[=]")[1];
					String callbackparemString = urlString.split("&")[1];
					String callbackparem = "";
					// An empty callbackparem= splits to one element because trailing empty strings
					// are dropped, so callbackparem stays empty.
					if (callbackparemString.split("[=]").length > 1) {
						callbackparem = callbackparemString.split("[=]")[1];
					}
					String levelcodeString = urlString.split("&")[2];
					String levelcode = levelcodeString.split("[=]")[1];

					Intent intent = new Intent(context, NoteActivity.class);
					intent.setClass(context, NoteActivity.class);
					bundle.putString("jsname", jsname);// 回调方法名
					bundle.putString("levelcode", levelcode);// 机构层次码
					bundle.putString("callbackparem", callbackparem);
					intent.putExtra("id", bundle);
					context.startActivity(intent);
					result = true;

				} else if (url.contains("http://192.168.0.27:2780//ESOA/Home.nsf")) {
					// A fixed intranet home address is reloaded by this view itself after its
					// current content is cleared.
					view.clearView();
					view.loadUrl(url);
					result = true;
				} else if (url.contains("risenmas://fileupload")) {

					Intent intent = new Intent(context,
							FileUpLoadActivity.class);
					((Activity) context).startActivityForResult(intent, 1);
					result = true;
				} else if (url.equals("risenmas://APPSerial&jsname=SaveSerial")) {

					web = view;
					String strch = ((CommActivity) context).getAndroidID();
					// Unlike the login branch, the ID is sent with an android- prefix and no type
					// argument.
					web.loadUrl("javascript:SaveSerial('android-" + strch
							+ "')");
					result = true;
				} else if (url.equals("risenmas://APPModel&jsname=SaveModel")) {

					String strch = ((CommActivity) context)
							.getMobilePhoneModel();
					String aId = ((CommActivity) context).getAndroidID();
					String vpnhost;// vpn服务器ip地址
					// The VPN host passed to SaveModel is one of two fixed addresses, chosen only
					// by whether the area is LANXI.
					if (((CommActivity) context).getAreaCode() == CommActivity.LANXICODE) {
						vpnhost = "203.0.113.183";
					} else {
						vpnhost = "203.0.113.180";
					}
					// SaveModel receives, in order, the prefixed Android ID, the phone model, the
					// app version code and the VPN host.
					view.loadUrl("javascript:SaveModel('android-" + aId + "','"
							+ strch + "','"
							+ ((CommActivity) context).getAppVersionCode()
							+ "','" + vpnhost + "')");
					result = true;
				} else if (url.contains("risenmas://dlg_phonebook")) {
					// The text after the first ? is parsed into a map by the host
					// WebClientYHangActivity. Only the five known keys are copied, and orgid is
					// renamed to orgId for SelectMuchActivity.
					String urlString = url.split("[?]")[1];
					Map<String, String> map = ((WebClientYHangActivity) context)
							.getUrlMap(urlString);

					Intent intent = new Intent(context, SelectMuchActivity.class);

					if (map.containsKey("jsname")) {
						bundle.putString("jsname", map.get("jsname"));
					}

					if (map.containsKey("orgid")) {
						bundle.putString("orgId", map.get("orgid"));
					}

					if (map.containsKey("selecttype")) {
						bundle.putString("selecttype", map.get("selecttype"));
					}

					if (map.containsKey("selectpart")) {
						bundle.putString("selectpart", map.get("selectpart"));
					}

					if (map.containsKey("callbackparem")) {
						bundle.putString("callbackparem",
								map.get("callbackparem"));
					}

					intent.putExtra("id", bundle);
					context.startActivity(intent);
					result = true;
				} else if (url.contains("risenmas://imageShow")) {// 图片查看器
					String offid = url.split("risenmas://imageShow&")[1];
					Intent intent = new Intent(context,
							ViewPagerYHActivity.class);
					intent.setClass(context, ViewPagerYHActivity.class);
					bundle.putString("url", offid);
					intent.putExtra("id", bundle);
					context.startActivity(intent);
					result = true;
				} else if (url.contains("risenmas://spen")) {
					// As in sms_phonebook, the pattern keeps the leading ?. jsname, savepath and
					// filename are read by position, and only filename is URL-decoded as UTF-8.
					String spenString = url.split("risenmas://spen?")[1];
					String jsnameString = spenString.split("&")[0];
					String jsname = jsnameString.split("[=]")[1];

					String savepathString = spenString.split("&")[1];
					String savepath = savepathString.split("=")[1];

					String filenameString = spenString.split("&")[2];
					String filename = null;
					try {
						filename = URLDecoder.decode(
								filenameString.split("=")[1], "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(context, ViewPagerYHActivity.class);
					// setClass replaces the viewer class given to the constructor, so
					// WritePadActivity is the screen that starts.
					intent.setClass(context,WritePadActivity.class);
					bundle.putString("jsname", jsname);// 回调方法名
					bundle.putString("savepath", savepath);
					bundle.putString("filename", filename);
					intent.putExtra("id", bundle);
					context.startActivity(intent);
					return true;

				} else if (url
						.contains("risenmas://wjk_phonebook?jsname=postAction")) {
					// The callback name is the text after the first = of the query, e.g.
					// postAction.
					String offid = url.split("risenmas://wjk_phonebook?")[1];
					String JsMothed = offid.split("=")[1];

					Intent intent = new Intent(context, SeeFileActivity.class);
					intent.setClass(context, SeeFileActivity.class);
					bundle.putString("jsname", JsMothed);// 回调方法名
					intent.putExtra("id", bundle);
					context.startActivity(intent);
					result = true;
				} else if (url.contains("risenmas://inspection")) {
					String k1 = url.split("\\?")[1];
					String k2 = url.split("\\?")[2];
					String uuid = k1.split("=")[1];
					String foottype = k2.split("=")[1];
					Intent intent = new Intent(context, InspectionActivity.class);
					intent.setClass(context, InspectionActivity.class);
					bundle.putString("uuid", uuid);
					bundle.putString("foottype", foottype);
					intent.putExtra("id", bundle);
					context.startActivity(intent);
					result = true;
				} else if (url.contains("index.action")) {
					// Closes the login dialog opened by the loading branch; result stays false, so
					// the WebView still loads the page.
					if (pro != null) {
						pro.dismiss();
					}
				}

				// 下载WebView中打开的文件
				else if (url.startsWith("risenmas://fileOpen")) {
					// The current page's cookie and user agent are passed to the download so it
					// runs in the same session.
					String cookie = CookieManager.getInstance().getCookie(
							view.getUrl());

					String strUrl = url
							.substring("risenmas://fileOpen&".length());
					int strLastIndexOf = strUrl.lastIndexOf("/");
					strUrl = strUrl.substring(0, strLastIndexOf + 1)
							+ URLEncoder.encode(strUrl
									.substring(strLastIndexOf + 1));
					DownloadUtil.DownloadFile(
							((ContextWrapper) context).getBaseContext(),
							strUrl, "/XoosDownload", view.getSettings()
									.getUserAgentString(), cookie);
					result = true;
				}
				// 打开WebView中打开的文件
				else if (upStr.endsWith(".docx") | upStr.endsWith(".doc")
						| upStr.endsWith(".xls") | upStr.endsWith(".ppt")
						| upStr.endsWith(".pptx") | upStr.endsWith(".log")
						| upStr.endsWith(".tif") | upStr.endsWith(".txt")
						| upStr.endsWith(".jpg") | upStr.endsWith(".png")
						| upStr.endsWith(".bmp") | upStr.endsWith(".pdf")
						| upStr.endsWith(".zip") | upStr.endsWith(".gif")
						| upStr.endsWith(".rar") | upStr.endsWith(".xls")
						| upStr.endsWith(".et") | upStr.endsWith(".wps")
						| upStr.endsWith(".dps") | upStr.endsWith(".pub")
						| upStr.endsWith(".xlsx")) {// 下载并打开文件，快速重复点击时忽略
					// A second tap in quick succession is ignored but still consumed, so the page
					// does not navigate.
					if (!Utils.isFastDoubleClick()) {
						DownloadFile downloadFile = new DownloadFile();
						downloadFile.downloadFileSingle(url, filePath, context);
					}
					result = true;
				}else if (upStr.startsWith("mailto:") || upStr.startsWith("tel:")) {//邮件地址或者电话
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(upStr));
					context.startActivity(intent1);
					result = true;
				}
				// 检查更新
				else if (url.contains("risenmas://checkupdate")) {
					Log.i("TEST","检测更新！");
					help = true;
					String key = "";
					// The update key depends on the area; for any area other than YUHANG, GONGSHU
					// or XIHU, the key stays empty.
					if (((CommActivity) context).getAreaCode() == CommActivity.YUHANGCODE) {
						key = "android_mobile_01";
					} else if (((CommActivity) context).getAreaCode() == CommActivity.GONGSHUCODE) {
						key = "gs-android-app";
					} else if (((CommActivity) context).getAreaCode() == CommActivity.XIHUCODE) {
						key = "xh-android-phone";
					}					
					updataVersion.getVerCode(context,key);
					result = true;
				}
				// xmpp逻辑
				else if (url.contains("risenmas://userName?")) {
					((CommActivity) context).setSpXmppUserName(url.substring(
							"risenmas://userName?".length()));
					// 启动xmpp服务,为什么在shouldOverrideUrlLoading中启动服务呢?
					Intent chat = new Intent(context, ChatService.class);
					// The same suffix just saved in the host activity is kept in the userName
					// field for the XIHU phone book branch, and it is sent to ChatService with a
					// fixed password.
					userName = url.substring(
							"risenmas://userName?".length(), url.length());
					chat.putExtra("userName", userName);
					chat.putExtra("password", "CHAT_PASSWORD_PLACEHOLDER");
					context.startService(chat);
					result = true;
				}
				
				// 个人信息
				else if (url.contains("risenmas://myinfo&")) {
					Intent intent = new Intent(context, PersonalInfoActivity.class); 
					intent.putExtra("Uuid", url.substring("risenmas://myinfo&".length(), url.length()));
					
					
					((CommActivity) context).startActivityForResult(intent,3);// 在Activity中调用
					result = true;
				}
				
				else if (url.contains("risenmas://curVersionName")) {
					PackageInfo info = null;
					try {
						// Reads the version name of a fixed package and sends it to the page
						// through SaveVersion.
						info = context.getPackageManager().getPackageInfo("com.example.syletro_mobile_yh", 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String curVersionName = info.versionName;
					view.loadUrl("javascript:SaveVersion(\"" + curVersionName + "\")");
					result = true;
				}
				
				// 锁屏
				else if (url.contains("risenmas://unlock")) {
					if(url.equals("risenmas://unlock&0")){
						ShareUtils.setIsLock(context, false);	
					}else{
						context.startActivity(new Intent(context, MainActivity.class));
					}
					result = true;
				}
				
				// 文号提醒
				else if (url.contains("risenmas://pushalert")) {
					Intent intent = new Intent(context, GsPush.class);
					intent.putExtra("url", url.replace("risenmas://pushalert&", ""));
					context.startService(intent);
					((CommActivity) context).setUrl(url.replace("risenmas://pushalert&", ""));
					result = true;
				}
				// 返回上一页
				else if (url.contains("risenmas://returnback")) {
					((Activity) context).finish();
					result = true;
				}
				// 其他未处理的risenmas协议链接直接拦截
				else if (url.contains("risenmas://")) {
					result = true;
				}
				else {
					result = false;
				}
				Log.d("WebViewCustom", url);
				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The shared static WebView in CommActivity is made visible after every page load.
				CommActivity._WEBVIEW.setVisibility(View.VISIBLE);
				backURL = url;
				// On a login.html page, the installed version name is pushed to the page's
				// SaveVersion function.
				if (!url.contains("APPMobile?readform")
						&& !url.contains("index.action")
						&& url.contains("login.html")) {
					try {
						PackageInfo info = context.getPackageManager().getPackageInfo("com.example.syletro_mobile_yh", 0);
						String curVersionName = info.versionName;
						view.loadUrl("javascript:SaveVersion(\"" + curVersionName + "\")");
						Log.d("versionName", curVersionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				
				Log.d("notifiState", "1");
				// Runs getDianZiPending(0) on the first finished page whose URL is not contained
				// in the area login URL. It then sets notifiState to -1 so the call does not
				// repeat until that value changes elsewhere.
				if (!(((CommActivity) context).getAreaLoginUrl().contains(url))
						& CommActivity.notifiState != -1) {
					Log.d("notifiState", "2");
					view.loadUrl("javascript:getDianZiPending(0)");
					CommActivity.notifiState = -1;
				}

				// For the XIHU and GONGSHU areas, when the host activity's unlock field equals the
				// string 1, the page is asked to log in through doLoginFromLocal.
				if (((CommActivity) context).getAreaCode() == CommActivity.XIHUCODE
						| ((CommActivity) context).getAreaCode() == CommActivity.GONGSHUCODE) {
					if (((WebClientYHangActivity) context).unlock != null
							&& ((WebClientYHangActivity) context).unlock
									.equals("1")) {
						view.loadUrl("javascript:doLoginFromLocal()");
					}
				}
			}
		});

		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// A page's alert() call is shown as a native dialog with the page message.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										// 点击确定按钮之后，不会有任何操作
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
				// The JsResult is confirmed at once, so the page script continues without waiting
				// for the button.
				result.confirm();// 弹框未绑定事件，直接confirm
				return true;
			}

		});
	}

	@Override
	public void result(String data, TheardUtil.Method method) {

	}

	/**
	 * Returns true only when f resolves inside external storage. Canonical paths resolve .. and
	 * symbolic links, and the separator suffix stops a sibling such as /storage/emulated/0x from
	 * matching the base /storage/emulated/0.
	 */
	private boolean isUnderSdcard(File f) {
		try {
			String base = sdcardPath.getCanonicalPath();
			String target = f.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * On any broadcast, stops the service held in updateIntent through this view's context and
	 * shows a completion toast.
	 */
	public class MyAddReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mcontext, Intent intent) {
			context.stopService(updateIntent);
			Toast.makeText(mcontext, "数据更新完成", Toast.LENGTH_SHORT).show();
		}
	}

}
