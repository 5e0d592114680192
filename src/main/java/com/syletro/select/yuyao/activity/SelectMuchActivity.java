package com.syletro.select.yuyao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.SelectActMuchActivity;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.select.yuyao.adapter.SelMuchAdapter;
import com.syletro.view.HeadBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择部门/部门及人员(多个)
 * */
public class SelectMuchActivity extends CommActivity implements
		View.OnClickListener {
	public HeadBar headBar;
	List<OrgAndAct> list;
	DateBaseHelper dateBaseHelper;
	Button btn_selected;

	ProgressDialog pro;
	ImageView iv_delete;
	public static UiHandler uiHandler;
	UiHandler ownHandler;
	// 存放已选组织/人员集合
	public static Map<String, OrgAndAct> orgMapAct;
	public static Map<Integer, String> MapAct;
	SelMuchAdapter adapter;
	ListView lvContacts;

	String jsname;
	String callbackparem;
	String levelcode1 = "0000";

	String UserID = "";
	String UserName = "";
	String typeSelect = ""; // 当前选择的类型（Unit | person）

	// onlyUnit：只选择部门；onlyPerson：只选人员；default：部门及人员
	public static String selectContentType = "onlyUnit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
		Intent intent = getIntent();
		dateBaseHelper = new DateBaseHelper();
		if (intent != null && intent.getBundleExtra("id") != null) {
			Bundle bund = intent.getBundleExtra("id");
			if (bund != null) {
				jsname = bund.getString("jsname");
				levelcode1 = bund.getString("levelcode");
				selectContentType = bund.getString("selectContentType", "onlyUnit");
				callbackparem = bund.getString("callbackparem");
			}
		}
		pro = ProgressDialog.show(this, "", "正在加载，请稍候...");
		uiHandler = ownHandler = new UiHandler();

		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		headBar = (HeadBar) this.findViewById(R.id.HeadBra);
		headBar.setTitle("提交选择");
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.GONE);
		headBar.setWidgetClickListener(this);
		orgMapAct = new HashMap<String, OrgAndAct>();
		MapAct = new HashMap<Integer, String>();
		lvContacts = (ListView) findViewById(R.id.lv_Org);
		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);
		adapter = new SelMuchAdapter(this);
		if (selectContentType.equals("onlyUnit")) {
			updateDepartment(levelcode1);
		} else {
			updateDepartmentAndPeo(levelcode1, selectContentType);
		}
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.get(position).getIsAct().equals("1")) {
					if (selectContentType.equals("onlyUnit")) {
						updateDepartment(list.get(position).getCrorgLevelCode());
					} else {
						updateDepartmentAndPeo(list.get(position)
								.getCrorgLevelCode(), selectContentType);
					}
					MapAct.put(MapAct.size(), list.get(position)
							.getCrorgLevelCode());
				}
			}
		});
	}

	/** 查询下级部门 */
	public void updateDepartment(final String crorgLevelCode) {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepart(crorgLevelCode);
				UiHandler h = uiHandler;
				if (h != null) h.sendMessage(msg);
			}
		}.start();
	}

	/** 查询下级部门及人员 */
	public void updateDepartmentAndPeo(final String crorgLevelCode,
			final String contentType) {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepartAndPeo(crorgLevelCode,
						contentType);
				UiHandler h = uiHandler;
				if (h != null) h.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selected:
			if (orgMapAct.size() > 0) {
				String info = "";
				for (Map.Entry<String, OrgAndAct> s1 : orgMapAct.entrySet()) {
					OrgAndAct ams = s1.getValue();
					if (ams.getIsAct().equals("1")) {
						typeSelect = "Unit";
						UserID = ams.getCrorgUuid();
						UserName = ams.getCractFullName();
					} else {
						typeSelect = "person";
						UserID = ams.getCrorgUuid();
						UserName = ams.getCractName();
					}
					if (info.equals("")) {
						info += "{\"type\":\"" + typeSelect + "\","
								+ "\"UserID\":\"" + SelectActMuchActivity.escapeJson(UserID) + "\", "
								+ "\"Name\":\"" + SelectActMuchActivity.escapeJson(UserName) + "\"}";
					} else {
						info += ",{\"type\":\"" + typeSelect + "\","
								+ "\"UserID\":\"" + SelectActMuchActivity.escapeJson(UserID) + "\", "
								+ "\"Name\":\"" + SelectActMuchActivity.escapeJson(UserName) + "\"}";
					}
				}
				String res = "{\"count\":\"" + orgMapAct.size()
						+ "\", \"message\":\"true\"," + "\"results\":[" + info
						+ "]}";
				res = res.replace("\\", "\\\\").replace("'", "\\'");
				if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					_WEBVIEW.loadUrl("javascript:" + jsname + "('" + String.valueOf(callbackparem).replace("\\", "\\\\").replace("'", "\\'")
							+ "','" + res + "')");
				}
				orgMapAct.clear();
				finish();
			}
			break;
		case R.id.Btn_Back:
			if (MapAct.size() > 0) {
				MapAct.remove(MapAct.size() - 1);
				String code = MapAct.size() == 0 ? levelcode1 : MapAct.get(MapAct.size() - 1);
				if (selectContentType.equals("onlyUnit")) {
					updateDepartment(code);
				} else {
					updateDepartmentAndPeo(code, selectContentType);
				}
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ownHandler.removeCallbacksAndMessages(null);
		if (uiHandler == ownHandler) uiHandler = null;
		if (pro != null) pro.dismiss();
		super.onDestroy();
	}

	public class UiHandler extends Handler {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (uiHandler != this) return;
			switch (msg.what) {
			case 1:
				list = (List<OrgAndAct>) msg.obj;
				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;
			}
		}
	}
}
