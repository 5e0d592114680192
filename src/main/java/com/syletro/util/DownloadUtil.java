package com.syletro.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 带网页Cookie和User-Agent下载文件，保存到SD卡的dirName目录下
 */
public class DownloadUtil {

	/**
	 * 文件名取地址最后一段(解码后)，保存为 SD卡/dirName/文件名；下载完成或失败时提示
	 */
	public static void DownloadFile(final Context context, final String url,
			final String dirName, final String userAgent, final String cookie) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String msg;
				HttpClient client = new DefaultHttpClient();
				try {
					File dir = new File(Environment.getExternalStorageDirectory()
							.getPath() + dirName);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String fn = URLDecoder.decode(
							url.substring(url.lastIndexOf("/") + 1), "UTF-8");
					File file = new File(dir, fn);
					HttpGet get = new HttpGet(url);
					// 带上网页的登录信息
					if (cookie != null) {
						get.addHeader("Cookie", cookie);
					}
					if (userAgent != null) {
						get.addHeader("User-Agent", userAgent);
					}
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						try {
							OutputStream os = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[1024];
								int length;
								while ((length = is.read(buffer)) != -1) {
									os.write(buffer, 0, length);
								}
							} finally {
								os.close();
							}
						} finally {
							is.close();
						}
						msg = "下载完成：" + file.getPath();
					} else {
						msg = "下载失败";
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = "下载失败";
				} finally {
					client.getConnectionManager().shutdown();
				}
				final String text = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
