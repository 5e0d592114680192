/*
 * Lets the user browse folders under the AndroidMobile folder on the SD path, tick files, and
 * upload them one at a time as multipart POSTs. getFileDir fills the adapter's list, and
 * SubmitCheckedFile records the indices of the ticked rows. A Timer then starts the next upload
 * only after MyHandler has counted the previous one as finished. Each uploadFile thread reports
 * its HTTP outcome to MyHandler as a message code. Failures open ReSubmit to retry or skip. Once
 * every file is counted, the names and the time tag are returned to the caller with result code 2.
 */
package com.syletro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.syletro_mobile_yh.R;
import com.syletro.adapter.FileUpLoadAdapter;
import com.syletro.app.WebClientYHangActivity;
import com.syletro.core.CommActivity;
import com.syletro.model.FileDesc;
import com.syletro.util.FileUtils;
import com.syletro.view.HeadBar;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity 文件上传
 */
public class FileUpLoadActivity extends CommActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	ListView lv_file;
	FileUpLoadAdapter fileadapter;
	/**
	 * Directory shown now; onBackPressed compares it with androidMobilePath to decide between
	 * going up and closing.
	 */
	String thisPath;
	String androidMobilePath;
	/**
	 * Upload URL from getAreaUploadImgUrl, reused for every first attempt and every retry.
	 */
	String strAction = "";
	MyHandler mHandler;
	AlertDialog alertDialog;
	ProgressDialog pro;
	Timer timer;
	HeadBar headBar;
	/**
	 * upLoadNum counts files finished (succeeded or skipped) and thisupNum counts files started;
	 * the timer starts a new file only while they are equal, so uploads never overlap.
	 */
	int upLoadNum = 0;
	int thisupNum = 0;
	/**
	 * Number of ticked rows in the current submission; MyHandler and ReSubmit compare upLoadNum
	 * against it to detect the end.
	 */
	int checkSum = 0;
	/**
	 * Comma-separated names of started files, returned as the "file" extra on success.
	 */
	String str = "";
	/**
	 * Session tag fixed in onCreate; it prefixes every savePath and is returned as the "time"
	 * extra.
	 */
	String time = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_fileupload);
		strAction = getAreaUploadImgUrl();
		headBar = (HeadBar) findViewById(R.id.HeadBar);
		lv_file = (ListView) findViewById(com.example.TCLibrary.R.id.lv_file);

		headBar.setTitle("文件上传");
		headBar.setWidgetClickListener(this);
		headBar.getRealTitle().setText("提交");
		headBar.getRealTitle().setVisibility(View.VISIBLE);
		headBar.getImgRight().setVisibility(View.GONE);

		// Root of browsing; backing out at this level closes the activity instead of going higher.
		androidMobilePath = FileUtils.getInstance().getSDPath()
				+ File.separator + "AndroidMobile";
		fileadapter = new FileUpLoadAdapter(FileUpLoadActivity.this);
		lv_file.setAdapter(fileadapter);
		getFileDir(androidMobilePath);
		lv_file.setOnItemClickListener(this);
		mHandler = new MyHandler();

		// 获取上传时间
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		Random r = new Random(date.getTime());
		// The random part is appended as text, so if nextInt returns 4 the timestamp digits are
		// followed by "5000".
		time = sf.format(date) + (r.nextInt(10) + 1) * 1000;

	}

	/**
	 * 获取当前路径下的文件列表
	 * 
	 * @param filePath
	 */
	private void getFileDir(String filePath) {
		thisPath = filePath;

		File presentFile = new File(filePath);

		// mkdir creates only the last level, so the root is made on first use only if its parent
		// exists.
		if (!presentFile.exists()) {
			presentFile.mkdir();
		}

		File[] listed = presentFile.listFiles();
		// listFiles returns null for an unreadable or missing directory; the empty array leaves
		// only the header rows.
		List<File> files = Arrays.asList(listed != null ? listed : new File[0]);

		// 目录在前，文件在后，同类按名称排序
		Collections.sort(files, new Comparator<File>() {

			// Folders sort before files; within a kind String.compareTo is case-sensitive, so
			// "Zeta" sorts before "alpha".
			public int compare(File arg0, File arg1) {
				if (arg0.isDirectory() && arg1.isFile())
					return -1;
				else if (arg0.isFile() && arg1.isDirectory())
					return 1;
				else
					return arg0.getName().compareTo(arg1.getName());
			}
		});

		// 初始化List
		fileadapter.filelist.clear();
		// Row 0 always shows the current path but points at the root, so tapping it jumps back to
		// the root; the Back row below it points at the parent.
		fileadapter.filelist.add(new FileDesc("当前路径：" + filePath,
				androidMobilePath, false));
		if (!filePath.equals(androidMobilePath)) {
			fileadapter.filelist.add(new FileDesc("Back", presentFile
					.getParent(), false));
		}

		// 添加文件列表到List中
		for (File f : files) {
			fileadapter.filelist.add(new FileDesc(f.getName(), f.getPath(),
					false));
		}
		// 更新Adapter
		fileadapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map straight into filelist, header rows included; only readable directories
		// change the listing here.
		String filepath = fileadapter.filelist.get(position).getFilePath();
		File f = new File(filepath);
		if (f.isDirectory() && f.canRead())
			getFileDir(filepath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_Back:
			finish();
			break;
		case R.id.tv_ReslTitle: // 提交文件事件
			SubmitCheckedFile();
			break;
		}

	}

	/**
	 * 提交选中的文件到服务器上
	 */
	private void SubmitCheckedFile() {
		// Stores row indices, not entries, and the timer reads filelist later, so browsing during
		// an upload would make these indices refer to the new listing.
		final List<Integer> checklist = new ArrayList<Integer>();
		int sum = fileadapter.filelist.size();

		for (int i = 0; i < sum; i++) {
			boolean isChecked = fileadapter.filelist.get(i).isChecked();
			if (isChecked) {
				checklist.add(Integer.valueOf(i));
			}
		}

		checkSum = checklist.size();
		if (checkSum == 0) {
			return;
		}

		alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否选择选中文件？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						pro = ProgressDialog.show(FileUpLoadActivity.this,
								"正在上传...", "共" + checkSum + "个文件", false, false);

						// Counters and the name list are reset per submission so a second submit
						// starts from zero.
						upLoadNum = 0;
						thisupNum = 0;
						str = "";
						timer = new Timer();

						// 上一个文件处理完毕后再上传下一个
						timer.schedule(new TimerTask() {

							@Override
							public void run() {

								// Runs every 800 ms on the timer thread. With three files, the
								// first tick starts index 0 and sets thisupNum to 1; later ticks
								// wait until MyHandler raises upLoadNum to 1.
								if (thisupNum == upLoadNum) {
									int num = checklist.get(thisupNum++);

									FileDesc fd = fileadapter.filelist.get(num);
									str = str + fd.getFileName() + ",";
									Log.i("path", fileadapter.filelist
											.get(num).getFilePath());
									uploadFile(fd.getFilePath(), strAction);

									// After the last file starts, the timer stops; MyHandler
									// finishes the bookkeeping from then on.
									if (thisupNum == checkSum) {
										// Drops the trailing comma, so "a.txt,b.txt," becomes
										// "a.txt,b.txt".
										str = str.substring(0, str.length() - 1);
										Log.i("str", str);
										timer.cancel();
									}

								}
							}
						}, 0, 800);
						dialog.dismiss();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 根据选择弹框继续提交
	 * 
	 * @param message
	 * @param uploadFile
	 * @param uploadUrl
	 */
	private void ReSubmit(String message, final String uploadFile,
			final String uploadUrl) {

		alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A retry leaves upLoadNum unchanged, so the timer keeps waiting on this
						// same file.
						uploadFile(uploadFile, uploadUrl);
						dialog.dismiss();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Skipping counts the file as finished so the timer can move on; if it was
						// the last file, only the progress dialog closes, because the success
						// dialog belongs to message 0.
						upLoadNum++;
						if (checkSum == upLoadNum) {
							pro.dismiss();
						}
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();

	}

	@Override
	public void onBackPressed() {
		if (!thisPath.equals(androidMobilePath)) {
			getFileDir((new File(thisPath)).getParent());
		} else {
			this.finish();
		}

	}

	/**
	 * 上传文件到服务器
	 * 
	 * @param uploadFile
	 * @param uploadUrl
	 */
	public void uploadFile(final String uploadFile, final String uploadUrl) {

		// Network work runs on a new thread; its only link back is a message to mHandler.
		new Thread() {

			@Override
			public void run() {

				HttpURLConnection conn = null;
				OutputStream out = null;
				DataInputStream in = null;
				BufferedReader reader = null;
				try {
					Log.i("time", time);
					URL url = new URL(uploadUrl);
					File targetFile = new File(uploadFile);
					Log.i("url", uploadUrl);
					Log.d("targetFile", targetFile.length() + "");
					// The fixed boundary separates the two parts, and end_data closes the body
					// with "--" after it.
					String BOUNDARY = "---------7d4a6d158c9"; // 边界标识
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true); // 是否输出流
					conn.setDoInput(true); // 是否读入流
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("connection", "Keep-Alive");
					conn.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

					conn.setRequestProperty("Charsert", "UTF-8");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + BOUNDARY);

					conn.setReadTimeout(30000);
					conn.setConnectTimeout(30000);
					conn.connect();
					out = new DataOutputStream(
							conn.getOutputStream());
					byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n")
							.getBytes(); // 定义最后数据分隔线

					// savePath puts every file of the session under one folder, e.g. "/" + time +
					// "/report.pdf".
					String s = "/" + time + "/" + targetFile.getName();

					String s1 = "Content-Disposition: form-data;name=\"risenUpload\";filename=\""
							+ targetFile.getName() + "\"\r\n";
					StringBuilder sb = new StringBuilder();
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"savePath\"\r\n\r\n");
					sb.append(s);
					sb.append("\r\n--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append(s1);
					sb.append("Content-Type:application/octet-stream\r\n\r\n");
					// Headers are encoded as UTF-8 so non-ASCII file names survive.
					byte[] data = sb.toString().getBytes("UTF-8");

					out.write(data);

					in = new DataInputStream(
							new FileInputStream(targetFile));
					int bytes = 0;
					byte[] bufferOut = new byte[1024]; // 读取缓冲区
					// Streams the file in 1 KB chunks rather than loading it whole.
					while ((bytes = in.read(bufferOut)) != -1) {
						out.write(bufferOut, 0, bytes);
					}

					in.close();
					out.write(end_data);
					out.flush();
					out.close();

					Log.e("getErrorStream", conn.getErrorStream() + "");
					// Status mapping: 500 sends 2, 404 sends 3, 200 sends 0, other codes send 4 if
					// an error body exists and 5 otherwise; any exception sends 1. Every failure
					// carries the file path so it can be retried.
					if (conn.getResponseCode() == 500) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = uploadFile;
						mHandler.sendMessage(msg);
						return;
					} else if (conn.getResponseCode() == 404) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = uploadFile;
						mHandler.sendMessage(msg);
						return;
					}

					else if (conn.getResponseCode() == 200) {
						// 读取服务器的响应
						reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));

						String line = null;
						// The response body is only printed; success does not depend on its
						// content.
						while ((line = reader.readLine()) != null)
							System.out.println(line);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "上传成功";
						mHandler.sendMessage(msg);
						return;
					} else {
						if (conn.getErrorStream() != null) {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = uploadFile;
							mHandler.sendMessage(msg);
							return;
						}

						else {
							Message msg = new Message();
							msg.what = 5;
							msg.obj = uploadFile;
							mHandler.sendMessage(msg);
							return;
						}

					}

				} catch (Exception e) {
					Log.i("uploadFile", e.toString());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = uploadFile;
					mHandler.sendMessage(msg);
				} finally {
					// Runs on every exit, including the early returns after each message.
					closeQuietly(in);
					closeQuietly(out);
					closeQuietly(reader);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();

	}

	/**
	 * Ignores null and swallows IOException so cleanup in finally never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread, where the dialogs can be shown.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Only message 0 and a skip in ReSubmit advance upLoadNum; the success dialog
				// appears when the count reaches checkSum.
				upLoadNum++;
				if (checkSum == upLoadNum) {
					pro.dismiss();
					alertDialog = new AlertDialog.Builder(FileUpLoadActivity.this)
							.setTitle("提示")
							.setMessage("上传成功！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent intent = new Intent(
													FileUpLoadActivity.this,
													WebClientYHangActivity.class);
											// The intent only carries extras back through
											// setResult; it is not started here.
											intent.putExtra("file", str);
											intent.putExtra("time", time);

											FileUpLoadActivity.this.setResult(
													2, intent);
											FileUpLoadActivity.this.finish();

											dialog.dismiss();
										}
									}).create();
					alertDialog.show();
				}

				break;
			case 1:
				// Every failure code opens the same retry prompt for that file, differing only in
				// the message.
				ReSubmit("上传失败,是否重试?", msg.obj.toString(), strAction);
				break;
			case 2:
				ReSubmit("请求服务器错误,是否重试?", msg.obj.toString(), strAction);
				break;
			case 3:
				ReSubmit("网络错误,是否重试?", msg.obj.toString(), strAction);
				break;
			case 4:
				ReSubmit("文件写入错误,是否重试?", msg.obj.toString(), strAction);
				break;
			case 5:
				ReSubmit("上传错误,是否重试?", msg.obj.toString(), strAction);
				break;
			}

		}
	}

}
