package com.lorvinia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DatabaseManager;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.Await;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

	Application app;

	@Before
	public void freshStart() throws Exception {
		Chat.freshStart();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void logsInThenStoresBroadcastsAndNotifiesAMessage() throws Exception {
		assertEquals(app.getString(R.string.tsclcg), Chat.login("ZhangWei", Chat.PASSWORD));
		assertEquals("zhangwei@chat.example", app.getSharedPreferences("Area", Context.MODE_PRIVATE)
				.getString("AreaUserName", ""));

		XMPPConnection lina = Chat.client("lina", "Smack");
		lina.getChatManager().createChat("zhangwei@chat.example", null).sendMessage("明天上午九点开会");
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Await.until(() -> count("ServiceSendMessage") > 0 && shadowOf(notifications).getAllNotifications().size() > 0);
		Chat.disconnect(lina);
		Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(
				"select sendUserId, receiveUserId, isreaded, msgType from UserMsg where msgContent=?",
				new String[] { "明天上午九点开会" });
		assertTrue(c.moveToNext());
		assertEquals("lina@chat.example", c.getString(0));
		assertEquals("zhangwei@chat.example", c.getString(1));
		assertEquals("false", c.getString(2));
		assertEquals("1", c.getString(3));
		c.close();
		assertEquals(1, count("ServiceSend"));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals(app.getString(R.string.tszwt),
				shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());

		// after the phone restarts (a new process), the boot receiver logs the saved user in again
		Chat.freshStart();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("zhangwei", Chat.runStartedService(ChatService.class).getStringExtra("userName"));
		Await.until(() -> Chat.state() != null);
		assertEquals(app.getString(R.string.tsclcg), Chat.state());
	}

	@Test
	public void aSecondStartLogsInOnce() throws Exception {
		Chat.loggedIn("zhangwei");
		assertEquals(app.getString(R.string.tsclcg), Chat.login("zhangwei", Chat.PASSWORD));
		// a second login would have broadcast its state within this second
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Chat.broadcasts.stream().filter(i -> "ChatCL".equals(i.getStringExtra("type"))).count());
	}

	@Test
	public void aLoginElsewhereEndsThisOneAndTheScreenSaysSo() throws Exception {
		Chat.login("zhangwei", Chat.PASSWORD);
		Robolectric.buildActivity(TCComActivity.class).setup();

		XMPPConnection other = Chat.client("zhangwei", "LinkTime");
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Chat.disconnect(other);
		assertEquals(app.getString(R.string.xmppnyzqtdfdl),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", app.getSharedPreferences("Area", Context.MODE_PRIVATE).getString("AreaUserName", "x"));
	}

	@Test
	public void aWrongPasswordBroadcastsTheFailure() throws Exception {
		assertEquals(app.getString(R.string.tsclsb), Chat.login("zhangwei", "not-the-password"));
		assertEquals("", app.getSharedPreferences("Area", Context.MODE_PRIVATE).getString("AreaUserName", ""));
		assertNull(ChatService.cm);
	}

	@Test
	public void aRestartOrANetworkChangeReplacesTheTimerAndAClosedServiceLetsAllGo() throws Exception {
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
		Timer first = timer(service.get());
		service.startCommand(0, 2);
		assertTrue(cancelled(first));
		Timer second = timer(service.get());
		// the phone moves from its first network to the mobile one
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled(second));
		service.destroy();
		assertTrue(cancelled(timer(service.get())));
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
		assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static Timer timer(ChatService service) throws Exception {
		Field timer = ChatService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return (Timer) timer.get(service);
	}

	/** A cancelled Timer refuses new tasks. */
	private static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	private static int count(String action) {
		int n = 0;
		for (Intent i : Chat.broadcasts) {
			n += i.getAction().equals(action) && (!action.equals("ServiceSend")
					|| "ServiceSend".equals(i.getStringExtra("type"))) ? 1 : 0;
		}
		return n;
	}
}
