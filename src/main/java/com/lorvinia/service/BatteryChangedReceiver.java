/*
 * On every broadcast it receives, starts ChatService with the account name saved in the Area
 * preferences, if one is stored.
 */
package com.lorvinia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BatteryChangedReceiver extends BroadcastReceiver {

	private static final String TAG = "BatteryChangedReceiver";
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because isServiceRunning takes no arguments and reads the preferences
		// through it.
		this.context = context;
		isServiceRunning();
	}

	// Starts the chat service with the saved account, if one is stored
	public void isServiceRunning() {
		SharedPreferences preferences = context.getSharedPreferences("Area",Context.MODE_PRIVATE);
        String userName = preferences.getString("AreaUserName","");
        if(!userName.equals("")){
        	Intent i = new Intent(context, ChatService.class);
            i.putExtra("userName", userName.replace("@chat.example", ""));
            i.putExtra("password", "CHAT_PASSWORD_PLACEHOLDER");
            context.startService(i);
        }
	}
}
