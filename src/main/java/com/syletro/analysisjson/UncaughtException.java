/*
 * Installs a process-wide crash handler that shows a toast, writes the exception summary to a text
 * file on external storage, and then kills the process. init must run first so the handler has a
 * Context and the previous default handler. A later call to sendCrashReportsToServer(Context)
 * reads the saved file, uploads it through TheardUtil for one area, and deletes it.
 */
package com.syletro.analysisjson;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.syletro.core.CommActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义UncaughtException<br>
 * 普通类，使用单例模式创建<br>
 * 自定义崩溃捕获<br>
 * 
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	/** 系统默认的 UncaughtException 处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** UncaughtException处理类实例 */
	private static UncaughtException INSTANCE;

	private Context mContext;

	/** only private constructor */
	private UncaughtException() {
	}

	/** 获取实例 */
	public static UncaughtException getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new UncaughtException();
		}
		return INSTANCE;
	}

	/** 初始化方法 */
	public void init(Context ctx) {
		mContext = ctx;
		// The prior handler is captured before being replaced so uncaughtException can fall back
		// to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true on both of its return paths, so control goes to the else
		// branch.
		if(!handleException(ex) && mDefaultHandler != null){
			mDefaultHandler.uncaughtException(thread, ex);
		}else{
			try {
				// The 3000 ms pause gives the toast thread time to display before the process is
				// killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private boolean handleException(Throwable ex) {
		// 在这个方法里面 使用Toast提醒用户已经遇到意外，
		// 然后将崩溃信息保存到本地。
		if (ex == null) {
			return true;
		}
		
		// 在新线程中显示Toast
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on the posting thread; loop() then blocks this thread until
				// the process dies.
				Looper.prepare();
				Toast.makeText(mContext, "抱歉亲,程序出错啦:",
						Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		// Both branches only save locally; uploading happens later through
		// sendCrashReportsToServer(Context).
		if (NetWorkUtil.checkNetState(mContext)) {
			this.saveCrashInfoFile(ex);
		
		} else {
			saveCrashInfoFile(ex);		
		}
		NetWorkUtil.getCurrentNetType(mContext);
		return true;
	}

	private void sendCrashReportsToServer(String message) {
		try {
			// Reports are built and sent only when the device's area code is YUHANGCODE; for other
			// areas the message is dropped.
			if(DeviceInfo.getAreaCode(mContext) == CommActivity.YUHANGCODE){
				JSONObject params = new JSONObject();
				params.put("userName", "cs");
				params.put("chineseName", "测试");
				params.put("identifyNo", DeviceInfo.getAndroidID(mContext));
				params.put("os", DeviceInfo.getMobilePhoneModel());
				params.put("kind", "android"+DeviceInfo.getMobilePhoneRelease());
				params.put("net", NetWorkUtil.getCurrentNetType(mContext));
				params.put("logMsg",message);
				TheardUtil thUtil = new TheardUtil(TheardUtil.Method.IF_SAVEERROR, mContext, params, DeviceInfo.getAreaCode(mContext));
				// The listener ignores the response, so the upload is fire-and-forget.
				thUtil.setResultdata(new TheardUtil.ResultData() {
					
					@Override
					public void result(String result, TheardUtil.Method method) {
					}
				});
				thUtil.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储异常信息
	 * @param ex
	 */
	private void saveCrashInfoFile(Throwable ex) {
		String sdStatus = Environment.getExternalStorageState();
		if(sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)){
			try {
				// Stores the message, the localized message and the cause joined by commas, e.g.
				// "boom,boom,null" for an exception with no cause.
				String exception = ex.getMessage()+","+ex.getLocalizedMessage()+","+ex.getCause();			
				File SDFile = Environment.getExternalStorageDirectory();
				File destDir = new File(SDFile.getAbsolutePath()+"/oalog");
				if(!destDir.exists()){
					destDir.mkdir();
				}
				File myFile = new File(destDir + File.separator + "oa.txt");
				if(!myFile.exists()){
					myFile.createNewFile();					
				}
				// Opening without append overwrites the file, so only the latest crash is kept.
				FileOutputStream outputStream  = new FileOutputStream(myFile);
				outputStream.write(exception.getBytes());
				outputStream.close();			
			
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}


	/**
	 * 发送所有的异常崩溃信息给服务器
	 * @param ctx
	 */
	public void sendCrashReportsToServer(Context ctx) {
		// Connectivity is checked with mContext rather than ctx, so init must have been called.
		if(NetWorkUtil.checkNetState(mContext)){
			String strdata = getCrashReportFiles(ctx);
			if(strdata != null){
				this.sendCrashReportsToServer(strdata);
				File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/oalog"+"/oa.txt");
				// The file is deleted right after the upload thread starts, without waiting for
				// its response.
				myFile.delete();//发送给服务器后,删除文件
			}
		}
	}
	
	/**
	 * 获取手机报异常的数据
	 * @param ctx
	 * @return
	 */
	private String getCrashReportFiles(Context ctx){
		String error = null;
		String sdStatus = Environment.getExternalStorageState();
		if(sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)){
			try {				
				File SDFile = Environment.getExternalStorageDirectory();
				File myFile = new File(SDFile.getAbsolutePath()+"/oalog"+"/oa.txt");
				if(myFile.exists()){
					//判断file是否存在
					byte[] bytes = new byte[1024];
					FileInputStream intputStream = new FileInputStream(myFile);
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					int len;
					while((len = intputStream.read(bytes)) != -1){
						arrayOutputStream.write(bytes, 0, len);						
					}	
					intputStream.close();
					arrayOutputStream.close();
					return new String(arrayOutputStream.toByteArray());
				}		
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return error;
	}
}
