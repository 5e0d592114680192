/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK and opens the
 * system installer. Both upDate, a Volley request, and getVerCode, a TheardUtil query, read the
 * installed version first. Each calls doNewVersionUpdate when the server's number is higher.
 * Accepting calls downFile, which streams newVerURl to a fixed external-storage file with "Update"
 * progress broadcasts. It then posts finishDown to install or errorDown to show an error.
 * mContext, curVersionCode, curVersionName and newVerURl carry state between steps, so a check
 * must run before downFile.
 */
package com.syletro.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.syletro.analysisjson.TheardUtil;
import com.syletro.app.WebViewCustomYH;
import com.syletro.core.CommActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataVersion {
	/**
	 * Bound to the Looper of the constructing thread, which must have one, such as the main
	 * thread; the posted dialogs and the installer run there.
	 */
	private Handler handler = new Handler();
	RequestQueue mQueue;

	/**
	 * True when the last completed check found a newer version.
	 */
	boolean bl = false;
	double curVersionCode;
	double newVerCode;
	String newVerURl = "";
	private static final String TAG = "Updater";
	Context mContext;
	public String curVersionName;
	String newVerName;

	Intent downLoadIntent;

	/**
	 * Returns bl as it is when the request is queued; the listener sets it only when the response
	 * arrives later.
	 */
	public Boolean upDate(Context context, String url) {
		mContext = context;
		mQueue = Volley.newRequestQueue(mContext);
		getCurrentVersion();

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// "result" holds JSON as a string, parsed a second time for
							// versionCode and URL.
							String list = response.getString("result");
							JSONObject jsonObject = new JSONObject(list);
							newVerCode = Integer.parseInt(jsonObject
									.getString("versionCode"));
							newVerURl = jsonObject.getString("URL").toString();
							// E.g. installed 12 and server 13 opens the update dialog; equal
							// values do nothing.
							if (curVersionCode < newVerCode) {
								doNewVersionUpdate(newVerName);
								bl = true;
							} else {
								bl = false;
							}
							Log.e("TAG", "" + response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(jsonObjectRequest);
		return bl;
	}

	/**
	 * context must be a CommActivity, since it is cast for its area code; the query runs on the
	 * TheardUtil thread and hands its data to the callback.
	 */
	public void getVerCode(Context context, String string) {
		mContext = context;
		getCurrentVersion();
		JSONObject json = new JSONObject();
		try {
			json.put("phoneType", string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TheardUtil versionQuery = new TheardUtil(TheardUtil.Method.IF_GETSYSVERSION,
				context, json, ((CommActivity) context).getAreaCode());
		versionQuery.setResultdata(new TheardUtil.ResultData() {
			@Override
			public void result(String data, TheardUtil.Method fun) {
				try {
					JSONObject jsonobj = new JSONObject(data);
					// Read as a number, so a server 13 compares as 13.0 with the integer
					// versionCode: 12 < 13.0 offers the update.
					newVerCode = Double.parseDouble(jsonobj
							.getDouble("version") + "");
					newVerURl = jsonobj.getString("downloadURL").toString();
					newVerName = jsonobj.getString("version") + "";
				    Log.i("TEST", "upDate(Context context, String url)__" + newVerCode + "______" + curVersionCode);
					if (curVersionCode < newVerCode) {
						doNewVersionUpdate(newVerName);
						bl = true;
					} else {
						bl = false;
					}
					// Posted through handler for the UI thread; the up-to-date dialog shows only
					// when no update was found and WebViewCustomYH.help is set.
					handler.post(new Runnable(){

						@Override
						public void run() {
							if ((!bl) && WebViewCustomYH.help) {
								notNewVersionShow();
							}
						}
					});
					Log.i("TEST", "bl_____________" +bl);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		versionQuery.start();
	}

	/**
	 * Needs mContext, which upDate and getVerCode set first; if the package is not found, the
	 * previous values stay, zero on a fresh object.
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					"com.example.syletro_mobile_yh", 0);
			curVersionName = info.versionName;
			curVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Must run on a Looper thread; OK only closes it, and touching outside does not.
	 */
	public void notNewVersionShow() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(curVersionName);
		sb.append("\n");
		sb.append("已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();// 创建
		// 显示对话框
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void doNewVersionUpdate(String strName) {
		final StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(curVersionName);
		sb.append(", 发现新版本:");
		sb.append("apk优化");
		sb.append(", 是否更新?");
		// Posting to the main Looper lets the version callbacks call this from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downFile(newVerURl);
							}

						})
				.setNegativeButton("取消",
                        new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
                        	
                        }).create();
	
		// 显示对话框
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
			}
		});
	}

	/**
	 * Runs on a new thread; a non-200 status throws IOException and leads to errorDown, a finished
	 * copy to finishDown.
	 */
	public void downFile(final String url) {
		Log.e(TAG, "begin download file" + Environment.getExternalStorageDirectory() + "syletro_mobile_yh.apk");
		new Thread() {
			@Override
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				downLoadIntent=new Intent();
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("download failed: " + response.getStatusLine());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								"syletro_mobile_yh.apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024 * 1024];
						int ch = -1;
						int count = 0;

						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								// E.g. 3 MB of a 12 MB body gives 25; truncation means 100 appears
								// only once every byte has arrived. Both branches broadcast the
								// same; the second also logs.
								int mulPro = (int) (((float) count / length) * 100);
									if (mulPro < 100) {
										downLoadIntent.setAction("Update");
										downLoadIntent.putExtra("msg", String.valueOf(mulPro));
										mContext.sendOrderedBroadcast(downLoadIntent, null);
									}else{
										downLoadIntent.setAction("Update");
										downLoadIntent.putExtra("msg", String.valueOf(mulPro));
										mContext.sendOrderedBroadcast(downLoadIntent, null);
										Log.e(TAG, "finish download file");
									}

								// Sleeps only for known-length bodies; an interrupt is logged with
								// no error dialog or install.
								Thread.sleep(50);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (is != null) {
						is.close();
					}
					finishDown();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					errorDown();
				} catch (IOException e) {
					e.printStackTrace();
					errorDown();
				} catch (Exception e) {
					e.printStackTrace();
					errorDown();
				} finally {
					// A second close is harmless and covers the error paths.
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	public void finishDown() {
		handler.post(new Runnable() {
			@Override
			public void run() {

					update();

			}
		});
	}
    public void errorDown(){
    	handler.post(new Runnable() {
    		@Override
    		public void run() {
    			showError("软件下载过程中出现错误，请您稍候再试！");
    		}
    	});
    }
    
    public void showError(String errorMsg) {
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("软件更新提醒")
                .setMessage(errorMsg)
                // 设置内容
                .setPositiveButton("确定",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();// 创建

        // 显示对话框
        dialog.show();
    }
	/**
	 * Opens the file downFile wrote with the package-archive MIME type, so the system installer
	 * handles it.
	 */
	public void update() {
		Log.e(TAG, "begin install file");

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"syletro_mobile_yh.apk")),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
