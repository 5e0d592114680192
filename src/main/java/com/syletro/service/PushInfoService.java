/*
 * Keeps a companion service, PushInfoService2, running, and holds a user name and password in
 * public static fields. Each start copies the userName and password extras into those fields when
 * they are present. It then restarts a Timer that every 5 seconds looks for PushInfoService2 among
 * the running services and starts it if it is absent. onDestroy starts this service again, so
 * stopping it brings up a new instance. getInfo registers an XMPP chat listener on cm. That
 * listener logs incoming messages and raises a notification for senders other than the given user.
 */
package com.syletro.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.util.Log;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.util.TimeRender;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * smack推送服务 
 *
 */
public class PushInfoService extends Service {

	Context mContext;
	/**
	 * Static, so the last values given by any start stay in place for later starts and for other
	 * code in the process.
	 */
	public static String uName = "user2";
	public static String password = "PASSWORD_PLACEHOLDER";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	 public int onStartCommand(Intent intent, int flags, int startId) {  
	  // The base onStartCommand is what calls onStart below. It chooses the restart mode itself.
	  return super.onStartCommand(intent, START_STICKY, startId);  
	 } 
	
	@Override
	 public void onStart(Intent intent, int startId) {  
	  super.onStart(intent, startId);  
	  
	  if (intent != null){
		// Each extra is applied only when present, so an intent carrying just one of them keeps
		// the other's previous value.
		if (intent.getStringExtra("userName") != null) {uName = intent.getStringExtra("userName");}
		if (intent.getStringExtra("password") != null) {password = intent.getStringExtra("password");}
	  }      
	      //app线程监听
	    isServiceRunning();
	 }	
	
	/**
	 * pUSERID is compared against each sender address: messages from that user are only logged,
	 * and others raise a notification.
	 */
	private void getInfo(final String pUSERID) {
		 Thread thread = new Thread(new Runnable() {
			 @Override
				public void run() {
				// Nothing is registered while cm is null.
				if (cm != null) {
					cm.addChatListener(new ChatManagerListener() {
						public void chatCreated(Chat chat, boolean createdLocally) {
							chat.addMessageListener(new MessageListener() {
								public void processMessage(Chat chat,
										Message message) {
									Log.v("--tags--",
											"--tags-form--" + message.getFrom());
									Log.v("--tags--",
											"--tags-message--"
													+ message.getBody());
									// contains matches the user id followed by the fixed domain
									// anywhere in the sender address, so a resource suffix after
									// it still matches.
									if (message.getFrom().contains(pUSERID + "@xmpp-host.example")) {
										String args[] = new String[] {
												pUSERID,
												message.getBody(),
												TimeRender.getDate(), "IN" };
										Log.d("debugXmpp1", args.toString());
									} else {
										String args[] = new String[] {
												message.getFrom(),
												message.getBody(),
												TimeRender.getDate(), "IN" };
										Log.d("debugXmpp2", args.toString());
										
										String ns = Context.NOTIFICATION_SERVICE; 
										NotificationManager mNotificationManager=(NotificationManager)getSystemService(ns);	
										int icon = com.example.syletro_mobile_yh.R.drawable.yuhang_icon;
										CharSequence tickerText = "余杭移动办公";
										long when = System.currentTimeMillis();
										Notification notification = new Notification(icon,tickerText,when);	
										Context context = getApplicationContext();	
										CharSequence contentTitle = "余杭移动办公";	
										CharSequence contentText = message.getBody();
										Intent notificationIntent = new Intent(PushInfoService.this,WebClientYHangActivity.class);	 
										// Request code 0 with no flags reuses an existing matching
										// PendingIntent unchanged.
										PendingIntent contentIntent = PendingIntent.getActivity(PushInfoService.this,
										        0, notificationIntent,
										        0);																																
										notification.setLatestEventInfo(context,contentTitle, contentText,contentIntent);
										notification.sound = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
										notification.defaults |= Notification.DEFAULT_LIGHTS;
										notification.defaults |= Notification.DEFAULT_VIBRATE;
										// The fixed id 1 makes each new message replace the
										// previous notice.
										mNotificationManager.notify(1, notification);
										
									}
								}
							});
						}
					});
				}
		 }
		 });
		 thread.start();
	}

	ChatManager cm = null;
	
	boolean isLoad = false;
	
	Timer timer = null;
	
	/**
	 * Every 5 seconds, checks whether PushInfoService2 is running and starts it when it is not.
	 * Each start of this service replaces the previous timer.
	 */
	public void isServiceRunning(){
		mContext = getApplicationContext();
	  if (timer != null) {timer.cancel();}
	  timer = new Timer();
	  timer.schedule(new TimerTask()
	  {
	   public void run() {
	    boolean isRuningService = false;
	    ActivityManager am = (ActivityManager)PushInfoService.this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the first 50 running services are scanned. If PushInfoService2 is not among them,
	    // startService is called again, which for a running service just delivers another start
	    // command.
	    List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(50);
	    if (serviceList != null){
	     for (ActivityManager.RunningServiceInfo rInfo : serviceList) {
		      // The match is on the full class name string.
		      if (rInfo.service.getClassName().equals(
		        "com.syletro.service.PushInfoService2")) {
		       isRuningService = true;
		      }
	     }
	    }
	    if (!isRuningService){
		    Intent i = new Intent(PushInfoService.this, PushInfoService2.class); 
		    PushInfoService.this.startService(i);
	    }
	   }
	  }, 0, 5000);
	 }
	
	/**
	 * Cancels the watchdog timer, then starts this service again straight away, so a new instance
	 * with a fresh timer follows.
	 */
	public void onDestroy() {
	if (timer != null) {timer.cancel();}
	super.onDestroy();
	Intent localIntent = new Intent();
	localIntent.setClass(this, PushInfoService.class);
	 this.startService(localIntent);
	}
	
}
