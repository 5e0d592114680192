package com.syletro.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 守护服务：与PushInfoService互相守护，每5秒检查PushInfoService是否在运行，没有则启动它
 */
public class PushInfoService2 extends Service {

	Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isServiceRunning();
	}

	Timer timer = null;

	/**
	 * 每5秒检查一次PushInfoService，未运行时启动
	 */
	public void isServiceRunning() {
		mContext = getApplicationContext();
		if (timer != null) {timer.cancel();}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				boolean isRuningService = false;
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> serviceList = am
						.getRunningServices(50);
				if (serviceList != null) {
					for (ActivityManager.RunningServiceInfo rInfo : serviceList) {
						if (rInfo.service.getClassName().equals(
								"com.syletro.service.PushInfoService")) {
							isRuningService = true;
						}
					}
				}
				if (!isRuningService) {
					Intent i = new Intent(PushInfoService2.this,
							PushInfoService.class);
					PushInfoService2.this.startService(i);
				}
			}
		}, 0, 5000);
	}

	/**
	 * 被销毁时重新启动自己
	 */
	public void onDestroy() {
		if (timer != null) {timer.cancel();}
		super.onDestroy();
		Intent localIntent = new Intent();
		localIntent.setClass(this, PushInfoService2.class);
		this.startService(localIntent);
	}
}
