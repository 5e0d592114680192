/*
 * Base activity holding features its screens share: per-area settings, VPN setup, multipart file
 * upload, notifications and dialogs. onCreate writes the area settings for YUHANGCODE into the
 * "Area" preferences file through setSharedPreferencesXml, then reads them back through the
 * getArea* getters to build the static database path fields and the download path. initSslVpn
 * resolves and initialises the VPN host, and doVpnLogin then logs in with either a name and
 * password or a certificate. uploadFile posts a file on a worker thread and reports each outcome
 * as a numbered Message to mHandler, which calls a JavaScript callback in _WEBVIEW and retries up
 * to three times before offering a retry dialog. A receiver registered in onResume and removed in
 * onPause shows a dialog that ends the process when an "XmppOfflineService" broadcast arrives.
 */
package com.syletro.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.DemoApplication;
import com.example.syletro_mobile_yh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syletro.app.WebClientYHangActivity;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;
import com.sangfor.ssl.easyapp.SangforNbAuth;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 功能：定义所有的Activity的相同功能的方法
 * 
 */
@SuppressLint("NewApi")
public class CommActivity extends FragmentActivity {

	/** 义乌 */
	public final int YIWUCODE = 1000;

	/** 兰溪 */
	public final static int LANXICODE = 1001;

	/** 余姚 */
	public final static int YUYAOCODE = 1002;

	/** 余杭 */
	public final static int YUHANGCODE = 1003;

	/** 国土 */
	public final static int GUOTUCODE = 1004;

	/** 江干 */
	public final static int JIANGGANCODE = 1005;

	/**
	 * Area code 1006; its setSharedPreferencesXml branch stores empty VPN and phone-book values.
	 */
	public final static int QIANJINGJDCODE = 1006;

	/** 富阳 */
	public final static int FUYANGCODE = 1007;

	/** 淳安 */
	public final int CHUNANCODE = 1008;

	/** 西湖 */
	public final static int XIHUCODE = 1009;

	/** 拱墅 */
	public final static int GONGSHUCODE = 1010;

	/**
	 * mHandler calls loadUrl on this for every upload result, so it has to be assigned before
	 * uploadFile is called; being static, it is shared by every screen.
	 */
	public static WebView _WEBVIEW;

	/**
	 * Static and overwritten in each onCreate, so it refers to the most recently created screen,
	 * not necessarily the visible one.
	 */
	public static Context context;
	// 数据库文件完整路径
	public static String databaseFilename = "";
	// 数据库文件夹路径
	public static String DATABASE_PATH = null;
	// 数据库Sqlite名称
	public static String DATABASE_FILENAME = null;
	// 数据库Sqlite路径
	public static String DATABASE_FILEPATH = null;
	/**
	 * Static result of the last doVpnLogin; the default branch there does not assign it, so an
	 * unknown type returns whatever the previous call left here.
	 */
	public static boolean ret = false;
	public static boolean isLoad = false;
	public static boolean isUpdate = false;
	/**
	 * Set to true by uploadFile after a 200 response; nothing in this class sets it back to false.
	 */
	public static boolean isSuesses = false;
	// 通知的State
	public static int notifiState = -1;
	// 实例化sharedPreferences
	public SharedPreferences sp, spUser;
	// 取出SD卡根目录
	public File sdcard_path = Environment.getExternalStorageDirectory();
	// 文件下载路劲
	public String DOWNLOAD_PATH = "";
	/**
	 * 图片加载器
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The cast throws ClassCastException if the application object is not a DemoApplication.
	 */
	private DemoApplication myApp;
	/**
	 * 标题
	 */
	TextView tvTitle;

	/**
	 * 创建一个广播
	 */
	Broadcast broadcast;

	/**
	 * 创建一个Handler用于显示上传图片的状态
	 */
	mHandler mHandler;

	/**
	 * 显示图片的属性
	 */
	public DisplayImageOptions options;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	// 解析出的vpn主机地址
	private InetAddress m_iAddr = null;

	/**
	 * The order matters: the preferences are rewritten first, and only then are the path fields
	 * derived from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// sp is set before super.onCreate, where a recreated screen's fragments attach and read it.
		sp = getSharedPreferences("Area", 0);
		// Restores fragments on recreation, which is why sp is already assigned above.
		super.onCreate(savedInstanceState);

		myApp = (DemoApplication) getApplication();
		// 实例化
		broadcast = new Broadcast();
		// Overwrites the static context shared by all screens.
		context = this;

		// Rewrites the Area file with the YUHANGCODE values on every creation, so the getters
		// below always see that branch's keys, plus any keys an earlier branch wrote that this
		// branch leaves untouched.
		setSharedPreferencesXml(YUHANGCODE);
		// Same file that setSpXmppUserName writes, so getSpXmppUserName sees the saved name.
		spUser = getSharedPreferences("User", 0);

		// 获取手机对应的地区的数据库文件路径地址
		DATABASE_FILEPATH = getAreaSqlitePath();
		// 获取数据文件夹路劲名
		DATABASE_PATH = sdcard_path.getPath() + "/" + getAreaSqlitePath();
		// 获取数据库sqlite名称
		DATABASE_FILENAME = getAreaSqliteName();

		// With the YUHANGCODE values this gives <sd card>/dbYuhang5/yuhang.db, and DOWNLOAD_PATH
		// becomes <sd card>/MyDownload.
		databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;

		// 取出存放下载文件的地址
		DOWNLOAD_PATH = sdcard_path.getPath() + "/" + getAreaPicPath();

		// 实例化Handler
		mHandler = new mHandler();

		// 加载网络图片的样式
		options = new DisplayImageOptions.Builder()
				// 设置图片缓存在SD卡
				.cacheOnDisc()
				// 图片显示成圆形 值越小越圆
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	private void getJson() {
	}

	/**
	 * 功能：获取ID值从xml里面
	 * 
	 * @param stringId
	 * @return String
	 */
	public String getStr(int stringId) {
		// Throws Resources.NotFoundException if the id is not a string resource.
		String str = getResources().getString(stringId);
		return str;
	}

