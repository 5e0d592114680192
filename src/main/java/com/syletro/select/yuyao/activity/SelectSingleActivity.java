/*
 * Shows an organisation list read from the local database through DateBaseHelper and returns the
 * chosen entry to a web page. Each load runs on a new thread that posts a what=1 message to the
 * static uiHandler, whose dispatchMessage hands the list to SelSingleAdapter and dismisses the
 * progress dialog. The adapter stores the tapped entry in the static orgMapAct and reads the
 * static selectContentType, so both are set here before any row is drawn. Tapping a department row
 * drills down and pushes its level code on MapAct, Btn_Back pops it, and btn_selected turns
 * orgMapAct into JSON for the JavaScript callback.
 */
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
import com.syletro.select.yuyao.adapter.SelSingleAdapter;
import com.syletro.view.HeadBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择部门/部门及人员(包含单个)
 * */
public class SelectSingleActivity extends CommActivity implements
		View.OnClickListener {
	public HeadBar headBar;
	List<OrgAndAct> list;
	DateBaseHelper dateBaseHelper;
	Button btn_selected;

	ProgressDialog pro;
	ImageView iv_delete;
	/**
	 * Static so the load threads reach whichever handler is current; onDestroy clears it only
	 * while it still equals this instance's ownHandler.
	 */
	public static UiHandler uiHandler;
	UiHandler ownHandler;
	// 存放组织ID集合
	public static Map<String, OrgAndAct> orgMapAct;
	/**
	 * Back stack of drilled-into level codes keyed by depth: each tap pushes at key size(), so
	 * keys stay 0..n-1 and the highest key is the current level.
	 */
	public static Map<Integer, String> MapAct;
	SelSingleAdapter adapter;
	ListView lvContacts;

	String jsname;
	String callbackparem;
	String levelcode1 = "0000";

	String UserID = "";
	String UserName = "";
	String typeSelect = ""; // 当前选择的类型（Unit | person）

	// onlyUnit：只选择部门；default：部门及人员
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
				// Falls back to onlyUnit when the key is absent; any other value makes loads
				// include people and changes how SelSingleAdapter shows and selects rows.
				selectContentType = bund.getString("selectContentType", "onlyUnit");
				callbackparem = bund.getString("callbackparem");
			}
		}
		new ProgressDialog(this);
		pro = ProgressDialog.show(this, "",
				"\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...");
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
		adapter = new SelSingleAdapter(this);
		if (selectContentType.equals("onlyUnit")) {
			updateDepartment(levelcode1);
		} else {
			updateDepartmentAndPeo(levelcode1);
		}
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only department rows (isAct 1) drill down here; people are picked through the
				// adapter's list_right click instead.
				if (list.get(position).getIsAct().equals("1")) {
					if (selectContentType.equals("onlyUnit")) {
						updateDepartment(list.get(position).getCrorgLevelCode());
					} else {
						updateDepartmentAndPeo(list.get(position)
								.getCrorgLevelCode());
					}
					// Example: after tapping into levels A then B, MapAct is {0:A, 1:B}; Back
					// removes 1 and reloads A, a second Back empties it and reloads levelcode1,
					// and a third finishes the activity.
					MapAct.put(MapAct.size(), list.get(position)
							.getCrorgLevelCode());
				}

			}
		});
	}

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

	public void updateDepartmentAndPeo(final String crorgLevelCode) {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepartAndPeo(crorgLevelCode,
						selectContentType);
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
					// Departments are reported as type Unit with their full name, people as type
					// person with their short name.
					if (ams.getIsAct().equals("1")) {
						typeSelect = "Unit";
						UserID = ams.crorgUuid;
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
				// The JSON goes inside a single-quoted JavaScript string, so backslashes are
				// doubled first and quotes escaped after; the reverse order would double the
				// backslash added before each quote and end the string early.
				res = res.replace("\\", "\\\\").replace("'", "\\'");
				// The callback runs only when jsname is a dotted identifier path such as
				// app.onPick; otherwise nothing is sent, but the selection is still cleared and
				// the activity closes. A null callbackparem is sent as the text null.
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
				if (MapAct.size() == 0) {
					updateDepartmentAndPeo(levelcode1);
				} else {
					updateDepartmentAndPeo(MapAct.get(MapAct.size() - 1));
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
		// Queued messages for this instance are dropped first, and the static handler is cleared
		// only if a newer instance has not already replaced it.
		if (uiHandler == ownHandler) uiHandler = null;
		if (pro != null) pro.dismiss();
		super.onDestroy();
	}

	public class UiHandler extends Handler {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// A message reaching a handler that is no longer current is ignored, so a late load
			// touches no views of a destroyed instance.
			if (uiHandler != this) return;
			int what = msg.what;
			switch (what) {
			case 1:
				list = (List<OrgAndAct>) msg.obj;
				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;
			case 2:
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
