package com.lorvinia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lorvinia.db.DatabaseManager;
import com.lorvinia.util.XmppConnectTool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.Await;
import stub.Directory;
import stub.StubServer;

/** For the chat tests: a fresh start of the app's process, its chat login, and other people's XMPP clients. */
public final class Chat {

	public static final String PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

	/** Broadcasts the app sent since the last fresh start. */
	public static final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();

	private Chat() {
	}

	/**
	 * What a new process starts with: no database manager, no chat connection (Robolectric gives each test a new
	 * application, while the app's singletons would keep the last one's).
	 */
	public static void freshStart() throws Exception {
		StubServer.start();
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		if (ChatService.con != null && ChatService.con.isConnected()) {
			disconnect(ChatService.con);
			XmppConnectTool.closeConnection();
		}
		ChatService.cm = null;
		broadcasts.clear();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "ServiceSend", "ServiceSendMessage", "ServiceHead", "XmppOfflineService" }) {
			filter.addAction(action);
		}
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
	}

	/** Starts the chat service as the page's risenmas://userName link does; returns the login state it broadcast. */
	public static String login(String user, String password) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatService.class);
		intent.putExtra("userName", user);
		intent.putExtra("password", password);
		Robolectric.buildService(ChatService.class, intent).create().startCommand(0, 1);
		Await.until(() -> state() != null);
		return state();
	}

	/** The login state the app broadcast first since the broadcasts were cleared. */
	static String state() {
		for (Intent i : broadcasts) {
			if ("ChatCL".equals(i.getStringExtra("type"))) {
				return i.getStringExtra("state");
			}
		}
		return null;
	}

	/** What a login leaves behind for the chat screens: the user's chat address. */
	public static void loggedIn(String user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Area", 0).edit()
				.putString("AreaUserName", user + "@chat.example").commit();
	}

	/**
	 * The local directory the organisation tab and the member picker read (/sdcard/xihusqlite/xihusqlite, table
	 * common), made from the directory data: units under their parent, people under each of their units.
	 */
	public static void localDirectory() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "xihusqlite/xihusqlite");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table common(crActAndOrgName, crActAndOrgType, crActAndOrgPost, cractCode, crorgParentUuid,"
				+ " crActEmail, crActAndOrgMoblie, crActAndVirnum, crActAndOrgUnid, cractPyjx, crActOrd)");
		String insert = "insert into common values(?,?,?,?,?,?,?,?,?,?,?)";
		for (Map<String, Object> u : Directory.get().liveUnits()) {
			db.execSQL(insert, new Object[] { u.get("crorgShortName"), "1", u.get("crorgFullName"), null,
					u.get("crorgParentUuid"), null, null, null, u.get("crorgUuid"), null, u.get("crorgOrd") });
		}
		for (Map<String, Object> p : Directory.get().livePeople()) {
			for (Object unit : (List<?>) p.get("units")) {
				db.execSQL(insert, new Object[] { p.get("cractName"), "0", p.get("cractPost"), p.get("cractCode"), unit,
						p.get("cractEmail"), p.get("cractMobile"), p.get("cractVirtualNum"), p.get("cractUuid"), null,
						p.get("cractOrd") });
			}
		}
		db.close();
	}

	/** Another person's XMPP client, logged in through the same address the app uses. */
	public static XMPPConnection client(String user, String resource) throws Exception {
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("203.0.113.10", 5222));
		c.connect();
		c.login(user, PASSWORD, resource);
		return c;
	}

	/**
	 * Ends a chat connection. Smack 3.2.1's packet writer can miss the wake-up disconnect() gives it, and then never ends
	 * the stream, so disconnect() waits for the server forever: the writer is woken again until disconnect() returns.
	 */
	public static void disconnect(XMPPConnection c) throws Exception {
		Field field = XMPPConnection.class.getDeclaredField("packetWriter");
		field.setAccessible(true);
		Object writer = field.get(c);
		field = writer.getClass().getDeclaredField("queue");
		field.setAccessible(true);
		Object queue = field.get(writer);
		Thread end = new Thread(c::disconnect);
		end.start();
		while (end.isAlive()) {
			synchronized (queue) {
				queue.notifyAll();
			}
			end.join(100);
		}
	}

	/** Runs the next service of this type the app started (Robolectric only records startService). */
	public static Intent runStartedService(Class<? extends Service> type) {
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(type.getName()));
		Robolectric.buildService(type, started).create().startCommand(0, 1);
		return started;
	}
}
