/*
 * Polls an HTTP endpoint for a count of pending items and posts a notification when that count is
 * not zero. Each onStart cancels any running Timer and schedules a task that runs at once and then
 * every 300000 ms, which is five minutes. The task takes the URL from the start intent, or from
 * the pushUrl preference when the intent is null. It stores the URL in the static url field. The
 * JSON reply must hold a records object, whose totalCount string is passed to notifiActionManager.
 */
package com.syletro.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.util.Log;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.util.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GsPush extends Service {
	/**
	 * Static and overwritten on every poll, so it holds the URL used by the latest run.
	 */
	public static String url = "";
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service works only through start commands.
		return null;
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	 public void onStart(final Intent intent, int startId) {  
		 super.onStart(intent, startId);		 
		 // Each start replaces the previous Timer, so only one polling schedule runs.
		 if (timer != null) {
			 timer.cancel();
		 }
		 timer = new Timer();
		 timer.schedule(new TimerTask() 
		  {
		   public void run() {
			   HttpUtil httpUtil = new HttpUtil();
			   if (intent != null){//初始化url
				   // The intent captured at this start is reused for every poll of this schedule.
				   url = intent.getStringExtra("url");
			   } else {
				   // Mode 0 is MODE_PRIVATE. A missing pushUrl key yields an empty URL.
				   SharedPreferences preferences = getSharedPreferences("Area", 0);
				   url = preferences.getString("pushUrl", "");//预加载
			   }
			   Log.i("GsPush", url);
			   String requst = httpUtil.httpGet(url);
			   Log.i("GsPush", requst);
			   JSONObject obj;
			   try {
				// A reply that does not parse as a JSON object, or has no records object, throws
				// JSONException. That poll then ends without a notice.
				obj = new JSONObject(requst);
				JSONObject records = obj.getJSONObject("records");
				if (records.has("totalCount")){
					String totalCount = records.getString("totalCount");
					// Example: a totalCount of 3 posts a notice saying there are 3 pending items.
					// A totalCount of 0 posts nothing and leaves any earlier notice in place.
					if (!totalCount.equals("0")) {
						// The fixed id 1000 makes each new notice replace the previous one instead
						// of stacking.
						notifiActionManager(totalCount,1000);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		   
		   }
		  }, 0, 300000);
		 
}
	
	@Override
	public void onDestroy() {
		// Stops polling when the service is destroyed, and clears the field so a later start
		// builds a fresh Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	 @TargetApi(16)
	public void notifiActionManager(String title,int key) { 
		 String ns = Context.NOTIFICATION_SERVICE; 
		 NotificationManager mNotificationManager=(NotificationManager)getSystemService(ns);	
		 int icon = com.example.syletro_mobile_yh.R.drawable.gongshu_icon;
		 Context context = getApplicationContext();	
		 CharSequence contentTitle = "拱墅移动办公";	
		 CharSequence tickText = "您有" + title + "条待办事项";

		Intent notificationIntent = new Intent(context,WebClientYHangActivity.class);	 
		notificationIntent.putExtra("jsType", 0);
		// Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras. jsType 0 is passed to the activity.
		PendingIntent contentIntent = PendingIntent.getActivity(this,100, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 
		Notification.Builder builder = new Notification.Builder(this)
        .setTicker(tickText)
        .setSmallIcon(icon);	 
		// Notification.Builder.build needs API level 16, which matches the TargetApi annotation on
		// this method.
		Notification notification = builder.setContentIntent(contentIntent).setContentTitle(contentTitle).setContentText(tickText).build();
		 
		notification.sound = RingtoneManager
		.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
		// These bits add the device's default lights and vibration alongside the sound set just
		// above.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(key, notification);
			
		 }
	
}
