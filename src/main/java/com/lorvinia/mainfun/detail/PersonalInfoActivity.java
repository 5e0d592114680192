package com.lorvinia.mainfun.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.modle.ActAndXiHUOrg;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

/**
 * 人员详细信息：按人员uuid（extra "Uuid"）从通讯录详情接口取回后显示
 */
public class PersonalInfoActivity extends TCComActivity implements View.OnClickListener {

	TCHeadBar headBar;
	TextView tvName, tvPost, tvMoblie, tvVirtualNum, tvOfficeNum, tvEmail, tvOrgPath;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ActAndXiHUOrg p = (ActAndXiHUOrg) msg.obj;
			if (p == null) {
				Toast.makeText(PersonalInfoActivity.this,
						getResourcesString(R.string.tswlljyc), Toast.LENGTH_SHORT).show();
				return;
			}
			headBar.setTitle(p.getCractName());
			tvName.setText(p.getCractName());
			tvPost.setText(p.getCractFullName());
			tvMoblie.setText(p.getCractMobile());
			tvVirtualNum.setText(p.getCractVirtualNum());
			tvOfficeNum.setText(p.getCractOfficeNum());
			tvEmail.setText(p.getCractEmail());
			tvOrgPath.setText(p.getRelevanceOrgPath());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		headBar = (TCHeadBar) findViewById(R.id.headBar);
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.setWidgetClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPost = (TextView) findViewById(R.id.tvPost);
		tvMoblie = (TextView) findViewById(R.id.tvMoblie);
		tvVirtualNum = (TextView) findViewById(R.id.tv_phoneduanhao);
		tvOfficeNum = (TextView) findViewById(R.id.tv_phoneguding);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvOrgPath = (TextView) findViewById(R.id.tv_department);
		getDetail(getIntent().getStringExtra("Uuid"));
	}

	/**
	 * 请求人员详情，解析结果交给handler
	 */
	private void getDetail(String uuid) {
		final String url = getAreaPhoneBookDetailUrl() + "?strMap.cractUuid=" + uuid;
		new Thread() {
			public void run() {
				String result = new TCHttpUtil().httpPost(url);
				ActAndXiHUOrg p = new JsonUtile(PersonalInfoActivity.this).togetJson(result);
				handler.sendMessage(handler.obtainMessage(0, p));
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Btn_Back06) {
			finish();
		}
	}
}