	/**
	 * 功能：设置标题
	 */
	public void setTitle(String strTitle) {
		// This overloads Activity.setTitle(CharSequence) rather than overriding it; tvTitle is
		// never assigned in this class, so it has to be set before this is called.
		tvTitle.setText(strTitle);
	}

	/**
	 * 功能：实现pdf文件的打开
	 * 
	 * @param strPath
	 */
	public void openPdf(String strPath) {
		// If the file does not exist, nothing happens and no message is shown.
		File file = new File(strPath); // 创建文件
		if (file.exists()) { // 如果文件存在
			Uri path = Uri.fromFile(file); // 将文件转换成路径
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf"); // 设置路径和类型
			// FLAG_ACTIVITY_CLEAR_TOP only matters if the viewer activity is already in this
			// task's stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				startActivity(intent); // 开始启动进入pdf阅读器
			} catch (ActivityNotFoundException e) {
				// Shown when no installed app handles the application/pdf type.
				Toast.makeText(CommActivity.this, "PDF读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取是否启用vpn
	 * 
	 * @return
	 */
	public boolean getIsEnableVpn() {
		// Constant true; it does not look at any stored area setting.
		return true;
	}

	/**
	 * 获取手机区域代码
	 * 
	 * @return
	 */
	public int getAreaCode() {
		// -1 means no area has been stored; onCreate always stores one before anything can read
		// it.
		return sp.getInt("AreaCode", -1);
	}

	/**
	 * 获取手机区域数据库名字
	 * 
	 * @return String
	 */
	public String getAreaSqliteName() {
		// setSharedPreferencesXml never clears the file, so an area whose branch does not write
		// this key (YIWUCODE) returns the name left by an earlier branch.
		return sp.getString("AreaSqliteName", "");
	}

	/**
	 * 获取手机区域Vpn账号的IP和host
	 * 
	 * @return String
	 */
	public String getAreaVpnIpAndHost() {
		// May be a dotted address or a host name; initSslVpn resolves it through DNS either way.
		return sp.getString("AreaVpnIpAndHost", "");
	}

	/**
	 * 获取手机区域上传图片的服务器地址
	 * 
	 * @return String
	 */
	public String getAreaUploadImgUrl() {
		return sp.getString("AreaUploadImgUrl", "");
	}

	/**
	 * 获取手机区域VPN的用户名
	 * 
	 * @return String
	 */
	public String getAreaVpnUserName() {
		return sp.getString("AreaVpnUserName", "");
	}

	/*
	 * 获取手机区域数据库路径
	 */
	public String getAreaSqlitePath() {
		// Joined with the SD card root in onCreate to form DATABASE_PATH.
		return sp.getString("AreaSqlitePath", "");
	}

	/**
	 * 获取手机区域上一次的数据库路径
	 * 
	 * @return String
	 */
	public String getAreaLastSqlitePath() {
		// GUOTUCODE's branch does not write this key, so that area keeps a previous area's value.
		return sp.getString("AreaLastSqlitePath", "");
	}

	/**
	 * 获取手机区域Vpn的密码
	 * 
	 * @return String
	 */
	public String getAreaVpnPassword() {
		return sp.getString("AreaVpnPassword", "");
	}

	/**
	 * 获取手机区域图片下载地址
	 * 
	 * @return String
	 */
	public String getAreaPicPath() {
		return sp.getString("AreaPicPath", "");
	}

	/**
	 * 获取强制更新的地址
	 * 
	 * @return
	 */
	public String getAreaUpdateApp() {
		// Empty for most areas; only the LANXICODE and YUHANGCODE branches store a non-empty
		// update address.
		return sp.getString("AreaUpdateApp", "");
	}

	/**
	 * 获取手机区域更新程序apk的名称
	 * 
	 * @return String
	 */
	public String getAreaApkName() {
		// Written only by the LANXICODE, YUHANGCODE, JIANGGANCODE, QIANJINGJDCODE, FUYANGCODE and
		// CHUNANCODE branches.
		return sp.getString("AreaApkName", "");
	}

	/**
	 * 获取手机区域电话簿的url地址
	 * 
	 * @return String
	 */
	public String getAreaPhoneBookUrl() {
		// Stored as an empty string for GUOTUCODE, QIANJINGJDCODE and FUYANGCODE.
		return sp.getString("AreaPhoneBookUrl", "");
	}

	/**
	 * 获取手机区域通讯录人个人详细信息的url地址
	 * 
	 * @return String
	 */
	public String getAreaPhoneBookDetailUrl() {
		return sp.getString("AreaPhoneBookDetailUrl", "");
	}

	/**
	 * 获取手机区域登录的url地址
	 * 
	 * @return String
	 */
	public String getAreaLoginUrl() {
		return sp.getString("AreaLoginUrl", "");
	}

	/**
	 * 获取手机区域的图标地址
	 * 
	 * @return
	 */
	public int getAreaIcon() {
		// No branch of setSharedPreferencesXml writes AreaIcon, so this returns 0 unless other
		// code stores it.
		return sp.getInt("AreaIcon", 0);
	}

	/**
	 * 获取手机区域的名称
	 * 
	 * @return
	 */
	public String getAreaLable() {
		// Only the FUYANGCODE and CHUNANCODE branches write AreaLable.
		return sp.getString("AreaLable", "");
	}

	/**
	 * 获取手机的型号
	 */
	public String getMobilePhoneModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取手机的Android版本号
	 */
	public String getMobilePhoneRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机的SDK版本号
	 */
	public String getMobilePhoneSdk() {
		// Build.VERSION.SDK is the deprecated string form of the API level.
		return android.os.Build.VERSION.SDK;

	}

	/**
	 * 获取软件的版本名称
	 * 
	 * @return
	 */
	public String getAppVersionName() {
		// Stays empty when the package lookup fails.
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取APP安装包版本号
	 * 
	 * @return String
	 */
	public String getAppVersionCode() {
		// versionCode is an int, so it is turned into a String by appending "".
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 初始化VPN
	 * 
	 * @return
	 */
	public boolean initSslVpn() {
		boolean bRet = false;
		// Initialisation goes through the SangforAuth singleton, while doVpnLogin uses
		// SangforNbAuth.getInstance_2().
		SangforAuth sfAuth = SangforAuth.getInstance();

		m_iAddr = null;
		// Captured in a final local so the worker thread's Runnable can read it.
		final String ip = getAreaVpnIpAndHost();
		// 在子线程中解析vpn主机地址
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					m_iAddr = InetAddress.getByName(ip);
					Log.i("TAG", "ip Addr is : "
							+ m_iAddr.getHostAddress());
				} catch (UnknownHostException e) { 
					e.printStackTrace(); 
				}
			}
		});
		t.start();
		try {
			// join also makes the worker's write to m_iAddr visible here; if the wait is
			// interrupted, m_iAddr may still be null and the null check below returns false.
			t.join();
		} catch (InterruptedException e) { 
			e.printStackTrace(); 
		}

		// An unresolvable host leaves m_iAddr null, because UnknownHostException is caught inside
		// the worker.
		if (m_iAddr == null || m_iAddr.getHostAddress() == null) {
			Log.d("TAG", "vpn host error");
			return bRet;
		}

		// vpn初始化, 端口443
		long addr = VpnCommon.ipToLong(m_iAddr.getHostAddress());
		int port = 443;
		if (!sfAuth.vpnInit(addr, port)) {
			Log.d("TAG", "vpn init fail, errno is " + sfAuth.vpnGeterr());
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 进行VPN登陆
	 * 
	 * @param name
	 *            用户名
	 * @param passwd
	 *            密码
	 * @param type
	 *            认证方式 0证书 1用户名密码
	 * @return true成功 false失败
	 */
	public boolean doVpnLogin(String name, String passwd, int type) {
		// Login uses a different SDK object from the one initSslVpn set up; initSslVpn is expected
		// to succeed before this is called.
		SangforNbAuth sForward = SangforNbAuth.getInstance_2();

		switch (type) {
		// Type 1 sends the name and password as login parameters, then calls vpnLogin(1).
		case 1:
			// 用户名密码认证
			sForward.setLoginParam("NamePasswordAuth.name",name);
			sForward.setLoginParam("NamePasswordAuth.password",passwd);


			ret = sForward.vpnLogin(1);
			Log.d(CommActivity.class.getSimpleName(),
					"vpn init fail, errno is " + sForward.vpnGeterr());
			break;
		// Type 0 ignores both arguments and logs in with a certificate file at a fixed SD card
		// path and a fixed password.
		case 0:
			// 证书认证
			sForward.setLoginParam(
					"CertAuth.Certs.PassWord", "P12_PASSWORD");
			sForward.setLoginParam(
					"CertAuth.Certs.P12File",
					"/sdcard/csh/csh.p12");
			ret = sForward.vpnLogin(0);
			break;
		default:
			Log.w("default authType", "default authType " + type);
			break;
		}
		if (ret) {
			Log.i("default authType", "success to call login method");
		} else {
			Log.i("default authType", "fail to call login method");
		}
		// Also kept in the static ret, so other code can read the last login result.
		return ret;
	}

	/**
	 * 获取Android_Id
	 * 
	 * @return String
	 */
	public String getAndroidID() {
		// Reads the device's ANDROID_ID setting from Settings.Secure.
		return Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 判断手机的网络状态是否正常
	 * 
	 * @param context
	 * @return boolean
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context, when there is no active network, or when the active
		// one reports it is not available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 测试网络是否可以上网
	 * 
	 * @param strIp
	 * @return boolean
	 */
	public boolean isNetworkPing(String strIp) {
		// Runs the system ping binary for one echo; exit status 0 counts as reachable, and any
		// other status, an IOException or an interruption returns false.
		boolean isP = false;
		String mPingIpAddrResult = "";
		try {
			Process p = Runtime.getRuntime()
					.exec(new String[] { "ping", "-c", "1", String.valueOf(strIp) });
			int status = p.waitFor();
			if (status == 0) {
				mPingIpAddrResult = "Fail: IP addr not scusss";
				isP = true;
			} else {
				mPingIpAddrResult = "Fail: IP addr not reachable";
				isP = false;
			}

		} catch (IOException e) {
			mPingIpAddrResult = "Fail: IOException";
		} catch (InterruptedException e) {
			mPingIpAddrResult = "Fail: InterruptedException";
		}
		Log.i("拨vpn", mPingIpAddrResult);
		return isP;
	}

	/**
	 * 将非ASCII字符按UTF-8编码为%XX形式
	 * 
	 * @param text
	 * @return
	 */
	public String Utf8URLencode(String text) {
		// Non-ASCII characters are percent-encoded in UTF-8 bytes, for example "中" becomes
		// "%E4%B8%AD", while ASCII characters stay as they are.
		StringBuffer result = new StringBuffer();
		int i;
		// Characters 0 to 127 are copied unchanged, including space, '%' and '&'. Only higher
		// characters are percent-encoded. For example, '中' (U+4E2D) has the UTF-8 bytes E4 B8 AD
		// and becomes "%E4%B8%AD".
		for (i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0 && c <= 127) {
				result.append(c);
			} else {
				// If getBytes throws, the array stays empty and the character is dropped from the
				// output.
				byte[] b = new byte[0];
				try {
					// Each char is encoded on its own, so a character outside the Basic
					// Multilingual Plane arrives as two lone surrogates, and Java replaces each
					// with '?', giving "%3F%3F".
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
				}

				int k;
				for (int j = 0; j < b.length; j++) {
					// Java bytes are signed: 0xE4 is read as -28, and adding 256 gives 228, which
					// prints as "E4". Every UTF-8 byte of a non-ASCII character is at least 0x80,
					// so the hex is always two digits.
					k = b[j];
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}

			}
		}
		return result.toString();
	}

	// 存放上传用的全局变量
	String strUploadURL = "";
	/**
	 * jsName1, fileName1 and strUploadURL hold the arguments of the most recent uploadFile call;
	 * mHandler and the retry dialog read them, so a second upload started before the first
	 * finishes replaces the values its retries use.
	 */
	String jsName1 = "";
	String fileName1 = "";
	/**
	 * Consecutive failures counted across all uploads; reset to 0 on success or when the retry
	 * dialog is shown.
	 */
	int upLoadNum = 0;

	/**
	 * 上传文件
	 * 
	 * @param uploadFile
	 *            绝对路径到文件名
	 * @param uploadUrl
	 *            保存路径
	 * @param fileName
	 *            保存的文件名
	 * @param jsName
	 *            上传结束后回调的js方法名
	 */
	public void uploadFile(final String uploadFile, final String uploadUrl,
			final String fileName, final String jsName) {
		// The request always goes to the fixed address in RequestURL; uploadUrl and fileName only
		// build the savePath form field, e.g. "docs" and "a.jpg" give "/docs/a.jpg".
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				OutputStream out = null;
				DataInputStream in = null;
				try {
					// 获取相关的访问地址和命名
					strUploadURL = uploadUrl;
					jsName1 = jsName;
					fileName1 = fileName;
					String RequestURL = "http://10.32.186.103:8088/upload/upload.action";

					URL url = new URL(RequestURL);
					File targetFile = new File(uploadFile);

					Log.d("targetFile", targetFile.length() + "");

					// The boundary must not occur inside the file bytes, or the server will split
					// the body there.
					String BOUNDARY = "---------7d4a6d158c9"; // 数据分隔线
					String MULTIPART_FORM_DATA = "multipart/form-data";

					conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true); // 允许输出
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST"); // Post方式
					conn.setRequestProperty("connection", "Keep-Alive");
					conn.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
					conn.setRequestProperty("Charsert", "UTF-8");
					conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
							+ "; boundary=" + BOUNDARY);

					// 设置超时
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(30000);
					// 建立链接
					conn.connect();

					// The body is a savePath text part, then a file part named risenUpload with
					// the raw file bytes, then the closing boundary.
					out = new DataOutputStream(
							conn.getOutputStream());

					// The leading CRLF ends the file bytes; the trailing "--" after the boundary
					// marks the end of the multipart body.
					byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n")
							.getBytes();// 定义最后数据分隔线
					String filePath = "/" + uploadUrl + "/" + fileName;
					// 文本字段用"--"+BOUNDARY+"\r\n后加"Content-Disposition: form-data;
					// name=""+key(后台需要的key值一定要对应)+"";文本内容??“\r\n”+"--"+BOUNDARY+“\r\n”
					String p1 = "Content-Disposition: form-data;name=\"risenUpload\";filename=\""
							+ targetFile.getName() + "\"\r\n";
					// Encoded as UTF-8, so a non-ASCII file name or save path is sent as UTF-8
					// bytes in the part headers.
					byte[] data = ("--"
							+ BOUNDARY
							+ "\r\n"
							+ "Content-Disposition: form-data; name=\"savePath\"\r\n\r\n"
							+ filePath + "\r\n" + "--"
							+ BOUNDARY
							+ "\r\n"
							+ p1
							+ "Content-Type:application/octet-stream"
							+ "\r\n\r\n").getBytes("UTF-8");

					// 写入数据
					out.write(data);
					in = new DataInputStream(
							new FileInputStream(targetFile));

					// 每次存储的字节大小
					byte[] bufferOut = new byte[1024];

					// 标识读取的文件数据长度
					int bytes = 0;
					// Copies the file in 1024-byte chunks; read returns -1 at the end of the file.
					while ((bytes = in.read(bufferOut)) != -1) {
						// 向服务器写文件
						out.write(bufferOut, 0, bytes);
					}

					// Closed here and again in finally; the second close has no further effect.
					in.close();

					out.write(end_data);
					out.flush();
					out.close();

					// Response codes map to mHandler messages: 500 gives 2, 404 gives 3, 200 gives
					// 0, any other code with an error body gives 4, and everything else gives 5.
					Log.e("getErrorStream", conn.getErrorStream() + "");
					// 服务器返回错误码500
					if (conn.getResponseCode() == 500) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = uploadFile;
						mHandler.sendMessage(msg);
					} else if (conn.getResponseCode() == 404) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = uploadFile;
						mHandler.sendMessage(msg);
					} else if (conn.getResponseCode() == 200) {
						// 服务器返回OK，上传文件成功
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line;
						// The response body is only printed, not parsed, so any 200 reply counts
						// as success.
						while ((line = reader.readLine()) != null) {
							System.out.println(line);
						}

						Message msg = new Message();
						msg.what = 0;
						msg.obj = "上传成功";
						mHandler.sendMessage(msg);
						// Set on this worker thread while mHandler reads the message on the main
						// thread.
						isSuesses = true;
					} else if (conn.getErrorStream() != null) {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = uploadFile;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();

						msg.what = 5;
						msg.obj = uploadFile;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Every exception, including a missing file, a bad URL or a 30-second timeout,
					// is reported as message 1.
					Log.i("uploadFile", e.toString());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = uploadFile;
					mHandler.sendMessage(msg);
				} finally {
					// Runs on both success and failure paths, closing the streams and
					// disconnecting even when an exception escaped.
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();

	}

	/*
	 * 显示表单--错误异常提示
	 */
	private void showDialog(String msg, final String strImgURL) {
		// Used only by mHandler after the fourth consecutive failure; the retry button starts a
		// fresh upload with the shared fields, and since upLoadNum was reset, that upload gets
		// three more automatic retries.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("提示");
		alertDialog.setMessage(msg);

		alertDialog.setButton("重试", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 重新上传后关闭当前弹框
				uploadFile(strImgURL, strUploadURL, fileName1, jsName1);
				dialog.dismiss();
			}
		});

		alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 关闭当前弹框
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * 保存xmpp的userName名字
	 * 
	 * @param userName
	 */
	public void setSpXmppUserName(String userName) {
		// getSharedPreferences returns the same instance for "User", so spUser sees this value
		// once commit returns.
		SharedPreferences.Editor editor2 = getSharedPreferences("User", 0).edit();
		editor2.putString("UserName", userName);
		editor2.commit();
	}
	/**
	 *保存pushUrl推送地址
	 * @param url
	 */
	public void setUrl(String url){
    	// Goes into the Area file, which setSharedPreferencesXml never clears, so pushUrl survives
    	// area switches.
    	SharedPreferences.Editor spArea = getSharedPreferences("Area", 0).edit();
    	spArea.putString("pushUrl", url);
    	spArea.commit();
    }

	/**
	 * 获取保存xmpp的userName名字
	 * 
	 * @return String
	 */
	public String getSpXmppUserName() {
		return spUser.getString("UserName", "");
	}

	/**
	 * 设置xml数据文件----切换地区
	 * 
	 * @param areaCode
	 */
	public void setSharedPreferencesXml(int areaCode) {
		// 创建一个地区文档，存放键值对
		SharedPreferences sharedPreferences = getSharedPreferences("Area", 0);
		// 实例化Editor对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 判断创建的是什么地区的xml文档
		switch (areaCode) {
		// Each branch puts its own set of keys and commits; nothing is cleared first, so keys a
		// branch skips keep earlier values, and an unknown code writes nothing. YIWUCODE and
		// CHUNANCODE are not static, but as final fields with constant initialisers they still
		// count as constants and can be used as case labels.
		case YIWUCODE:
			// 地区代码
			editor.putInt("AreaCode", YIWUCODE);
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"file:///android_asset/ywlogin.html");
			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "dbYiWu");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbYiWu1");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");

			// vpn ip地址
			editor.putString("AreaVpnIpAndHost", "203.0.113.1");
			// vpn 用户名
			editor.putString("AreaVpnUserName", "vpnuser01");
			// vpn 密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿
			editor.putString("AreaPhoneBookUrl",
					"http://203.0.113.2:80/pt/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿点击详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://203.0.113.2:80/pt/public/service/getAccountRelevanceOrgPath.action");

			// commit writes to disk synchronously on the calling thread, which is the main thread
			// when called from onCreate; its boolean result is ignored.
			editor.commit();
			break;
		// Uses the same database name as JIANGGANCODE but a different folder, dbLanXi2 instead of
		// dbLanXi1.
		case LANXICODE:
			// 地区代码
			editor.putInt("AreaCode", LANXICODE);
			// 程序的名称
			editor.putString("AreaApkName", "syletro_mobile_yh.apk");

			// 登陆网址
			editor.putString("AreaLoginUrl",
					"http://172.24.144.11/lxweb/public/mobile/login/preLogin.action");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");
			// 程序更新地址
			editor.putString("AreaUpdateApp",
					"http://172.24.144.11/lxweb/public/getmobileid/getSecretary.action?"
							+ "phonetype=android&version=203.0.113.3");

			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "dbLanXi1");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbLanXi2");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");

			// sqlite数据库名字
			editor.putString("AreaSqliteName", "lanxi.db");
			// vpn IP和host地址
			editor.putString("AreaVpnIpAndHost", "203.0.113.3");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser02");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿(兰溪)
			editor.putString("AreaPhoneBookUrl",
					"http://172.24.144.20/pt/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿(兰溪)点击详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://172.24.144.20/pt/public/service/getAccountRelevanceOrgPath.action");

			editor.commit();
			break;
		// The VPN entry is a host name, resolved through DNS by initSslVpn.
		case YUYAOCODE:
			// 地区代码
			editor.putInt("AreaCode", YUYAOCODE);

			// 登陆网址
			editor.putString("AreaLoginUrl",
					"file:///android_asset/yuyao_login.html");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl",
					"http://172.19.151.107:8086/upload/upload.action");
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");

			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "dbYuYao");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbYuYao1");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");

			// sqlite数据库名字
			editor.putString("AreaSqliteName", "yuyao.db");
			// vpn IP和host地址
			editor.putString("AreaVpnIpAndHost", "vpn-a.example");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser03");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿(余姚)
			editor.putString("AreaPhoneBookUrl",
					"http://172.19.151.104/pt/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿(余姚)点击详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://172.19.151.104/pt/public/service/getAccountRelevanceOrgPath.action");

			editor.commit();
			break;
		// The branch onCreate applies on every launch.
		case YUHANGCODE:
			// 地区代码
			editor.putInt("AreaCode", YUHANGCODE);
			// 登陆网址
			editor.putString("AreaLoginUrl",
			"file:///android_asset/APPMoblie/login.html");
			// 程序更新地址
			editor.putString(
					"AreaUpdateApp",
					"http://10.32.186.103/esoa/MobileCenter/MobileCenter.nsf/versionUpdate?OpenAgent&appid=android_mobile_01");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl",
					"http://10.32.186.103:8088/upload/upload.action");
			// Several other branches store the same apk name.
			editor.putString("AreaApkName", "syletro_mobile_yh.apk");

			editor.putString("AreaLastSqlitePath", "dbYuhang4");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbYuhang5");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");

			editor.putString("AreaSqliteName", "yuhang.db");

			editor.putString("AreaVpnIpAndHost", "vpn-b.example");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser04");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿(余杭)
			editor.putString("AreaPhoneBookUrl",
					"http://10.32.184.172/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿(余杭)点击详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://10.32.184.172/public/service/getAccountToJson.action");

			editor.commit();
			break;
		// Writes neither AreaLastSqlitePath nor AreaApkName, so both keep whatever value an
		// earlier area left.
		case GUOTUCODE:
			// 地区代码
			editor.putInt("AreaCode", GUOTUCODE);
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"http://192.168.102.253/domcfg.nsf/MobileLoginform?readform");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");

			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbGuoTu");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");
			// 数据库sqlite名字
			editor.putString("AreaSqliteName", "guotu.db");

			// vpn信息
			editor.putString("AreaVpnIpAndHost", "203.0.113.4");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser05");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿
			editor.putString("AreaPhoneBookUrl", "");
			// 电话簿详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl", "");

			editor.commit();
			break;
		// Shares AreaSqliteName "lanxi.db" with LANXICODE but uses folder dbLanXi1, so the two
		// database files do not overwrite each other.
		case JIANGGANCODE:
			// 地区代码
			editor.putInt("AreaCode", JIANGGANCODE);

			// 程序的名称
			editor.putString("AreaApkName", "syletro_mobile_yh.apk");
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"http://10.2.32.224:8200/public/mobile/login/preLogin.action");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");
			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "dbLanXi");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbLanXi1");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");
			// 数据库名字

			editor.putString("AreaSqliteName", "lanxi.db");

			// vpn信息
			editor.putString("AreaVpnIpAndHost", "203.0.113.5");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser06");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿
			editor.putString("AreaPhoneBookUrl",
					"http://10.2.32.226/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿点击详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://10.2.32.226/public/service/getAccountRelevanceOrgPath.action");

			editor.commit();
			break;
		// AreaCode is put partway through the branch; the order of puts does not matter because
		// commit applies them all together.
		case QIANJINGJDCODE:
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 登陆网址

			editor.putString("AreaLoginUrl",
					"http://10.32.127.98/domcfg.nsf/mobilelogin?readform");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");

			// 程序的名称
			editor.putString("AreaApkName", "syletro_mobile_yh.apk");
			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "dbYuhang4");

			// 地区代码
			editor.putInt("AreaCode", QIANJINGJDCODE);

			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbGuoTu");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");
			// 数据库sqlite名字
			editor.putString("AreaSqliteName", "guotu.db");

			// vpn信息
			editor.putString("AreaVpnIpAndHost", "");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "");
			// vpn password密码
			editor.putString("AreaVpnPassword", "");

			// 电话簿
			editor.putString("AreaPhoneBookUrl", "");
			// 电话簿详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl", "");

			editor.commit();
			break;
		// One of only two branches that set AreaLable.
		case FUYANGCODE:
			// 地区代码
			editor.putInt("AreaCode", FUYANGCODE);
			editor.putString("AreaLable", "富阳移动办公");

			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"http://oa-c.example/domcfg.nsf/MobileLoginForm?ReadForm");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");

			// 程序名称和数据库路径名称
			editor.putString("AreaApkName", "syletro_mobile_yh.apk");
			editor.putString("AreaLastSqlitePath", "dbYuhang4");
			// CHUNANCODE uses the same dbFuyang folder, but a different database file name.
			editor.putString("AreaSqlitePath", "dbFuyang");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");
			// 数据库sqlite名字
			editor.putString("AreaSqliteName", "fuyang.db");

			// vpn信息
			editor.putString("AreaVpnIpAndHost", "203.0.113.6");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser07");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿
			editor.putString("AreaPhoneBookUrl", "");
			// 电话簿详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl", "");

			editor.commit();
			break;

		// Shares the dbFuyang folder with FUYANGCODE; the files differ by name, chunan.db against
		// fuyang.db.
		case CHUNANCODE:
			// 地区代码
			editor.putInt("AreaCode", CHUNANCODE);
			editor.putString("AreaLable", "淳安移动办公");

			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"http://10.33.253.54:8001/public/mobile/login/preLogin.action");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");

			// 程序名称和数据库路径名称
			editor.putString("AreaApkName", "syletro_mobile_yh.apk");
			editor.putString("AreaLastSqlitePath", "dbYuhang4");
			editor.putString("AreaSqlitePath", "dbFuyang");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");
			// 数据库sqlite名字
			editor.putString("AreaSqliteName", "chunan.db");

			// vpn信息
			editor.putString("AreaVpnIpAndHost", "vpn-d.example");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser08");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿(淳安)
			editor.putString("AreaPhoneBookUrl",
					"http://10.33.253.53/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿(淳安)点击详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://10.33.253.53/public/service/getAccountRelevanceOrgPath.action");

			editor.commit();
			break;

		// The database folder, its file name and the last path are all the same value here.
		case XIHUCODE:
			// 地区代码
			editor.putInt("AreaCode", XIHUCODE);
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"file:///android_asset/xihu/xhlogin.html");
			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "xihusqlite");
			// sqlite数据库名字
			editor.putString("AreaSqliteName", "xihusqlite");
			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "xihusqlite");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");

			// vpn IP和host地址
			editor.putString("AreaVpnIpAndHost", "");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "");
			// vpn password密码
			editor.putString("AreaVpnPassword", "");

			// 电话簿
			editor.putString("AreaPhoneBookUrl",
					"http://203.0.113.7:8080/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://203.0.113.7:8080/public/service/getAccountRelevanceOrgPath.action");

			editor.commit();
			break;
		// Has no break, so control falls into default, which only breaks; the effect is the same
		// as with a break.
		case GONGSHUCODE:
			// 地区代码
			editor.putInt("AreaCode", GONGSHUCODE);
			// 登陆网址
			editor.putString("AreaLoginUrl",
					"file:///android_asset/gongshu/xhlogin.html");
			// 最后一次存放数据库的地址
			editor.putString("AreaLastSqlitePath", "dbYiWu");

			// 上传图片的地址
			editor.putString("AreaUploadImgUrl", "");
			// 程序更新地址
			editor.putString("AreaUpdateApp", "");
			// 地区数据库路径名称
			editor.putString("AreaSqlitePath", "dbYiWu1");
			// sqlite数据库名字
			editor.putString("AreaSqliteName", "gongshudb.db");
			// 图片存放路径
			editor.putString("AreaPicPath", "MyDownload");

			// vpn IP和host地址
			editor.putString("AreaVpnIpAndHost", "203.0.113.8");
			// vpn name用户名
			editor.putString("AreaVpnUserName", "vpnuser09");
			// vpn password密码
			editor.putString("AreaVpnPassword", "VPN_PASSWORD");

			// 电话簿
			editor.putString("AreaPhoneBookUrl",
					"http://203.0.113.9:8090/pt/public/service/findChildrenOrgMixedAccount.action?");
			// 电话簿详细信息的url地址
			editor.putString("AreaPhoneBookDetailUrl",
					"http://203.0.113.9:8090/pt/public/service/getAccountRelevanceOrgPath.action");

			editor.commit();
		default:
			break;
		}
	}

	/**
	 * 删除文件(文件或文件夹)
	 * 
	 * @param file
	 */
	public void delFile(File file) {
		// Deletes depth first: a directory's children go first because File.delete fails on a
		// non-empty directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				// listFiles returns null on an I/O error, in which case only the directory itself
				// is attempted, which fails if it still has entries.
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						delFile(files[i]);
					}
				}
			}
			// For a plain file this is a second delete; it returns false and changes nothing.
			file.delete();
		}
	}

	/**
	 * 获取本应用收发的总流量(KB)
	 * 
	 * @return 总流量
	 */
	public long getPackageManagerInfo() {
		// Adds the bytes received and sent by the app's uid and returns whole kilobytes.
		long flow = 0;
		android.content.pm.PackageInfo info = null;
		try {
			info = getPackageManager()
					.getPackageInfo("com.example.syletro_mobile_yh",
							PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		int uId = info.applicationInfo.uid;
		long RxBytes = TrafficStats.getUidRxBytes(uId);// 接收
		long txBytes = TrafficStats.getUidTxBytes(uId);// 发送
		// TrafficStats returns -1 (UNSUPPORTED) when per-uid counts are not available, in which
		// case the result is 0.
		if (RxBytes >= 0 && txBytes >= 0) {
			flow = RxBytes + txBytes;// 总流量
		}
		// flow / 1024 is integer division, so it rounds down before BigDecimal sees it: 3000 bytes
		// gives 2.
		BigDecimal b = new BigDecimal(flow / 1024);
		flow = b.setScale(2, BigDecimal.ROUND_HALF_UP).longValue();
		return flow;
	}

	/**
	 * title is a count placed into the text, e.g. "3" gives "您有3条待办事项"; position is the
	 * notification id, so a later call with the same position replaces the earlier notification.
	 */
	@SuppressWarnings("deprecation")
	public void notifiActionManager(String title, int position) {
		// 获取系统的通知
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.gongshu_icon;
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();
		String contentTitle = "您有" + title + "条待办事项";
		String contentText = contentTitle;
		Intent notificationIntent = new Intent(context,
				WebClientYHangActivity.class);
		notificationIntent.putExtra("jsType", 0);
		// All these notifications share request code 100, and FLAG_UPDATE_CURRENT updates the
		// extras of one PendingIntent, so every notification opens WebClientYHangActivity with
		// jsType 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 100,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 使用builder模式创建通知
		Notification notification = new Notification.Builder(this)
				.setTicker("显示于屏幕顶端状态栏的文本").setSmallIcon(icon)
				.setContentIntent(contentIntent).setContentTitle(contentTitle)
				.setContentText(contentText).build();
		notification.sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The flags are OR-ed into defaults so that lights and vibration are added without
		// removing each other.
		notification.defaults |= Notification.DEFAULT_LIGHTS;// 默认灯闪烁
		notification.defaults |= Notification.DEFAULT_VIBRATE;// 默认震动
		mNotificationManager.notify(position, notification);

	}

	/**
	 * 显示表单
	 */
	public void showDialog(String msg) {
		// Confirming the dialog kills the app's own process, so it is used for conditions the app
		// does not recover from.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// 设置表单标题
		alertDialog.setTitle(getStr(R.string.tsxxtz));
		// 表单内容
		alertDialog.setMessage(msg);
		// 设置确认按钮
		alertDialog.setButton(getStr(R.string.tsqd),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 关闭当前弹框并结束进程
						dialog.dismiss();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);

					}
				});

		// 如果不加alertDialog.show()是不显示的
		alertDialog.show();
	}

	/**
	 * The receiver is registered only while the screen is resumed; onPause must unregister it, or
	 * the next onResume's registerReceiver would leave the receiver registered twice.
	 */
	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("XmppOfflineService");
		registerReceiver(broadcast, intentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Throws IllegalArgumentException if the receiver is not registered, so this has to stay
		// paired with the registration in onResume.
		unregisterReceiver(broadcast);
		super.onPause();
	}

	/*
	 * 定义一个广播
	 */
	public class Broadcast extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog shows only when the "isFile" extra is "0"; confirming it ends the process
			// through showDialog.
			if (intent.getAction().equals("XmppOfflineService")
					&& intent.getStringExtra("isFile").equals("0")) {
				showDialog(getStr(com.example.TCLibrary.R.string.xmppnyzqtdfdl));
			}
		}
	}

	/**
	 * A plain holder of six string fields with getters and setters.
	 */
	class Info {
		private String fullname;

		private String username;

		private String chineseName;

		private String identifyNo;

		private String os;

		private String kind;

		public String getFullname() {
			return fullname;
		}

		public void setFullname(String fullname) {
			this.fullname = fullname;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getChineseName() {
			return chineseName;
		}

		public void setChineseName(String chineseName) {
			this.chineseName = chineseName;
		}

		public String getIdentifyNo() {
			return identifyNo;
		}

		public void setIdentifyNo(String identifyNo) {
			this.identifyNo = identifyNo;
		}

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}

		public String getKind() {
			return kind;
		}

		public void setKind(String kind) {
			this.kind = kind;
		}

	}

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and can touch the
	 * WebView and dialogs. Code 0 means success; codes 1 to 5 are the failure kinds uploadFile
	 * sends.
	 */
	class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 网络上传成功后刷新前台文件界面

			case 0:

				upLoadNum = 0;
				// jsName1 is pasted into the script, so it must be the name of a global JavaScript
				// function in the loaded page.
				_WEBVIEW.loadUrl("javascript:" + jsName1 + "('true')");
				break;

			// 上传异常
			case 1:
				// Worked count: the first three failures raise upLoadNum to 1, 2 and 3 and each
				// starts a new upload; the fourth reaches 4, resets it to 0 and shows the dialog.
				// That is one attempt plus three automatic retries.
				upLoadNum++;
				if (upLoadNum >= 4) {
					// 异常后退出循环网络设置为0次,弹出提示框点击继续上传,或点击取消
					upLoadNum = 0;
					showDialog("上传失败,是否重试?", msg.obj + "");
				} else {
					uploadFile(msg.obj + "", strUploadURL, fileName1, jsName1);
				}
				// The 'false' callback runs on every failure, including ones that are followed by
				// an automatic retry.
				_WEBVIEW.loadUrl("javascript:" + jsName1 + "('false')");
				break;
			case 2:
				// Server answered 500; handled with the same retry rule as case 1.
				upLoadNum++;
				if (upLoadNum >= 4) {
					// 异常后退出循环网络设置为0次,弹出提示框点击继续上传,或点击取消
					upLoadNum = 0;
					showDialog("系统错误,是否重试?", msg.obj + "");
				} else {
					uploadFile(msg.obj + "", strUploadURL, fileName1, jsName1);
				}

				_WEBVIEW.loadUrl("javascript:" + jsName1 + "('false')");
				break;



			case 3:

				// Server answered 404; handled with the same retry rule.
				upLoadNum++;
				if (upLoadNum >= 4) {
					// 异常后退出循环网络设置为0次,弹出提示框点击继续上传,或点击取消
					upLoadNum = 0;
					showDialog("网络错误,是否重试?", msg.obj + "");
				} else {
					uploadFile(msg.obj + "", strUploadURL, fileName1, jsName1);
				}

				_WEBVIEW.loadUrl("javascript:" + jsName1 + "('false')");
				break;
			// 4 与文件写入异常
			case 4:
				// A response code other than 200, 404 or 500 that came with an error body.
				upLoadNum++;
				if (upLoadNum >= 4) {
					// 异常后退出循环网络设置为0次,弹出提示框点击继续上传,或点击取消
					upLoadNum = 0;
					showDialog("文件写入错误,是否重试?", msg.obj + "");
				} else {
					uploadFile(msg.obj + "", strUploadURL, fileName1, jsName1);
				}
				_WEBVIEW.loadUrl("javascript:" + jsName1 + "('false')");
				break;
			case 5:
				// Any remaining response, with no error body.
				upLoadNum++;
				if (upLoadNum >= 4) {
					// 异常后退出循环网络设置为0次,弹出提示框点击继续上传,或点击取消
					upLoadNum = 0;
					showDialog("未知错误,是否重试?", msg.obj + "");
				} else {
					uploadFile(msg.obj + "", strUploadURL, fileName1, jsName1);
				}
				_WEBVIEW.loadUrl("javascript:" + jsName1 + "('false')");
				break;
			}
		}
	}
}
