/*
 * Downloads a file on a background thread into a folder, naming it from the URL-decoded last path
 * segment of the URL. downloadFileSingle makes the folder and starts a DownloadFileThread. That
 * thread refuses names that resolve outside the folder and reports an already present file at
 * once. Otherwise it streams the body to disk, sending ordered "DownLoad" broadcasts with the
 * percentage. While copying it sits in hashmapThread under its thread name, so other code can
 * reach it and set isCance to stop it and delete the partial file.
 */
package com.syletro.util;

import android.content.Context;
import android.content.Intent;

import com.syletro.core.CommActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFile {
	/**
	 * Shared by every instance, keyed by worker thread name; an entry exists only while that
	 * thread copies bytes.
	 */
	public static ConcurrentHashMap<String, Thread> hashmapThread = new ConcurrentHashMap<String, Thread>();
    Context context;
    Intent downLoadIntent;
    /**
     * Decoded file name, written by the worker thread and shared by every thread started from the
     * same DownloadFile.
     */
    String fn;
    boolean isSuccess=false;
	public class DownloadFileThread extends Thread {
		String singleURL;
		String savePath;
		/**
		 * Checked before each read; volatile so a write from another thread reaches the copy loop.
		 */
		public volatile boolean isCance ;
		Context context;

		public DownloadFileThread(String singleURL, String savePath,Context context) {
			this.isCance=false;
			this.singleURL = singleURL;
			this.savePath = savePath;
			this.context=context;
		}

		@Override
		public void run() {
			try {
				HttpGet httpRequest = new HttpGet(singleURL);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse;
				try {
					httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						long longLength = httpEntity.getContentLength();
						OutputStream bos = null;
						int readLength = 0;
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						InputStream is = httpEntity.getContent();
						int length = 0;
						//获取文件名称
						String anchor =singleURL.substring(singleURL.lastIndexOf("/") + 1);
						try {
							fn=URLDecoder.decode(anchor,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String filePath=savePath+"/"+fn;
						File myCaptureFile = new File(filePath);
						// A decoded %2F can put separators back into the name; "..%2Fx" under
						// "/sdcard/dl" resolves to "/sdcard/x" and is refused before any file is
						// opened.
						if (!isInsideFolder(new File(savePath + "/"), myCaptureFile)) {
							is.close();
							throw new IOException("Invalid file name: " + fn);
						}

						downLoadIntent=new Intent();
						if(myCaptureFile.exists()){
							//此文件已经存在
							downLoadIntent.setAction("DownLoad");
							downLoadIntent.putExtra("msg", String.valueOf(100));
							downLoadIntent.putExtra("exists", "true");
							// Text after the last dot, e.g. "pdf" for "a.pdf", or the whole name
							// when there is no dot.
							downLoadIntent.putExtra("type",fn.substring(fn.lastIndexOf(".") + 1));
							downLoadIntent.putExtra("fn", fn);
							context.sendOrderedBroadcast(downLoadIntent, null);
							is.close();
							return;
						}
						hashmapThread.put(Thread.currentThread().getName(),(DownloadFileThread)this);
						bos = new FileOutputStream(myCaptureFile);
						try {
						// The same Intent is reused, so extras such as filepath stay on later
						// broadcasts.
						while (((length = is.read(buffer)) != -1)&&!isCance) {

							bos.write(buffer, 0, length);

							readLength += length;
								if (longLength > 0) {
									// Float division then truncation, so 2047 of 2048 bytes gives
									// 99 and only the final chunk reaches the 100 branch; with an
									// unknown length (-1) nothing is broadcast.
									int mulPro = (int) ((float) readLength / longLength * 100);

									if (mulPro < 100) {
										if(!isCance){
											downLoadIntent.setAction("DownLoad");
											downLoadIntent.putExtra("filepath", filePath);
											downLoadIntent.putExtra("msg", String.valueOf(mulPro));
											downLoadIntent.putExtra("isCance", isCance);
											downLoadIntent.putExtra("time", System.currentTimeMillis());
											context.sendOrderedBroadcast(downLoadIntent, null);
										}
									} else {
										if(!isCance){
											downLoadIntent.setAction("DownLoad");
										}
										downLoadIntent.putExtra("msg", String.valueOf(mulPro));
										downLoadIntent.putExtra("type",fn.substring(fn.lastIndexOf(".") + 1));
										downLoadIntent.putExtra("fn", fn);
										downLoadIntent.putExtra("isCance", isCance);
										downLoadIntent.putExtra("time", System.currentTimeMillis());
										context.sendOrderedBroadcast(downLoadIntent, null);
									}
									// Pauses 50 ms per 1 KB chunk of a known-length body, which
									// also limits the broadcast rate.
									Thread.sleep(50);
								}
							}
						if(isCance){
							if(myCaptureFile.exists()){
								myCaptureFile.delete();
								hashmapThread.remove(Thread.currentThread().getName());
							}
						}
						hashmapThread.remove(Thread.currentThread().getName());
						} catch (IOException e) {
							// Deletes the partial file on a read or write failure, then rethrows
							// to the outer catch, which only logs.
							myCaptureFile.delete();
							throw e;
						} finally {
							bos.close();
							is.close();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Canonical paths resolve ".." and links; the trailing separator stops "/data/dl2/x" from
	 * matching folder "/data/dl".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	public void downloadFileSingle(String singleURL,String savePath,Context context) {
    	this.context=context;
    	new CommActivity();
		File path = new File(savePath);
		if(!path.exists()){
			// mkdir creates just the last level, so the parent of savePath must exist.
			path.mkdir();
		}
		final DownloadFileThread d = new DownloadFileThread(
				singleURL, savePath,context);
		d.start();
	}
}
