/*
 * Lets the user pick units, or units and people, from local data and returns the picks to a web
 * page. Each database query runs on a worker thread and is delivered to the newest instance's
 * UiHandler, which fills the list and hides the progress dialog. Picks collect in the static
 * orgMapAct, which this class only reads and clears. Submitting builds a JSON string and calls a
 * JavaScript function by name. Back walks up the MapAct level stack.
 */
package com.syletro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.syletro_mobile_yh.R;
import com.syletro.adapter.ResultAdapter;
import com.syletro.adapter.SelectMuchAdapter;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.HeadBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectActMuchActivity extends CommActivity implements
		View.OnClickListener {
	/**
	 * Level stack keyed by depth 0..n-1 holding level codes; Btn_Back removes the highest key.
	 */
	public static Map<Integer, String> MapAct;

	public HeadBar headBar;
	List<OrgAndAct> list;
	SelectMuchAdapter adapter;
	ListView lvContacts;
	Button btn_selected;
	Boolean isLastRow = false;
	String UserID = "";
	String UserName = "";
	DateBaseHelper dateBaseHelper;
	String jsname;
	/**
	 * Level loaded at start and whenever the stack empties; a launch bundle replaces the default.
	 */
	public static String levelcode1 = "0000";
	ImageView iv_delete;
	AlertDialog alertDialog;
	ProgressDialog pro;
	String typeSelect = "";
	/**
	 * "onlyUnit" loads units only; any other value loads units and people.
	 */
	public static String selectContentType = "onlyUnit";
	/**
	 * Recreated in each onCreate, which drops picks left by an earlier instance.
	 */
	public static Map<String, OrgAndAct> orgMapAct = null;
	/**
	 * Static, so worker threads reach whichever instance registered last.
	 */
	public static UiHandler uiHandler;
	UiHandler ownHandler;
	ResultAdapter rAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_organ);
		Intent intent = getIntent();
		dateBaseHelper = new DateBaseHelper();
		if (intent != null && null != intent.getBundleExtra("id")) {
			Bundle bundle = intent.getBundleExtra("id");

			if (bundle != null) {
				jsname = bundle.getString("jsname");
				levelcode1 = bundle.getString("levelcode");
				selectContentType = bundle.getString("selectContentType", "onlyUnit");
			}
		}

		pro = new ProgressDialog(SelectActMuchActivity.this);
		pro = ProgressDialog.show(this, "", "正在加载数据，请稍后...");

		uiHandler = ownHandler = new UiHandler();
		iv_delete = (ImageView) this.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener((android.view.View.OnClickListener) this);

		headBar = (HeadBar) this.findViewById(R.id.HeadBra);
		headBar.setTitle("选人提交");
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.VISIBLE);
		headBar.setWidgetClickListener(this);
		orgMapAct = new HashMap<String, OrgAndAct>();
		MapAct = new HashMap<Integer, String>();
		lvContacts = (ListView) this.findViewById(R.id.lv_Org);
		btn_selected = (Button) this.findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);
		adapter = new SelectMuchAdapter(this);


		if (selectContentType.equals("onlyUnit")) {
			updateDepartment(levelcode1);
		} else {

			updateDepartmentAndPeo(levelcode1);
		}

	}

	/**
	 * Reads uiHandler when the query ends, so a result arriving after onDestroy cleared it is
	 * dropped.
	 */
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
				msg.obj = dateBaseHelper.getSelectDepartAndPeo(crorgLevelCode);
				UiHandler h = uiHandler;
				if (h != null) h.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * 转义JSON字符串值中的反斜杠、双引号和换行
	 */
	public static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so those added for quotes are not doubled; a"b becomes
		// a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onDestroy() {
		// Clears the static handler only if it is still this one, so a newer instance keeps
		// receiving.
		ownHandler.removeCallbacksAndMessages(null);
		if (uiHandler == ownHandler) uiHandler = null;
		if (pro != null) pro.dismiss();
		super.onDestroy();
	}

	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// A superseded handler ignores its messages; codes 1 and 2 act the same.
			if (uiHandler != this) return;

			switch (msg.what) {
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

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_selected:

			if (orgMapAct.size() > 0) {
				String info = "";

				for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {
					OrgAndAct orgAndAct = (OrgAndAct) entry.getValue();
					// isAct "1" means a unit, sent with an empty UserID and its full name;
					// anything else is a person, sent with its code and short name.
					if (orgAndAct.getIsAct().equals("1")) {// 单位
						typeSelect = "Unit";
						UserID = "";
						UserName = orgAndAct.getCractFullName();
					} else {
						typeSelect = "person";
						UserID = orgAndAct.getCractCode();
						UserName = orgAndAct.getCractName();

					}

					// Only the first object lacks a leading comma, so two picks give {...},{...}.
					if (info.equals("")) {
						info += "{" + "\"type\":\"" + typeSelect + "\","
								+ "\"UserID\":\"" + escapeJson(UserID) + "\", "
								+ "\"Name\":\"" + escapeJson(UserName) + "\"" + "}";
					} else {
						info += ",{" + "\"type\":\"" + typeSelect + "\","
								+ "\"UserID\":\"" + escapeJson(UserID) + "\", "
								+ "\"Name\":\"" + escapeJson(UserName) + "\"" + "}";
					}

				}

				// 拼接JSON结果并回传给页面
				String res = "{\"count\":\"" + orgMapAct.size() + "\", "
						+ "\"message\":\"true\","
						+ "\"results\":["
						+ info + "]" + "}";
				// The JSON sits inside a single-quoted JavaScript string, so backslashes and
				// single quotes are escaped again.
				String jsRes = res.replace("\\", "\\\\").replace("'", "\\'");
				// Only an identifier or dotted path such as "page.onPick" is called; otherwise no
				// call is made, but the picks are still cleared and the activity closes.
				if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					_WEBVIEW.loadUrl("javascript:" + jsname + "('" + jsRes + "')");
				}
				orgMapAct.clear();

				finish();

			}

			break;

		case R.id.Btn_Back:
			if (MapAct.size() > 0) {
				// With keys {0:A, 1:B}, removing key 1 reloads level A; once the stack is empty,
				// levelcode1 is reloaded.
				MapAct.remove(MapAct.size() - 1);

				if (MapAct.size() == 0) {
					if (selectContentType.equals("onlyUnit")) {

						updateDepartment(levelcode1);
					} else {

						updateDepartmentAndPeo(levelcode1);
					}

				} else {

					if (selectContentType.equals("onlyUnit")) {
						updateDepartment(MapAct.get(MapAct.size() - 1));
					} else {

						updateDepartmentAndPeo(MapAct.get(MapAct.size() - 1));
					}
				}
			} else {
				finish();
			}
			break;

		case R.id.tv_ReslTitle: // 选人结果数据

			// Shows the current picks read-only; the dialog's button only dismisses it.
			List<OrgAndAct> listReslutActs = new ArrayList<OrgAndAct>();

			rAdapter = new ResultAdapter(this);
			for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {
				OrgAndAct org = (OrgAndAct) entry.getValue();
				listReslutActs.add(org);
			}
			alertDialog = new AlertDialog.Builder(this, R.style.dialog)
					.create();
			View view = View.inflate(this, R.layout.dialog_organ,
					null);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setView(view);
			ListView list_selected = (ListView) view
					.findViewById(R.id.lv_dialog);
			rAdapter.setList(listReslutActs);
			list_selected.setAdapter(rAdapter);
			Button bt_ok = (Button) view.findViewById(R.id.btn_selected);
			bt_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();

			break;
		}

	}

}
