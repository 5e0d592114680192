/*
 * Shows the frist_activity layout; clicking the replse view passes false to ShareUtils.setIsLock
 * with this activity as context, then closes the activity.
 */
package com.lorvinia.mainfun.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.TCLibrary.R;

public class FristActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frist_activity);
		findViewById(R.id.replse).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtils.setIsLock(FristActivity.this,false);
				FristActivity.this.finish();
			}
		});

	}

}
