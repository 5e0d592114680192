/*
 * Shows a paged list of organisations and people, read through DateBaseHelper, in an XListView. It
 * keeps the user's drill-down and search path as a stack of comma-joined entries in
 * phoneBookYuYaoActivity.mapTUnit. onActivityCreated picks the first query from the "info"
 * argument and the top of that stack. A search runs on a worker thread, while the two Runnables
 * query by level code or by uuid and are posted to uiHandler. Each query ends in a what=1 message
 * that UiHandler turns into the adapter's list and load-more state; num records which query ran
 * last so onLoadMore can page it, and headBack pops the stack to restore the previous level.
 */
package com.syletro.phone.yuyao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yuyao.activity.phoneBookYuYaoActivity;
import com.syletro.phone.yuyao.adapter.SortYuYaoAdapter;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment_yuyao extends Fragment implements XListView.IXListViewListener {

	/**
	 * Public and static so other classes can reach the list; it is reassigned on every
	 * onCreateView.
	 */
	public static XListView lvContacts;

	// 创建Adapter
	SortYuYaoAdapter adapter;
	public static UiHandler uiHandler;
	public static String CractName = "";
	public static int checkTime = 0;
	public static int disCheckTime = 0;
	public static Boolean isclick = false;

	// dbhelper类和当前页面
	DateBaseHelper dateBaseHelper;
	/**
	 * Zero-based page index, reset to 0 whenever the user navigates; currentPageSize is also the
	 * threshold UiHandler uses to detect the last page.
	 */
	int currentPage = 0;
	final int currentPageSize = 15;

	// 返回字典列表
	List<OrgAndAct> Unitlist;

	// intent
	Intent intent;
	Bundle bundle;
	String actAndOrgUuid = "";
	/**
	 * Mode of the last query: 0 top-level list, 1 search, 2 list under actAndOrgUuid, 3 meaning
	 * the next posted query appends instead of replacing.
	 */
	int num = 0;

	// 外部传递参数
	String searchStr = "";

	private Handler mHandler;

	// 查询无数据
	TextView tv_None;
	// 添加进度
	Dialog pro;
	Activity activity;

	@SuppressLint({ "NewApi", "UseSparseArrays" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both handlers are created here on the main thread, so every Runnable posted to either
		// one runs on the main looper, one after another.
		mHandler = new Handler();
		View rootView = inflater.inflate(R.layout.activity_contacts_yuyao,
				container, false);
		uiHandler = new UiHandler();
		dateBaseHelper = new DateBaseHelper();
		Unitlist = new ArrayList<OrgAndAct>();
		lvContacts = (XListView) rootView.findViewById(R.id.xlv_Org);
		tv_None = (TextView) rootView.findViewById(R.id.tv_None);
		activity=getActivity();
		
		// 实例化Adapter
		adapter = new SortYuYaoAdapter(activity);

		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);
		lvContacts.setXListViewListener(this);
		lvContacts.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 所有过程的关于list页签参数
		intent = new Intent();
		bundle = getArguments();
		// 每次更新时，默认第一页
		currentPage = 0;

		phoneBookYuYaoActivity.headBar.getBtnBackContact().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headBack();
			}
		});
		if (bundle != null) {

			// A non-empty "info" argument is search text; an empty or missing one means browsing.
			if (bundle.getString("info") != null
					&& !bundle.getString("info").equals("")) {

				if (phoneBookYuYaoActivity.mapTUnit.size() > 0) {
					// The search is scoped to the level code held in the third field of the top
					// stack entry; with an empty stack the previous leveCode is kept.
					phoneBookYuYaoActivity.leveCode = phoneBookYuYaoActivity.mapTUnit
							.get(phoneBookYuYaoActivity.mapTUnit.size() - 1)
							.split(",")[2];
				}
				if (Unitlist.size() > 0) {
					Unitlist.clear();
				}
				searchStr = bundle.getString("info").toString();
				// Set to 1 so that onLoadMore does not try to page a search result.
				num = 1;

				updateActAndOrg(phoneBookYuYaoActivity.leveCode,
						bundle.getString("info"));

				// isBack is true while headBack is restoring a search, and skipping the push keeps
				// the popped entry from being added again.
				if (!phoneBookYuYaoActivity.isBack) {
					if (phoneBookYuYaoActivity.mapTUnit.size() <= 0) {
						// The root search entry ",组织通讯录,,key" splits into four fields with an
						// empty uuid and level code.
						phoneBookYuYaoActivity.mapTUnit.put(
								phoneBookYuYaoActivity.mapTUnit.size(),
								",组织通讯录" + ",," + searchStr);

					} else {
						if (phoneBookYuYaoActivity.mapTUnit
								.get(phoneBookYuYaoActivity.mapTUnit.size() - 1)
								.split(",").length < 4) {
							// The top is a browse entry with three fields, so a copy with the key
							// appended is pushed: "u1,部门,001" and key "张" push "u1,部门,001,张".
							phoneBookYuYaoActivity.mapTUnit
									.put(phoneBookYuYaoActivity.mapTUnit.size(),
											phoneBookYuYaoActivity.mapTUnit
													.get(phoneBookYuYaoActivity.mapTUnit
															.size() - 1)
													+ "," + searchStr);
						} else {
							String[] top = phoneBookYuYaoActivity.mapTUnit
									.get(phoneBookYuYaoActivity.mapTUnit
											.size() - 1).split(",");
							String keyString = top[3];
							String base = top[0] + "," + top[1] + "," + top[2];
							// A search that extends or narrows the previous key replaces the top
							// entry; an unrelated one is pushed. Example: top "u1,部门,001,张" and
							// search "张三" gives top "u1,部门,001,张三".
							if (keyString.length() >= searchStr.length()) {
								if (keyString.contains(searchStr)) {
									phoneBookYuYaoActivity.mapTUnit
											.put(phoneBookYuYaoActivity.mapTUnit
													.size() - 1,
													base + "," + searchStr);
								} else {
									phoneBookYuYaoActivity.mapTUnit
											.put(phoneBookYuYaoActivity.mapTUnit
													.size(),
													base + "," + searchStr);
								}
							} else {
								if (searchStr.contains(keyString)) {
									phoneBookYuYaoActivity.mapTUnit
											.put(phoneBookYuYaoActivity.mapTUnit
													.size() - 1,
													base + "," + searchStr);
								} else {
									phoneBookYuYaoActivity.mapTUnit
											.put(phoneBookYuYaoActivity.mapTUnit
													.size(),
													base + "," + searchStr);
								}
							}
						}
					}
				}

			} else {

				num = 2;
				// Browsing with an empty stack loads the top level and hides the back button.
				if (phoneBookYuYaoActivity.mapTUnit.size() == 0) {
					phoneBookYuYaoActivity.headBar.getBtnBackContact().setVisibility(
							View.GONE);

					uiHandler.post(runTypeUnit);

				} else {
					actAndOrgUuid = phoneBookYuYaoActivity.mapTUnit
							.get(phoneBookYuYaoActivity.mapTUnit.size() - 1)
							.split(",")[0];
					// An empty uuid on top means the root search entry, which cannot be browsed,
					// so the stack is cleared and the top level is reloaded.
					if (!actAndOrgUuid.equals("")) {
						uiHandler.post(runUuIdUnit);
					} else {
						phoneBookYuYaoActivity.mapTUnit.clear();
						uiHandler.post(runTypeUnit);
					}

				}
			}
		} else {
			uiHandler.post(runTypeUnit);
		}

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each click starts from page 0 and clears a non-empty search box, with
				// isFindVariable false when the box held text and true when it was empty.
				currentPage = 0;
				phoneBookYuYaoActivity.isBack=false;
				isclick = false;
				try {
					if (phoneBookYuYaoActivity.ev_search.getText().toString() != null
							&& !phoneBookYuYaoActivity.ev_search.getText().toString()
									.equals("")) {
						phoneBookYuYaoActivity.isFindVariable = false;
						phoneBookYuYaoActivity.ev_search.getText().clear();
					} else {
						phoneBookYuYaoActivity.isFindVariable = true;
					}

					// 说明:用于判断点击跳转详细页面变量
					if (Unitlist.get(position).getIsAct().equals("1")) {

						// Items whose isAct is "1" are drilled into in place; the rest open a
						// detail screen.
						DateBaseHelper.isGone = false;

						if (Unitlist.get(position).getCractName() != null
								&& !Unitlist.get(position).getCractName()
										.equals("")) {
							// CractName is static, so an item without a name keeps the previous
							// name as title and as the entry's second field.
							CractName = Unitlist.get(position).getCractName();
						}

						if (Unitlist.get(position).getCractUuid() != null
								&& !Unitlist.get(position).getCractUuid()
										.equals("")) {

							// A non-empty cract uuid wins over the crorg uuid; either way a
							// three-field "uuid,name,levelCode" entry is pushed and that node's
							// children are loaded.
							actAndOrgUuid = Unitlist.get(position)
									.getCractUuid();
							uiHandler.post(runUuIdUnit);

							phoneBookYuYaoActivity.mapTUnit.put(
									phoneBookYuYaoActivity.mapTUnit.size(),
									Unitlist.get(position).getCractUuid()
											+ "," + CractName + ","
											+ Unitlist.get(position).getCrorgLevelCode());
							
							phoneBookYuYaoActivity.leveCode = Unitlist.get(position)
									.getCrorgLevelCode();
						
						} else if (Unitlist.get(position).getCrorgUuid() != null
								&& !Unitlist.get(position).getCrorgUuid()
										.equals("")) {

							actAndOrgUuid = Unitlist.get(position)
									.getCrorgUuid();
							uiHandler.post(runUuIdUnit);

							phoneBookYuYaoActivity.mapTUnit.put(
									phoneBookYuYaoActivity.mapTUnit.size(),
									Unitlist.get(position).getCrorgUuid() + ","
											+ CractName + ","
											+ Unitlist.get(position)
													.getCrorgLevelCode());
							
							phoneBookYuYaoActivity.leveCode = Unitlist.get(position)
									.getCrorgLevelCode();
						}
						
						phoneBookYuYaoActivity.headBar.setTitle(CractName);

					} else {

						// The detail screen gets the item's crorg uuid under the key "cractUuid".
						Intent intent = new Intent(activity,
								DetailedActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cractUuid",
								Unitlist.get(position).getCrorgUuid());
						bundle.putString("cractdepartment",
								Unitlist.get(position).getCractdepartment());
						intent.putExtra("detail", bundle);
						activity.startActivity(intent);

					}

				} catch (Exception e) {
					// Any exception in the branch above is only logged, and the back button is
					// still shown below.
					Log.d("onItemClick", "出错啦，亲");
				}
				
				phoneBookYuYaoActivity.headBar.getBtnBackContact().setVisibility(
						View.VISIBLE);	
				
				phoneBookYuYaoActivity.headBar.getBtnBackContact().setBackgroundDrawable(getResources().getDrawable(R.drawable.fanhui));

			}
		});
	}

	/**
	 * Queries off the main thread and hands the result back as a what=1 message whose arg1 is the
	 * row count UiHandler compares with the page size.
	 */
	private void updateActAndOrg(final String actAndOrgUuid,
			final String actAndOrgName) {
		new Thread() {
			public void run() {
				List<OrgAndAct> result = dateBaseHelper
						.getActAndOrg(actAndOrgUuid, actAndOrgName);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				msg.arg1 = result.size();
				uiHandler.sendMessage(msg);
			};
		}.start();
	}

	public void headBack() {

		phoneBookYuYaoActivity.isBack=true;
		DateBaseHelper.isGone = false;
		isclick = false;
		currentPage = 0;
		int SIZE = phoneBookYuYaoActivity.mapTUnit.size();
		if (SIZE > 0) {
			// Unless itemSelected is 1, back closes the activity instead of popping the stack.
			if (phoneBookYuYaoActivity.itemSelected != 1) {
				activity.finish();
			} else {
				phoneBookYuYaoActivity.mapTUnit.remove(phoneBookYuYaoActivity.mapTUnit
						.size() - 1);
				// Popping the last entry returns to the top-level list with the title "本部门" and no
				// level code.
				if (phoneBookYuYaoActivity.mapTUnit.size()==0) {
					phoneBookYuYaoActivity.isBack=false;
					phoneBookYuYaoActivity.isFindVariable = true;
					phoneBookYuYaoActivity.headBar.setTitle("本部门");
					phoneBookYuYaoActivity.ev_search.getText().clear();
					phoneBookYuYaoActivity.leveCode = "";
					
					uiHandler.post(runTypeUnit);

				} else {
					// A three-field browse entry is reloaded by its uuid, and its second field
					// becomes the title.
					if (phoneBookYuYaoActivity.mapTUnit
							.get(phoneBookYuYaoActivity.mapTUnit.size() - 1).split(",").length < 4) {
						phoneBookYuYaoActivity.isFindVariable = false;
						phoneBookYuYaoActivity.ev_search.getText().clear();
						
						actAndOrgUuid = phoneBookYuYaoActivity.mapTUnit
								.get(phoneBookYuYaoActivity.mapTUnit.size() - 1)
								.split(",")[0];
						uiHandler.post(runUuIdUnit);
						
						phoneBookYuYaoActivity.headBar.setTitle(phoneBookYuYaoActivity.mapTUnit
								.get(phoneBookYuYaoActivity.mapTUnit
										.size() - 1).split(",")[1]);

					} else {
						// A four-field search entry puts its key back into the search box and
						// restores its level code; when only that entry remains, the title returns
						// to "组织电话本".
						if (!phoneBookYuYaoActivity.mapTUnit.get(phoneBookYuYaoActivity.mapTUnit.size() - 1).split(",")[3].equals("")) {
								phoneBookYuYaoActivity.isFindVariable = true;
								phoneBookYuYaoActivity.ev_search.setText(phoneBookYuYaoActivity.mapTUnit
										.get(phoneBookYuYaoActivity.mapTUnit
												.size() - 1).split(",")[3]);
								phoneBookYuYaoActivity.leveCode=phoneBookYuYaoActivity.mapTUnit
										.get(phoneBookYuYaoActivity.mapTUnit
												.size() - 1).split(",")[2];
								
							if (phoneBookYuYaoActivity.mapTUnit.size()==1) {
								phoneBookYuYaoActivity.headBar.setTitle("组织电话本");
							}
						} else {
							phoneBookYuYaoActivity.isFindVariable = true;
							phoneBookYuYaoActivity.ev_search.setText("");
							phoneBookYuYaoActivity.leveCode = "";
							phoneBookYuYaoActivity.mapTUnit.clear();
						}
					}
				}
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * Runs on the main looper because it is posted to uiHandler; it pages the top level under
	 * contactLeveCode.
	 */
	Runnable runTypeUnit = new Runnable() {

		@Override
		public void run() {
			List<OrgAndAct> list = dateBaseHelper.getLevelCodePeoAndOrg(currentPage,
					currentPageSize, phoneBookYuYaoActivity.contactLeveCode);

			if (list != null && list.size() != 0) {
				int size = list.size();
			}
			// 加载更多时追加到已有列表
			if (num == 3) {
				Unitlist.addAll(list);
			} else {
				// Any mode other than 3 replaces the list, so a fresh navigation starts with only
				// the first page.
				Unitlist = list;
			}
			num = 0;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = Unitlist;
			// arg1 is this page's count, not the total: a second page of 7 rows sends 7, which is
			// below 15, so UiHandler turns off load-more.
			msg.arg1 = list.size();
			uiHandler.sendMessage(msg);
		}
	};

	Runnable runUuIdUnit = new Runnable() {

		@Override
		public void run() {
			List<OrgAndAct> list = dateBaseHelper.getNoteActAndOrg(currentPage,
					currentPageSize, actAndOrgUuid);

			if (list != null && list.size() != 0) {
				int size = list.size();
			}
			if (num == 3) {
				Unitlist.addAll(list);
			} else {
				Unitlist = list;
			}
			// Left at 2 so the next load-more keeps paging the same uuid.
			num = 2;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = Unitlist;
			msg.arg1 = list.size();
			uiHandler.sendMessage(msg);

		}
	};

	@Override
	public void onResume() {
		// The back button belongs to the activity's shared header, so its listener is set again on
		// each resume to point at this fragment.
		phoneBookYuYaoActivity.headBar.getBtnBackContact().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headBack();
			}
		});

		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				List<OrgAndAct> list = (List<OrgAndAct>) msg.obj;
				Unitlist = list;
				if (msg.arg1 < currentPageSize) {
					// An empty short page shows the no-result text but leaves the pull-load
					// setting as it was.
					if (list.size() == 0) {
						// 为空提示查询没有结果
						tv_None.setVisibility(View.VISIBLE);
					} else {
						lvContacts.setPullLoadEnable(false);
						tv_None.setVisibility(View.GONE);
					}

				} else {
					lvContacts.setPullLoadEnable(true);
					tv_None.setVisibility(View.GONE);
				}
				Log.w("list", list.toString());
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Waits 2000 ms, then fetches the next page for whichever mode num holds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				currentPage++;
				if (num == 0) {
					uiHandler.post(runTypeUnit);
				} else if (num == 1) {
					// Search results are not paged, so only the loading indicator is stopped,
					// although currentPage has already been incremented.
					onLoad();
					return;
				} else if (num == 2) {
					if (!actAndOrgUuid.equals("")) {
						uiHandler.post(runUuIdUnit);
					}
				}
				// Set before the posted Runnable runs, because it waits on the main looper until
				// this Runnable returns; it therefore sees 3, appends, and resets num to 0 or 2.
				num = 3;
				onLoad();
			}
		}, 2000);

	}

	private void onLoad() {
		// Stops both the pull-refresh and load-more indicators and sets the refresh-time text to
		// "刚刚".
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("刚刚");
	}

}
