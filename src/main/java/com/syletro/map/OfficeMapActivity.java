package com.syletro.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.example.syletro_mobile_yh.R;
import com.syletro.view.HeadBar_YH;

/**
 * 办公地图：显示百度地图，地图控件随页面生命周期暂停、恢复、销毁
 */
public class OfficeMapActivity extends Activity {
	HeadBar_YH headbar;
	MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_office_map);
		headbar = (HeadBar_YH) findViewById(R.id.headbar);
		headbar.setTitle(getString(R.string.title_activity_office_map));
		headbar.getImgRight().setVisibility(View.GONE);
		headbar.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
