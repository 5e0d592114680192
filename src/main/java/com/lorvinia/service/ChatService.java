/*
 * Runs a background Android service that keeps an XMPP session logged in, stores incoming chat
 * messages in the local SQLite database and raises notifications for them. onStart takes the user
 * name and password from the start intent or the "Area" preferences, then schedules a timer task
 * that fetches the shared connection and calls loadXmpp. On success, getInfo attaches chat and
 * connection listeners on a worker thread. isServiceRunning repeats a 30-second check that logs in
 * again when the connection is missing or has no user, and otherwise calls socketSend. A
 * connectivity receiver restarts that check when the active network object changes, and onDestroy
 * starts the service again.
 */
package com.lorvinia.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.example.TCLibrary.R;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.util.TCIQ;
import com.lorvinia.util.TCPacket;
import com.lorvinia.util.TimeUtile;
import com.lorvinia.util.XmppConnectTool;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;

public class ChatService extends Service {
	Context mContext;
	public static String uName = "";
	public static String password = "CHAT_PASSWORD_PLACEHOLDER";
	/**
	 * Set true only after login, presence, listener setup and the preference write succeed in
	 * loadXmpp, and set false on any exception there.
	 */
	public static boolean isLoad = false;
	/**
	 * Shared connection from XmppConnectTool, reassigned before each login attempt by onCreate,
	 * onStart and the periodic check.
	 */
	static XMPPConnection con;
	public static ChatManager cm = null;
	SharedPreferences sp;
	private ConnectionChangeReceiver mReceiver;
	/**
	 * Carries both the immediate login task and the periodic check. It is replaced whenever
	 * onStart runs or the network changes.
	 */
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Loading ReconnectionManager by name runs its static initialisation, which in Smack enables
	 * automatic reconnection for new connections.
	 */
	public void onCreate() {
		super.onCreate();
		// 监听系统网络变化
		mReceiver = new ConnectionChangeReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		// 添加断线重连 ReconnectionManager
		try {
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		ConnectionConfiguration config = new ConnectionConfiguration(
				"203.0.113.22", 5222);
		config.setReconnectionAllowed(true);
		// Fetching the connection does network I/O, so it runs off the main thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				con = XmppConnectTool.getConnection();
			}
		});
		thread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Cancelling the old timer keeps repeated starts from stacking several periodic checks.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		mContext = this.getApplicationContext();
		sp = mContext.getSharedPreferences("Area", MODE_PRIVATE);
		it = intent;
		if (intent != null) {
			if (intent.getStringExtra("userName") != null) {
				uName = intent.getStringExtra("userName").toLowerCase()
						+ "@chat.example";
			} else {
				uName = this.getApplicationContext()
						.getSharedPreferences("Area", Context.MODE_PRIVATE)
						.getString("AreaUserName", "");
			}
			// Without a password extra, the previous static value stays in use.
			if (intent.getStringExtra("password") != null) {
				password = intent.getStringExtra("password");
			}

		} else {
			uName = this.getApplicationContext()
					.getSharedPreferences("Area", Context.MODE_PRIVATE)
					.getString("AreaUserName", "");
		}
		// Delay 0 runs the first login attempt at once on the timer thread. isServiceRunning then
		// schedules the repeating check on the same timer.
		timer.schedule(new TimerTask() {
			public void run() {
				con = XmppConnectTool.getConnection();
				loadXmpp(uName, password);
			}
		}, 0);
		isServiceRunning();
	}

	private void test() {
	}

	/**
	 * Logs in with resource "LinkTime", announces availability and starts listening. It then
	 * broadcasts "ServiceSend" with type "ChatCL" and a success or failure state string. If the
	 * connection is not connected, the returned isLoad keeps its previous value.
	 */
	private boolean loadXmpp(String uName, String uPassword) {
		Log.v("--isConnected--", "--tags-form--"
				+ con.isConnected());
		Intent intent = new Intent("ServiceSend");
		try {
			if (con.isConnected()) {
				con.login(uName, uPassword, "LinkTime");
				Presence presence = new Presence(Presence.Type.available);
				con.sendPacket(presence);
				getInfo(uName);
				isLoad = true;
				// Saving the name lets later starts without an intent, and the periodic check,
				// find a logged-in user.
				sp.edit().putString("AreaUserName", uName).commit();
				intent.putExtra("state", getString(R.string.tsclcg));
			} else {
				intent.putExtra("state", getString(R.string.tsclsb));
			}
		} catch (Exception e) {
			isLoad = false;
			intent.putExtra("state", getString(R.string.tsclsb));
		}
		intent.putExtra("type", "ChatCL");
		sendBroadcast(intent);
		mHandler.sendEmptyMessage(0);
		return isLoad;
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				test();
			}
		}
	};
	
	/**
	 * The message listener writes these per-message values and insertUserMsg reads them. fileUrl
	 * and fileSize are only overwritten when their tags are present, so they can carry over from
	 * an earlier message.
	 */
	String msg = "";
	String type = "";
	String fileUrl = "";
	String fileSize = "";
	private Intent it;

	/**
	 * On a new thread, gets the chat manager and registers a listener that parses every message of
	 * every created chat. It also registers a connection listener for errors and reconnection.
	 * pUSERID is the logged-in account name.
	 */
	private void getInfo(final String pUSERID) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				cm = con.getChatManager();
				cm.addChatListener(new ChatManagerListener() {
					@Override
					public void chatCreated(Chat chat, boolean able) {
						chat.addMessageListener(new MessageListener() {
							public void processMessage(Chat chat,
									org.jivesoftware.smack.packet.Message message) {
								Log.v("--tags--",
										"--tags-form--" + message.getFrom());
								Log.v("--tags--",
										"--tags-message--" + message.getBody());
								// Removing the empty sendtime element makes the later sendtime
								// search find the element that holds a value.
								String txml = message.toXML();
								txml = txml
										.replace(
												"<sendtime xmlns=\"jabber:client\"></sendtime>",
												"");
								Log.v("--tags--txml", "--tags-form--" + txml);
								// Message type codes: "3" image, "2" file, "1" anything else.
								if (txml.contains("<type>image</type>")) {
									type = "3";
								} else if (txml.contains("<type>file</type>")) {
									type = "2";
								} else {
									type = "1";
								}
								// Takes the text between the first <url> and </url>, e.g.
								// "<url>a/b.png</url>" gives "a/b.png".
								int ui = txml.indexOf("<url>");
								if (ui != -1) {
									fileUrl = txml
											.substring(ui + "<url>".length(),
													txml.indexOf("</url>"));
								}
								int si = txml.indexOf("<size>");
								if (si != -1) {
									fileSize = txml.substring(
											si + "<size>".length(),
											txml.indexOf("</size>"));
								}
								int startIndex = txml.indexOf("<fromid>");
								Log.v("debugXML", txml);
								// For group-domain messages, the listener queries UserMsg for a
								// row with the same sendUserId (uName), receiveUserId (sender
								// without resource) and content. If one exists, it closes the
								// database and returns without storing or notifying.
								if (txml.contains("linktimegroup.chat.example")) {
									DatabaseManager
											.initializeInstance(new DBOpenHelper(
													getApplicationContext()));
									SQLiteDatabase db = DatabaseManager
											.getInstance().openDatabase();
									String sql = "select * from UserMsg where sendUserId=? and receiveUserId=? and msgContent = ?";
									String getFrom;
									int fi = message.getFrom()
											.lastIndexOf("/");
									if (fi != -1) {
										getFrom = message.getFrom().substring(
												0, fi);
									} else {
										getFrom = message.getFrom();
									}
									if (!getFrom.equals("")) {
										Cursor cs = db
												.rawQuery(
														sql,
														new String[] { uName,
																getFrom,
																message.getBody() });
										int n = cs.getCount();
										cs.close();
										if (n > 0) {
											DatabaseManager.getInstance().closeDatabase();
											return;
										}
									}
									DatabaseManager.getInstance().closeDatabase();
								}
								String fromId;
								// A <fromid> value gets the domain appended, otherwise the packet
								// sender is used. Both then lose a "/LinkTime" or "/Smack"
								// resource.
								if (startIndex != -1) {
									startIndex += "<fromid>".length();
									fromId = txml.substring(startIndex,
											txml.indexOf("</fromid>"));
									fromId = fromId + "@chat.example";
								} else {
									fromId = message.getFrom();
								}
								fromId = fromId.replace("/LinkTime", "");
								fromId = fromId.replace("/Smack", "");
								String sendName = "";
								// The sender name comes from <fromname> when present. If it stays
								// empty, insertUserMsg looks it up in UserMember.
								int sendIndex = txml.indexOf("<fromname>");
								if (sendIndex > 0) {
									sendIndex += "<fromname>".length();
									sendName = txml.substring(sendIndex,
											txml.indexOf("</fromname>"));
								}
								// Messages whose resolved sender is the logged-in user are neither
								// stored nor notified.
								if (!fromId.equals(uName)) {
									String sendTime = "";
									int sti = txml.indexOf("<sendtime>");
									if (sti != -1) {
										// The closing tag is found with lastIndexOf, so the text
										// runs to the last </sendtime> in the XML.
										sendTime = txml.substring(sti
												+ "<sendtime>".length(),
												txml.lastIndexOf("</sendtime>"));
									}
									msg = message.getFrom() + message.getBody()
											+ TimeUtile.getDate();
									// Messages from pUSERID at workstation.example are only
									// logged. All others are stored and notified.
									if (message.getFrom().contains(
											pUSERID + "@" + "workstation.example")) {
										String[] args = { pUSERID,
												message.getBody(),
												TimeUtile.getDate(), "IN" };
										Log.d("debugXmpp1", args.toString());
									} else {
										// The sender is stripped of three resource suffixes,
										// newlines are removed from the body, and the recipient
										// loses "/LinkTime".
										insertUserMsg(message.getFrom()
												.replace("/LinkTime", "")
												.replace("/Smack", "")
												.replace("/ios", ""), message
												.getBody().replace("\n", ""),
												message.getTo().replace(
														"/LinkTime", ""),
												sendTime, fromId, sendName);
										notifiActionManager(
										message.getBody());
									}
								}
							}
						});
					}
				});
				con.addConnectionListener(new ConnectionListener() {

					@Override
					public void connectionClosed() {
						Log.e("XmppOfflineService",
								getResources().getString(R.string.xmppljgb));
					}

					@Override
					public void connectionClosedOnError(Exception error) {
						Log.e("XmppOfflineServiceGetMessage", error + "");
						// clNum holds the seconds from reconnectingIn. An error arriving while it
						// is set only resets it to -1, so conflict handling runs only when no
						// reconnect countdown was seen.
						if (clNum != -1) {
							clNum = -1;
							return;
						}
						// A stream conflict broadcasts "XmppOfflineService" with isFile "0",
						// closes the connection and stops the service. It then clears
						// AreaUserName, which makes the periodic check cancel itself.
						if (error.getMessage().contains("stream:error (conflict)")) {
							Intent in = new Intent();
							in.setAction("XmppOfflineService");
							in.putExtra("isFile", "0");
							sendBroadcast(in);
							Log.e("XmppOfflineService", getResources()
									.getString(R.string.xmppbjdx));
							Log.i("XmppOfflineService", error.getMessage());
							XmppConnectTool.closeConnection();

							Intent iService = new Intent(ChatService.this,
									ChatService.class);
							mContext.stopService(iService);

							// 修改用户登录状态
							SharedPreferences.Editor spArea = getSharedPreferences("Area",
									MODE_PRIVATE).edit();
							spArea.putString("AreaUserName", "");
							spArea.commit();
						} else if (error.getMessage().contains(
								"Connection timed out")) {
							Log.e("XmppOfflineService", getResources()
									.getString(R.string.xmppljcs));
						}
					}

					@Override
					public void reconnectingIn(int seconds) {
						Log.e("XmppOfflineService", getResources().getString(
								R.string.xmppcl)
								+ seconds);
						// Remembered so the next connectionClosedOnError is ignored.
						clNum = seconds;
					}

					@Override
					public void reconnectionFailed(Exception error) {
						Log.e("XmppOfflineService",
								getResources().getString(R.string.xmppljsb));
					}

					@Override
					public void reconnectionSuccessful() {
						Log.e("XmppOfflineService",
								getResources().getString(R.string.xmppclcf));
						if (con != null) {
							// After reconnecting, registers TCPacket as the IQ provider for
							// "query" in namespace "linktime:iq:offline", then sends a TCIQ
							// packet.
							ProviderManager.getInstance().addIQProvider(
									"query", "linktime:iq:offline",
									new TCPacket());
							TCIQ tciq = new TCIQ();
							con.sendPacket(tciq);
							return;
						}
					}

				});
			}
		});
		thread.start();
	}

	int clNum = -1;

	/**
	 * Increments with each notification, so every one gets a new id and none replaces an earlier
	 * one.
	 */
	int notifiActionIndex = 0;

	/**
	 * Posts a notification with ticker and title from resources and default sound, lights and
	 * vibration. The body has "##mediadata##" replaced, and tapping opens MActivity.
	 */
	private void notifiActionManager(
			String msg) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.ico_xh;
		CharSequence tickerText = getResources().getString(R.string.tszwt);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		Context context = getApplicationContext();
		CharSequence contentTitle = getResources().getString(R.string.tszwt);
		CharSequence contentText = msg.replace("##mediadata##", getString(R.string.tsjs));
		Intent notificationIntent = new Intent(context, MActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notification.sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(notifiActionIndex++, notification);
		// When the top activity name matches, a one-shot timer clears all notifications after 3
		// seconds. timer1 cancels itself on its first run.
		if (getActivityName().contains("ToChatActivity") & getActivityName().contains("MActivity")) {
			final Timer timer1 = new Timer();
			timer1.schedule(new TimerTask() {
				@Override
				public void run() {
					mNotificationManager.cancelAll();
					timer1.cancel();
				}
			}, 3000, 3000);
		}
		
	}

	/**
	 * Returns the class name of the top activity in the most recent running task.
	 */
	private String getActivityName() {
		ActivityManager manager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		String cname = manager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		Log.d("getActivityName", cname);
		return cname;
	}

	/**
	 * The fifth argument goes into the receiveUserName column and keys the UserMember lookup. That
	 * lookup keeps column 1 of the last matching row as the sender name.
	 */
	private void insertUserMsg(String sendUserId, String sendMsg,
			String receiveUserId, String data, String receiveUserName,
			String sendUserName) {
		DatabaseManager.initializeInstance(new DBOpenHelper(
				getApplicationContext()));
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (sendUserName.equals("")) {
			String sql = "select * from UserMember where userId= ? ";
			Cursor cs = db.rawQuery(sql, new String[] { receiveUserName });
			if (cs.getCount() > 0) {
				while (cs.moveToNext()) {
					sendUserName = cs.getString(1);
				}
			}
			cs.close();
		}
		Log.d("debugCs", receiveUserName);
		ContentValues cv = new ContentValues();
		cv.put("sendUserName", sendUserName);// 发送人姓名
		cv.put("sendUserId", sendUserId);// 发送人ID
		// A "##remind##" body is stored as the sender name followed by a resource string.
		cv.put("msgContent",
				sendMsg.equals("##remind##") ? sendUserName
						+ getResources().getString(R.string.tsdd) : sendMsg);// 消息内容
		cv.put("receiveUserName", receiveUserName);// 接收人姓名
		cv.put("receiveUserId", receiveUserId);// 接收人ID
		cv.put("sendTime", data);// 发送时间
		cv.put("receiveTime", TimeUtile.getDate());// 接收时间
		cv.put("isreaded", "false");// 是否已读
		cv.put("msgType", type);// 消息类型
		// File and image messages also store the URL and size last parsed by the listener.
		if (type.equals("2") | type.equals("3")) {
			cv.put("filepath", fileUrl);// 下载链接
			cv.put("fileSize", fileSize);// 文件大小
		}
		int i = (int) db.insert("UserMsg", null, cv);
		DatabaseManager.getInstance().closeDatabase();
		// insert returns the new row id, or -1 on failure, so "ServiceSend" goes out only for a
		// stored row. "ServiceSendMessage" is broadcast either way.
		if (i > 0) {
			Intent intent = new Intent("ServiceSend");
			intent.putExtra("type", "ServiceSend");
			sendBroadcast(intent);
		}
		Intent intent1 = new Intent("ServiceSendMessage");
		sendBroadcast(intent1);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		timer.cancel();
		super.onDestroy();
		// Starting itself from onDestroy brings the service back after any stop, including the
		// stop in the conflict handler.
		Intent localIntent = new Intent();
		localIntent.setClass(this, ChatService.class); // 销毁时重新启动Service
		this.startService(localIntent);
	}

	/**
	 * With no active network, cancels the timer, which stops the periodic check. The first network
	 * seen is remembered. A later NetworkInfo that is a different object, compared by reference,
	 * gets a fresh timer and a new periodic check.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				timer.cancel();
			} else {
				if (networkString == null) {
					networkString = activeNetInfo;
				} else if (networkString != activeNetInfo) {
					timer.cancel();
					timer = new Timer();
					isServiceRunning();
				}
			}
		}
	}

	NetworkInfo networkString = null;

	/**
	 * Every 30 seconds, starting now, and only while a network is available: an empty stored name
	 * cancels this task. A null connection or one without a logged-in user triggers a fresh login.
	 * Otherwise socketSend runs.
	 */
	public void isServiceRunning() {
		sp = mContext.getSharedPreferences("Area", MODE_PRIVATE);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isNetworkConnected(mContext)) {
					if (sp.getString("AreaUserName", "").equals("")) {
						Log.v("isServiceRunning", "-1");
						cancel();// 退出
					} else if (con == null) {
						Log.v("isServiceRunning", "0");
						con = XmppConnectTool.getConnection();
						loadXmpp(uName, password);
					} else if (con.getUser() == null) {
						Log.v("isServiceRunning", "1" + "_____" + uName);
						con = XmppConnectTool.getConnection();
						loadXmpp(uName, password);
					} else {
						Log.v("isServiceRunning", "2");
						socketSend();
					}
				}
			}
		}, 0, 30000);
	}

	// 判断网络是否连接
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network, otherwise the
		// network's availability.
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
	 * Broadcasts "ServiceSend" without extras and always returns false.
	 */
	public boolean isBackground(final Context context) {
		Intent intent = new Intent("ServiceSend");
		sendBroadcast(intent);
		return false;
	}

	/**
	 * Opens a new TCP socket to the same host and port as the XMPP configuration, with a 5-second
	 * read timeout. It sends one urgent byte, writes and flushes a fixed login line, and closes
	 * the socket in finally. I/O errors are only printed.
	 */
	private void socketSend() {
		Socket clientSocket = null;
		try {
			clientSocket = new Socket("203.0.113.22", 5222);

			clientSocket.setSoTimeout(5000);
			clientSocket.setTcpNoDelay(true);
			clientSocket.setSoLinger(true, 30);
			clientSocket.setSendBufferSize(4096);
			clientSocket.setReceiveBufferSize(4096);
			clientSocket.setKeepAlive(true);
			OutputStream osSend = clientSocket.getOutputStream();
			OutputStreamWriter osWrite = new OutputStreamWriter(osSend);
			BufferedWriter bufWrite = new BufferedWriter(osWrite);
			clientSocket.setOOBInline(true);
			clientSocket.sendUrgentData(68);
			bufWrite.write("Login|demo_user,0000 \r\n\r\n");
			bufWrite.flush();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (clientSocket != null) {
				try {
					clientSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
