package com.lorvinia.mainfun.addgroupmember;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.mainfun.msg.adapter.AllpowerfuViewHodler;
import com.lorvinia.mainfun.msg.adapter.AllpowerfulAdapter;
import com.lorvinia.modle.ActAndXiHUOrg;
import com.lorvinia.util.DBGetData;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择群成员：从本地通讯录中搜索人员并勾选，完成后以"|"连接的账号（extra "cractCode"）返回
 */
public class AddGroupMember extends TCComActivity implements View.OnClickListener {

	TCHeadBar headBar;
	EditText search;
	ListView lv;
	List<ActAndXiHUOrg> list;
	PeopleAdapter adapter;
	/** 已选人员的账号 */
	Set<String> selected = new LinkedHashSet<String>();

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				// 只列出人员
				list.clear();
				for (ActAndXiHUOrg a : (List<ActAndXiHUOrg>) msg.obj) {
					if ("0".equals(a.getCmmNodeType()) && a.getCractCode() != null) {
						list.add(a);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgroupmember);
		headBar = (TCHeadBar) findViewById(R.id.xhBar);
		headBar.setTitle(getResourcesString(R.string.gourpMember));
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.getBtnSend().setVisibility(View.VISIBLE);
		headBar.getBtnSend().setText(getResourcesString(R.string.tswc));
		headBar.setWidgetClickListener(this);

		list = new ArrayList<ActAndXiHUOrg>();
		adapter = new PeopleAdapter(list);
		lv = (ListView) findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String code = list.get(position).getCractCode().toLowerCase();
				if (!selected.remove(code)) {
					selected.add(code);
				}
				adapter.notifyDataSetChanged();
			}
		});

		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				DBGetData.getLocationData(s.toString().trim(), "", handler, AddGroupMember.this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		DBGetData.getLocationData("", "", handler, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Btn_Back06) {
			finish();
		} else if (id == R.id.btnSend) {
			if (!selected.isEmpty()) {
				StringBuilder codes = new StringBuilder();
				for (String code : selected) {
					if (codes.length() > 0) {
						codes.append("|");
					}
					codes.append(code);
				}
				Intent intent = new Intent();
				intent.putExtra("cractCode", codes.toString());
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	class PeopleAdapter extends AllpowerfulAdapter<ActAndXiHUOrg> {

		public PeopleAdapter(List<ActAndXiHUOrg> list) {
			super(list, AddGroupMember.this, R.layout.layout_addgroupmember);
		}

		@Override
		public void cutomeView(ActAndXiHUOrg a, AllpowerfuViewHodler holder) {
			((TextView) holder.getView(R.id.tv_ActName)).setText(a.getCractName());
			((TextView) holder.getView(R.id.tv_job)).setText(a.getCractFullName());
			((CheckBox) holder.getView(R.id.checkBox)).setChecked(selected.contains(a
					.getCractCode().toLowerCase()));
		}
	}
}
