package com.lorvinia.mainfun.msg.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.mainfun.msg.fragment.GroupFrament;
import com.lorvinia.mainfun.msg.fragment.MessageFrament;
import com.lorvinia.mainfun.msg.fragment.TCDepartFragment;
import com.lorvinia.util.DBGetData;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

/**
 * 聊天主界面：消息（会话列表）、群组、通讯录三个页面
 */
public class MActivity extends TCComActivity implements View.OnClickListener {

	public static TCHeadBar headBar;

	ViewPager viewPager;
	TextView tvMessage, tvGroup, tvMailList;
	Fragment[] fragments;
	GroupFrament groupFrament;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 群组数据已更新，刷新群列表
			if (msg.what == 1) {
				groupFrament.getGroupList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_xi_hu);
		headBar = (TCHeadBar) findViewById(R.id.HeadBra01);
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.setWidgetClickListener(this);

		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvMailList = (TextView) findViewById(R.id.tv_mail_list);
		findViewById(R.id.Layout_xiaoxi).setOnClickListener(this);
		findViewById(R.id.Layout_quzu).setOnClickListener(this);
		findViewById(R.id.Layout_image04).setOnClickListener(this);

		groupFrament = new GroupFrament();
		TCDepartFragment departFragment = new TCDepartFragment();
		// 从电话簿链接进入时，组织架构从链接给的部门开始
		Bundle id = getIntent().getBundleExtra("id");
		if (id != null && id.getString("uuid", "").length() > 0) {
			departFragment.parentUuid = id.getString("uuid");
		}
		fragments = new Fragment[] { new MessageFrament(), groupFrament, departFragment };
		// 重建时适配器沿用已恢复的页面，这里改用恢复的实例
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof GroupFrament) {
					groupFrament = (GroupFrament) f;
					fragments[1] = f;
				} else if (f instanceof TCDepartFragment) {
					((TCDepartFragment) f).parentUuid = departFragment.parentUuid;
					fragments[2] = f;
				}
			}
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOffscreenPageLimit(fragments.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		setTab(0);
		loadGroups();
	}

	/**
	 * 选中页面：标题和底部按钮的颜色
	 */
	private void setTab(int position) {
		TextView[] tabs = { tvMessage, tvGroup, tvMailList };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#00a0dd" : "#666666"));
		}
		if (position == 0) {
			headBar.setTitle(getResourcesString(R.string.titleXX));
		} else if (position == 1) {
			headBar.setTitle(getResourcesString(R.string.titleQZ));
		} else {
			headBar.setTitle(TCDepartFragment.titleName.equals("") ? getResourcesString(R.string.titleTXL)
					: TCDepartFragment.titleName);
		}
	}

	/**
	 * 从本地通讯录库查询人员和部门，结果以what=4发给handler
	 */
	public void getLocationData(String text, String parentUuid, Handler handler) {
		DBGetData.getLocationData(text, parentUuid, handler, this);
	}

	/**
	 * 从服务器取群组和群成员，保存到本地数据库后刷新群列表
	 */
	private void loadGroups() {
		new Thread() {
			public void run() {
				TCHttpUtil http = new TCHttpUtil();
				String result = http.httpGet(TCHttpUrlUtil.URL
						+ "plugins/linktimegroup/linktimegroup?act=getGroupsAndUsers&owner="
						+ getAreaUserName().replace("@chat.example", ""));
				new JsonUtile(MActivity.this).parenJson(result);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * 请求服务器删除群，成功后重新取群组
	 * 
	 * @param groupId
	 *            不带后缀的群id
	 */
	public void deleteGroup(final String groupId) {
		new Thread() {
			public void run() {
				TCHttpUtil http = new TCHttpUtil();
				String result = http.httpGet(TCHttpUrlUtil.URL
						+ "plugins/linktimegroup/linktimegroup?act=deleteGroup&groupid="
						+ groupId);
				if (result.contains("true")) {
					loadGroups();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		if (headBar == findViewById(R.id.HeadBra01)) {
			headBar = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Btn_Back06) {
			finish();
		} else if (id == R.id.Layout_xiaoxi) {
			viewPager.setCurrentItem(0);
		} else if (id == R.id.Layout_quzu) {
			viewPager.setCurrentItem(1);
		} else if (id == R.id.Layout_image04) {
			viewPager.setCurrentItem(2);
		}
	}
}
