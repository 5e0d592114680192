package com.syletro.seefile.yuyao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.HeadBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 选择单位(余姚)：逐级浏览本地通讯录中的部门，勾选一个单位，确定后把单位uuid回传给页面的js方法
 */
public class SeeFileActivity extends CommActivity implements View.OnClickListener {
	// 通讯录根部门层次码
	static final String ROOT_LEVEL_CODE = "000000";

	HeadBar headBar;
	ListView lvOrg;
	Button btn_selected;
	ProgressDialog pro;
	DateBaseHelper dateBaseHelper;
	UnitAdapter adapter;
	List<OrgAndAct> list = new ArrayList<OrgAndAct>();
	// 已进入的部门层次码，返回时逐级退出
	Stack<String> levelCodes = new Stack<String>();
	// 回调方法名
	String jsname;
	// 已勾选的单位
	OrgAndAct selected;
	UiHandler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
		Intent intent = getIntent();
		if (intent != null && intent.getBundleExtra("id") != null) {
			jsname = intent.getBundleExtra("id").getString("jsname");
		}
		dateBaseHelper = new DateBaseHelper();
		uiHandler = new UiHandler();

		headBar = (HeadBar) findViewById(R.id.HeadBra);
		headBar.setTitle("选择单位");
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.GONE);
		headBar.setWidgetClickListener(this);
		findViewById(R.id.Layout_search).setVisibility(View.GONE);

		lvOrg = (ListView) findViewById(R.id.lv_Org);
		adapter = new UnitAdapter();
		lvOrg.setAdapter(adapter);
		lvOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView的头部占一个位置
				int index = position - lvOrg.getHeaderViewsCount();
				if (index >= 0 && index < list.size()) {
					openUnit(list.get(index).getCrorgLevelCode());
				}
			}
		});
		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);

		pro = ProgressDialog.show(this, "", "正在加载数据，请稍后...");
		openUnit(ROOT_LEVEL_CODE);
	}

	/** 进入部门：显示其下级部门 */
	private void openUnit(String crorgLevelCode) {
		levelCodes.push(crorgLevelCode);
		loadUnits(crorgLevelCode);
	}

	private void loadUnits(final String crorgLevelCode) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepartYuYao(crorgLevelCode);
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selected:
			if (selected != null) {
				if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					_WEBVIEW.loadUrl("javascript:" + jsname + "('"
							+ jsString(selected.getCrorgUuid()) + "')");
				}
				finish();
			}
			break;
		case R.id.Btn_Back:
			back();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** 返回上一级，已在根部门时关闭 */
	private void back() {
		if (levelCodes.size() > 1) {
			levelCodes.pop();
			loadUnits(levelCodes.peek());
		} else {
			finish();
		}
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	class UiHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				list = (List<OrgAndAct>) msg.obj;
				adapter.notifyDataSetChanged();
				if (pro != null) {
					pro.dismiss();
				}
			}
		}
	}

	/** 部门列表：名称、下级箭头、勾选框 */
	class UnitAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SeeFileActivity.this).inflate(
						R.layout.activity_select_single_item, null);
			}
			final OrgAndAct model = list.get(position);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_Title);
			ImageView chk = (ImageView) convertView.findViewById(R.id.chk_Select);
			// 名称格式为"上级-部门"
			String name = model.getCractFullName();
			tvTitle.setText(name.contains("-") ? name.substring(name.indexOf("-") + 1) : name);
			boolean isSelected = selected != null
					&& selected.getCrorgUuid() != null
					&& selected.getCrorgUuid().equals(model.getCrorgUuid());
			chk.setBackgroundResource(isSelected ? R.drawable.check : R.drawable.uncheck);
			convertView.findViewById(R.id.list_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 单选：再点一次取消
					if (selected != null && selected.getCrorgUuid() != null
							&& selected.getCrorgUuid().equals(model.getCrorgUuid())) {
						selected = null;
					} else {
						selected = model;
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
