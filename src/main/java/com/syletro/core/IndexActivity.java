/*
 * Acts as the launch screen that decides how the web client activity is opened. For the two area
 * codes compared against XIHUCODE and GONGSHUCODE, it checks a stored lock flag and either opens
 * the unlock screen for a result or goes straight on with unlock "0". Other areas open the web
 * client with no unlock extra at all. onActivityResult handles the request code 1 result and
 * passes unlock "1" onward. Each path that opens the web client finishes this activity so it is
 * not left behind it.
 */
package com.syletro.core;

import android.content.Intent;
import android.os.Bundle;

import com.example.syletro_mobile_yh.R;
import com.syletro.app.WebClientYHangActivity;
import com.lorvinia.mainfun.unlock.MainActivity;
import com.lorvinia.mainfun.unlock.ShareUtils;

/*
 * 所有启动页面
 */
public class IndexActivity extends CommActivity {
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_index);
			
			// 区域 1009、1010 需先经过解锁页面
			boolean lockedArea =  getAreaCode()==XIHUCODE | getAreaCode()==GONGSHUCODE;
			if(lockedArea){
				if(ShareUtils.getIsLock(this)){
					// Request code 1 ties this launch to the check in onActivityResult, and this
					// activity stays open until that result comes back.
					startActivityForResult(new Intent(this,MainActivity.class), 1);
				}else{
				    Intent intent = new Intent(IndexActivity.this,WebClientYHangActivity.class);
					intent.putExtra("unlock", "0");
					startActivity(intent);
					finish();
				}
			}else{
				// No unlock extra is added here, so the receiving page finds it absent rather than
				// "0" or "1".
				Intent intent = new Intent(this,WebClientYHangActivity.class);
				
				startActivity(intent);
				finish();
			}
	 }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a successful return from the unlock screen goes on with unlock "1";
			// any other result closes this screen without opening the web page.
			if(requestCode == 1 && resultCode != RESULT_OK){
				finish();
			}else if(requestCode == 1){
				Intent intent = new Intent(IndexActivity.this,WebClientYHangActivity.class);
				intent.putExtra("unlock", "1");
				startActivity(intent);
				finish();	
			}
		}
}
