package com.syletro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.syletro_mobile_yh.R;
import com.syletro.adapter.ContactsActMuchAdapter;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.HeadBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择内部联系人界面， 
 *         */

public class ContactsActActivity extends CommActivity implements
		View.OnClickListener {
	public static String selecttype = "onlyPerson";
	public HeadBar headBar;
	ListView lvContacts;
	ContactsActMuchAdapter adapter;
	List<OrgAndAct> list;
	DateBaseHelper dateBaseHelper;
	ImageView iv_delete;
	EditText ev_search;
	public static Map<String, OrgAndAct> orgMapAct;
	RelativeLayout Layout_search;
	Button btn_selected;
	String jsname;
	public static UiHandler uiHandler;
	UiHandler ownHandler;
	ProgressDialog pro;
	String levelcode1="0000",selectContentType;
	String UserID = "";
	String UserName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_organ);
		Intent intent = getIntent();
		dateBaseHelper = new DateBaseHelper();
		if (intent != null && intent.getBundleExtra("id") != null) {
			Bundle bundle = intent.getBundleExtra("id");
			if (bundle != null) {
				jsname = bundle.getString("jsname");
				selecttype = bundle.getString("selecttype");
				// 判断是来自"部门"还是"人员"单独选择
				levelcode1 = bundle.getString("levelcode");
				selectContentType = bundle.getString("selectContentType");

			}
		}
		new ProgressDialog(ContactsActActivity.this);
		pro = ProgressDialog.show(ContactsActActivity.this, "", "正在加载数据，请稍后...");
		uiHandler = ownHandler = new UiHandler();
		Layout_search = (RelativeLayout) findViewById(R.id.Layout_search);

		ev_search = (EditText) findViewById(R.id.search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		headBar = (HeadBar) findViewById(R.id.HeadBra);
		headBar.setTitle("选人提交");
		headBar.setWidgetClickListener(this);
		orgMapAct = new HashMap<String, OrgAndAct>();
		lvContacts = (ListView) findViewById(R.id.lv_Org);
		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);
		adapter = new ContactsActMuchAdapter(this);

		if (selecttype.equals("onlyUnit")) {
			updateDepartment(levelcode1);
		} else if (selecttype.equals("onlyPerson")) {
			updateContacts(levelcode1);
		} else {
			updateDepartmentAndPeo(levelcode1);
		}

		ev_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (list.size() > 0) {
					list.clear();
				}
				String chartstr = ev_search.getText().toString();

				if (chartstr.equals("")) {// 判断当搜索框里为空的时候，在list中再次存入全部人员信息
					list = dateBaseHelper.getSelect("0001000000");
				} else {
					list = dateBaseHelper.getOrgInfo("0001000000", chartstr);
				}

				adapter.setList(list);
				lvContacts.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// --------------------------------联系人查询-------------------
	/**
	 * 耗时操作，是个线程通过Handler发送消息
	 * 
	 * 
	 * @param crorgLevelCode
	 */
	private void updateContacts(final String crorgLevelCode) {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = dateBaseHelper.getSelect(crorgLevelCode);
				UiHandler h = uiHandler;
				if (h != null) h.sendMessage(msg);
			}
		}.start();
	}

	private void updateDepartment(final String crorgLevelCode) {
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

	private void updateDepartmentAndPeo(final String crorgLevelCode) {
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

	// --------------------------------线程返回数据----------------
	/**
	 * 函数功 能描述：Handler继承获取线程发送的消息
	 */
	public class UiHandler extends Handler {
		@Override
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
			case 2:

				list = (List<OrgAndAct>) msg.obj;

				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;

			default:
				break;
			}
		}
	}

	// ------------------------------------按钮监听------------------------
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_delete:
			if (ev_search.getText() != null && !ev_search.getText().equals("")) {
				ev_search.setText("");
			}
			break;
		case R.id.btn_selected:

			if (orgMapAct.size() > 0) {
				String info = "";
				for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {
					OrgAndAct org = entry.getValue();
					if (org.getIsAct().equals("1")) {
						UserID = "";
						UserName = org.getCractFullName();
					} else {
						UserID = org.getCractCode();
						UserName = org.getCractName();
					}
					if (info.equals("")) {
						info += "{" + "\"type\":\"onlyUnit\""
								+ "," + "\"UserID\":\"" + SelectActMuchActivity.escapeJson(UserID) + "\", "
								+ "\"UserName\":\"" + SelectActMuchActivity.escapeJson(UserName) + "\"}";
					} else {
						info += ","
								+ "{" + "\"type\":\"onlyUnit\""
								+ "," + "\"UserID\":\"" + SelectActMuchActivity.escapeJson(UserID) + "\", "
								+ "\"UserName\":\"" + SelectActMuchActivity.escapeJson(UserName) + "\"}";
					}
				}
				String res = "{" + "\"count\":\"" + orgMapAct.size()
						+ "\", \"message\":\"true\"," + "\"results\":" + "["
						+ info + "]" + "}";
				// 转义后放入单引号的JS字符串中
				res = res.replace("\\", "\\\\").replace("'", "\\'");
				if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					_WEBVIEW.loadUrl("javascript:" + jsname + "('" + res + "')");
				}

				orgMapAct.clear();
				finish();
			}

			break;
		case R.id.Btn_Back:
			finish();
			break;
		case R.id.ib_right:
			if (Layout_search.getVisibility() == View.VISIBLE) {
				Layout_search.setVisibility(View.GONE);
			} else {
				Layout_search.setVisibility(View.VISIBLE);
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

}
