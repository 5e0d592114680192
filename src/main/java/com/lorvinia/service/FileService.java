/*
 * Runs file transfers off the main thread for each start request. An upload posts a local file as
 * multipart form data, broadcasts progress per chunk on "ServiceSend", and reports the HTTP
 * result. A download is handed to TCHttpUtil, and success is broadcast. The instance fields hold
 * the extras of the latest start. The upload thread snapshots them at launch and writes them back
 * under the service lock before savaData and sendMsg read them. On a 200 for a plain upload, a
 * chat record row is inserted, and only if that insert succeeds is an XMPP message describing the
 * file sent.
 */
package com.lorvinia.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.modle.UserMsg;
import com.lorvinia.util.ChatMessage;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.util.TimeUtile;
import com.lorvinia.util.XmppConnectTool;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class FileService extends Service {

	/**
	 * Set only in the upload's 200 branch, under the service lock, and read there by savaData.
	 */
	File targetFile;

	/**
	 * "upload" or "uploadHead" selects an upload; any other value selects a download. The download
	 * thread reads this field directly, so a later start can change it first.
	 */
	String isUp;

	String receiverUserId;

	String receiveName;

	String sendUserId;

	/**
	 * Defaults to 3 when the extra is absent; it picks the "file" or "image" type label sent in
	 * the chat message.
	 */
	int msgType;

	/**
	 * Returning null makes this a started-only service that cannot be bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Locks the service, so these field writes cannot interleave with the upload thread's
	 * write-back block, which locks the same object.
	 */
	@Override
	public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {

			String path = intent.getStringExtra("filePath");
			isUp = intent.getStringExtra("fileType");
			receiverUserId = intent.getStringExtra("receiverUserId");
			receiveName = intent.getStringExtra("receiveName");
			sendUserId = intent.getStringExtra("sendUserId");
			msgType = intent.getIntExtra("msgType", 3);
			// Passed through to progress broadcasts and the download helper so receivers can tell
			// transfers apart; defaults to 0.
			int mapIndex = intent.getIntExtra("mapIndex", 0);

			if (isUp.equals("upload") | isUp.equals("uploadHead")) {
				uploadFileOrImg(path, mapIndex);
			} else {
				String fileName = intent.getStringExtra("fileName");
				downloadFileOrImg(fileName, mapIndex);
			}

		}

	}

	/**
	 * 上传文件
	 */
	private void uploadFileOrImg(final String path, final int mapIndex) {
		// Snapshot taken on the calling thread, so this upload keeps its own values even if
		// another start overwrites the fields while it runs.
		final String isUp = this.isUp;
		final String receiverUserId = this.receiverUserId;
		final String receiveName = this.receiveName;
		final String sendUserId = this.sendUserId;
		final int msgType = this.msgType;

		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				OutputStream out = null;
				FileInputStream in = null;
				try {
					URL url = new URL("http://203.0.113.10:8086/upload/upload.action");
					final File targetFile = new File(path);
					// For a missing file, nothing is sent and nothing is broadcast; the finally
					// block runs with everything still null.
					if (targetFile.exists()) {
						Log.d("targetFile", targetFile.length() + "");
						// The same boundary must appear in the Content-Type header, before each
						// part and in the closing delimiter.
						String BOUNDARY = "---------" + "7d4a6d158c9";

						conn = (HttpURLConnection) url
								.openConnection();
						conn.setDoOutput(true);
						conn.setDoInput(true);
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

						// The trailing "--" after the boundary marks the end of the multipart
						// body; it is written only after all file bytes.
						byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n")
								.getBytes();// 定义最后数据分隔线

						// Builds two part headers: a "savePath" field holding "/" plus the file
						// name, then the "risenUpload" file part, whose header ends in a blank
						// line so the raw bytes follow directly.
						StringBuilder sb = new StringBuilder();

						/* 第一部分，设置保存路径 */
						sb.append("--");
						sb.append(BOUNDARY);
						sb.append("\r\n");
						sb.append("Content-Disposition: form-data; name=\"savePath\"");
						sb.append("\r\n");
						sb.append("\r\n");
						sb.append("/" + targetFile.getName());
						sb.append("\r\n");
						sb.append("--");
						sb.append(BOUNDARY);
						sb.append("\r\n");
						sb.append("Content-Disposition: form-data;name=\"risenUpload\";filename=\""
								+ targetFile.getName() + "\"\r\n");
						sb.append("Content-Type:application/octet-stream\r\n\r\n");
						// Only these headers are UTF-8 encoded; the file content is copied byte
						// for byte.
						byte[] data = sb.toString().getBytes("UTF-8");
						out.write(data);

						in = null;

						in = new FileInputStream(targetFile);
						// Doubles keep the ratio below from being truncated by integer division.
						double uploadToal = 0.0;
						double fLength = targetFile.length();

						byte[] bufferOut = new byte[1024];
						int bytes = 0;

						Log.i("debugFileService", mapIndex + "");
						while ((bytes = in.read(bufferOut)) != -1) {
							out.write(bufferOut, 0, bytes);
							uploadToal += bytes;

							// 发送进度条进度
							double p = uploadToal / fLength;

							Intent intent = new Intent("ServiceSend");
							intent.putExtra("type", "ServiceProgressBar");
							intent.putExtra("mapUploadIndexl", mapIndex);
							// Locale.US forces a "." separator so Float.parseFloat can read the
							// text in locales that use commas.
							DecimalFormat df = new DecimalFormat("###.00",
									new DecimalFormatSymbols(Locale.US));
							p = Float.parseFloat(df.format(p));
							// Caps progress at 100 if more bytes are read than the length measured
							// before the copy.
							int progress = uploadToal > fLength ? 100
									: (int) (100 * p);
							intent.putExtra("progress", progress);
							sendBroadcast(intent);

						}

						in.close();

						out.write(end_data);
						out.flush();
						out.close();

						// Blocks until the server's status arrives or the 30-second read timeout
						// expires, which throws into the catch below.
						int res = conn.getResponseCode();

						Message msg = new Message();
						// On the failure codes, only head uploads get a "ServiceHead" broadcast,
						// with type "0"; plain uploads broadcast nothing.
						if (res == 500) {

							if (isUp.equals("uploadHead")) {
								Intent intent = new Intent("ServiceHead");
								intent.putExtra("type", "0");
								sendBroadcast(intent);
							}

							msg.what = 2;
							msg.obj = path;
							return;
						}

						if (res == 404) {

							if (isUp.equals("uploadHead")) {
								Intent intent = new Intent("ServiceHead");
								intent.putExtra("type", "0");
								sendBroadcast(intent);
							}

							msg.what = 3;
							msg.obj = path;
							return;
						}
						if (res == 200) {

							if (isUp.equals("uploadHead")) {
								Intent intent = new Intent("ServiceHead");
								intent.putExtra("type", "1");
								sendBroadcast(intent);
							} else {
								// 保存聊天文件记录，发送给其他用户
								synchronized (FileService.this) {
									// Restores this upload's values so savaData and sendMsg, which
									// read instance fields, see them rather than those of a later
									// start.
									FileService.this.targetFile = targetFile;
									FileService.this.receiverUserId = receiverUserId;
									FileService.this.receiveName = receiveName;
									FileService.this.sendUserId = sendUserId;
									FileService.this.msgType = msgType;
									if (savaData()) {

										String st = "image";
										// 2 or 21 gives "file"; 3 or 31 gives "image"; any other
										// value keeps "image".
										if ((msgType + "").equals("2") | (msgType + "").equals("21")) {
											st = "file";
										} else if ((msgType + "").equals("3")
												| (msgType + "").equals("31")) {
											st = "image";
										}
										// The id is a random UUID with its hyphens removed, and
										// the size is the byte count as decimal text.
										sendMsg(TCHttpUrlUtil.DOWNLOADURL + "/"
												+ targetFile.getName(), UUID
												.randomUUID().toString()
												.replace("-", ""), "http", targetFile
												.length() + "", st, targetFile
												.getName(), 3);
									}
								}
							}

							msg.what = 0;
							msg.obj = "上传成功";
							return;
						}
						// Any other status ends here; both branches send the same broadcast and
						// differ only in whether an error stream exists.
						if (conn.getErrorStream() != null) {

							if (isUp.equals("uploadHead")) {
								Intent intent = new Intent("ServiceHead");
								intent.putExtra("type", "0");
								sendBroadcast(intent);
							}

							msg.what = 4;
							msg.obj = path;
							return;
						} else {

							if (isUp.equals("uploadHead")) {
								Intent intent = new Intent("ServiceHead");
								intent.putExtra("type", "0");
								sendBroadcast(intent);
							}

							msg.what = 5;
							msg.obj = path;
							return;
						}
					}

				} catch (Exception e) {
					// Any exception, including connect or read timeouts, reports failure for a
					// head upload with type "0".
					if (isUp.equals("uploadHead")) {
						Intent intent = new Intent("ServiceHead");
						intent.putExtra("type", "0");
						sendBroadcast(intent);
					}
					Log.i("uploadFile", e.toString());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = path;
				} finally {
					// Runs on every exit, early returns included; close errors are ignored, and
					// the connection is always released.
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
			};
		}.start();
	}

	/**
	 * 下载文件或者图片的方法
	 * 
	 * @param fileName
	 *            ，要下载的文件名称
	 */
	private void downloadFileOrImg(final String fileName, final int mapIndex) {
		// The base URL and file name are joined with no separator added, unlike the link built
		// after an upload.
		final String url = TCHttpUrlUtil.DOWNLOADURL + fileName;
		new Thread() {
			public void run() {
				TCHttpUtil tcHttpUtil = new TCHttpUtil();
				boolean iscg = tcHttpUtil.downloadFileOrImg(url, "sss",
						fileName, getApplicationContext(), mapIndex);
				if (iscg) {

					// Both branches send the same "ServiceHead" broadcast, type "2" with the file
					// name; a failed download broadcasts nothing.
					if (isUp.equals("uploadHead")) {
						Intent intent = new Intent("ServiceHead");
						intent.putExtra("type", "2");
						intent.putExtra("fileName", fileName);
						sendBroadcast(intent);
					} else {

						Intent intent = new Intent("ServiceHead");
						intent.putExtra("type", "2");
						intent.putExtra("fileName", fileName);
						sendBroadcast(intent);
					}
				}

			};

		}.start();

	}

	/**
	 * 保存数据
	 */
	private boolean savaData() {
		// A new helper is passed on each call before opening, and the database is closed again
		// after the single insert.
		DatabaseManager.initializeInstance(new DBOpenHelper(
				getApplicationContext()));
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues cv = new ContentValues();
		cv.put("sendUserName", "我");
		cv.put("sendUserId", sendUserId);
		cv.put("msgContent", targetFile.getName() + "");
		cv.put("receiveUserName", receiveName);
		cv.put("receiveUserId", receiverUserId);
		cv.put("sendTime", TimeUtile.getDate());
		cv.put("receiveTime", TimeUtile.getDate());
		// Stored as already read, with send and receive times taken at the same moment.
		cv.put("isreaded", "true");
		cv.put("filepath", targetFile.getPath());
		cv.put("msgType", msgType + "");
		cv.put("fileSize", targetFile.length());

		// insert returns the new row id or -1 on error, so only a positive id counts as saved.
		int i = (int) db.insert("UserMsg", null, cv);
		DatabaseManager.getInstance().closeDatabase();

		return i > 0;
	}

	/**
	 * Sends on its own thread, and does nothing when the XMPP connection is down; a new chat with
	 * the receiver is created on every call.
	 */
	private void sendMsg(final String url, final String id,
			final String protocol, final String size, final String type,
			final String name, final int code) {
		final String receiverUserId = this.receiverUserId;

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (XmppConnectTool.getConnection().isConnected()) {
					ChatManager m = XmppConnectTool.getConnection()
							.getChatManager();
					Chat chat = m.createChat(receiverUserId + "", null);
					try {
						ChatMessage cmsg = new ChatMessage();

						// The file details travel as an extension under the "linktime:x:msg"
						// namespace, while the body carries only a fixed marker. Only url and name
						// are escaped; the other fields come from a UUID, constants or digits.
						String mediaData = "<mediadata><id>" + id
								+ "</id><protocol>" + protocol + "</protocol><url>"
								+ escapeXml(url) + "</url><size>" + size + "</size><type>"
								+ type + "</type><name>" + escapeXml(name) + "</name></mediadata>";
						cmsg.setX("linktime:x:msg", mediaData);

						cmsg.setType(ChatMessage.Type.chat);
						cmsg.setBody("##mediadata##");
						chat.sendMessage(cmsg);
						Log.d("FileServiceSendMsg", cmsg.toXML());
					} catch (XMPPException e) {
						Log.e("FileServiceSendMsg", e.toString());
					}
				}

			}
		}).start();
	}

	/**
	 * "&" is replaced first so the entities added afterwards are not escaped again; "a&b<c"
	 * becomes "a&amp;b&lt;c".
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * For code 0 it fills a UserMsg describing a sent file of type 3 from the current fields,
	 * using msg.obj as the file name; other codes fall through.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Concatenation turns a null obj into the text "null" rather than throwing.
				String path = msg.obj + "";
				UserMsg u = new UserMsg();
				u.setReaded(false);
				u.setSendTime(TimeUtile.getDate());
				u.setSendUserName("我");
				u.setSendUserId(sendUserId);
				u.setFile(true);
				u.setMsgType(3);
				u.setMsgContent("测试文件");
				u.setReceiveTime(TimeUtile.getDate());
				u.setReceiveUserId(receiverUserId);
				u.setReceiveUserName(receiveName);
				u.setFileName(path);

				break;

			}
		}
	}

}
