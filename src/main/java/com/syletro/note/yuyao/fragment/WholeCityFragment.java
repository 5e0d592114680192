/*
 * Shows a paged, pull-to-load list of organisation entries from the local database and lets the
 * user drill into sub-units, search, and step back. Loads run as Runnables posted to uiHandler
 * (the default list, or one unit's children) or on a background thread (search), and every result
 * reaches the adapter and listT through a what == 1 message to UiHandler. The field num records
 * which loader produced the current list, so onLoadMore can fetch the next page with the same one;
 * the value 3 marks that the next page is appended. Navigation history lives in the static
 * NoteActivity.mapTWhole, used as a stack keyed 0..size-1 of comma-separated entries
 * "uuid,name,levelCode" with an optional fourth search field. itemClick pushes entries, the search
 * path in onActivityCreated pushes or overwrites them, and headBack pops them.
 */
package com.syletro.note.yuyao.fragment;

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

import com.example.syletro_mobile_yh.R;
import com.syletro.db.DateBaseHelper;
import com.syletro.note.yuyao.activity.NoteActivity;
import com.syletro.note.yuyao.adapter.WholeCityAdapter;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class WholeCityFragment extends Fragment implements
		XListView.IXListViewListener {
	Intent intent;

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1: // UI刷新
				List<OrgAndAct> list = (List<OrgAndAct>) msg.obj;
				listT = list;
				// The threshold equals currentPageSize (15), so a page shorter than a full
				// page turns off pull-to-load.
				if (msg.arg1 < 15) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}
				Log.w("list", list.toString());
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public static int checkTime = 0;

	public static int disCheckTime = 0;

	public static Boolean isclick = false;

	/**
	 * Zero-based page index passed to the database loaders. It is reset to 0 whenever a new list
	 * starts and is advanced only by onLoadMore.
	 */
	int currentPage = 0;// 当前页
	final int currentPageSize = 15;// 每页显示的数量
	public UiHandler uiHandler;
	DateBaseHelper dateBaseHelper;
	List<OrgAndAct> listT;
	String actAndOrgUuid = "";
	/**
	 * Values used: 0 is the default list (runType), 1 is a search, 2 is the children of
	 * actAndOrgUuid (runUuId), and 3 means append the next page, after which the runnable restores
	 * 0 or 2.
	 */
	int num = 0;// 用于区分加载更多调用何种方法
	private Handler mHandler;
	WholeCityAdapter adapter;
	public XListView lvContacts;

	Activity activity;
	Dialog pro;
	/**
	 * Keeps the last non-empty name clicked; it becomes the title and the name field of the pushed
	 * stack entry.
	 */
	public static String CractName = ""; // 导航跳转的值
	String searchStr = "";
	Bundle bundle;

	/**
	 * 本地获取数据
	 */
	Runnable runType = new Runnable() {
		@Override
		public void run() {
			List<OrgAndAct> list = dateBaseHelper.getCommon(currentPage,
					currentPageSize,
					"5011D45697FC4CBC8F2E61879F50ACE2");// 本地获取数据
			if (list != null && list.size() != 0) {
				list.size();
			}
			// num is 3 only when onLoadMore queued this run, so the page is appended; otherwise
			// the page replaces the list. Resetting num to 0 keeps later load-more calls on this
			// loader.
			if (num == 3) {
				listT.addAll(list);
			} else {
				listT = list;
			}

			num = 0;
			Message msg = new Message();
			msg.what = 1;
			// arg1 carries this page's size, not the total: appending 7 rows to 15 sends 7, which
			// turns pull-to-load off.
			msg.arg1 = list.size();
			msg.obj = listT;
			uiHandler.sendMessage(msg);
		}
	};

	/**
	 * 根据 uuid 获取数据
	 */
	Runnable runUuId = new Runnable() {

		@Override
		public void run() {
			DateBaseHelper dateBaseHelpers = new DateBaseHelper();
			List<OrgAndAct> list = dateBaseHelpers
					.getNoteActAndOrg(currentPage, currentPageSize,
							actAndOrgUuid);
			if (list != null && list.size() != 0) {
				list.size();
			}
			if (num == 3) {
				listT.addAll(list);
			} else {
				listT = list;
			}
			// Setting 2 rather than 0 makes the next load-more fetch more children of the same
			// actAndOrgUuid.
			num = 2;
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = list.size();
			msg.obj = listT;
			uiHandler.sendMessage(msg);
		}
	};

	@SuppressLint({ "NewApi", "UseSparseArrays" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both handlers are created on the thread running onCreateView, so runnables posted to
		// them, including the database reads in runType and runUuId, run on that thread's looper.
		mHandler = new Handler();
		View rootView = inflater.inflate(R.layout.activity_contacts, container,
				false);
		uiHandler = new UiHandler();
		dateBaseHelper = new DateBaseHelper();
		listT = new ArrayList<OrgAndAct>();
		lvContacts = (XListView) rootView.findViewById(R.id.xlv_Org);
		activity = this.getActivity();
		adapter = new WholeCityAdapter(activity);

		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);

		lvContacts.setXListViewListener(this);
		lvContacts.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		intent = new Intent();
		bundle = getArguments();
		currentPage = 0;
		NoteActivity.headBar.getBtnBack().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						headBack();
					}
				});
		// Arguments with a non-empty "info" string start a search; arguments without it restore
		// the list for the top stack entry; no arguments show the default list.
		if (bundle != null) {
			if (bundle.getString("info") != null
					&& !bundle.getString("info").equals("")) {
				// The search is scoped by the level code in field 2 of the current top entry, so
				// "u,Dept,0012" gives 0012.
				if (NoteActivity.mapTWhole.size() > 0) {
					NoteActivity.leveCode = NoteActivity.mapTWhole.get(
							NoteActivity.mapTWhole.size() - 1)
							.split(",")[2];// 获取之前的levecode值
				}
				if (listT.size() > 0) {
					listT.clear();
				}
				searchStr = bundle.getString("info").toString();
				// With num 1, onLoadMore queues no loader, so search results stay a single list.
				num = 1;
				// 目前通过LevelCode来更新
				updateActAndOrg(NoteActivity.leveCode,
						bundle.getString("info"));

				/** 不是返回操作，就将值存储进去 */
				if (!NoteActivity.isBack) {
					// An empty stack gets a root entry with an empty uuid and level code, e.g.
					// ",组织通讯录,,abc" for the search abc.
					if (NoteActivity.mapTWhole.size() <= 0) {
						NoteActivity.mapTWhole.put(
								NoteActivity.mapTWhole.size(), ","
										+ "组织通讯录"
										+ ",," + searchStr);
					} else if (NoteActivity.mapTWhole.get(
							NoteActivity.mapTWhole.size() - 1).split(",").length < 4) {
						NoteActivity.mapTWhole.put(
								NoteActivity.mapTWhole.size(),
								NoteActivity.mapTWhole
										.get(NoteActivity.mapTWhole.size() - 1)
										+ "," + searchStr);
					} else {
						String[] top = NoteActivity.mapTWhole.get(
								NoteActivity.mapTWhole.size() - 1).split(",");
						String keyString = top[3];
						String base = top[0] + "," + top[1] + "," + top[2];
						// A new search that contains, or is contained in, the saved search (field
						// 3) overwrites the top entry rather than pushing one. For example, with a
						// top entry of "u,n,c,ab", searching "abc" replaces it with "u,n,c,abc".
						if (keyString.length() >= searchStr.length()) {// 就找长度大的去和搜索字符匹配
							if (keyString.contains(searchStr)) {
								NoteActivity.mapTWhole.put(
										NoteActivity.mapTWhole.size() - 1,
										base + "," + searchStr);
							} else {
								// Unrelated searches push instead of overwriting: top "u,n,c,ab"
								// with the search "xy" pushes "u,n,c,xy".
								NoteActivity.mapTWhole.put(
										NoteActivity.mapTWhole.size(),
										base + "," + searchStr);
							}
						} else {// 就找长度小的去和搜索字符匹配
							if (searchStr.contains(keyString)) {
								NoteActivity.mapTWhole.put(
										NoteActivity.mapTWhole.size() - 1,
										base + "," + searchStr);
							} else {
								NoteActivity.mapTWhole.put(
										NoteActivity.mapTWhole.size(),
										base + "," + searchStr);
							}

						}

					}
				}
			} else {
				// When the stack is empty, runType runs next and resets this 2 to 0.
				num = 2;
				if (NoteActivity.mapTWhole.size() == 0) {
					NoteActivity.headBar.getBtnBack().setVisibility(View.GONE);
					// 加载本地数据
					uiHandler.post(runType);
				} else {

					// A top entry with an empty uuid is a search root. It cannot be reloaded by
					// uuid, so the stack is cleared and the default list shown.
					actAndOrgUuid = NoteActivity.mapTWhole.get(
							NoteActivity.mapTWhole.size() - 1).split(",")[0];
					if (!actAndOrgUuid.equals("")) {
						uiHandler.post(runUuId);
					} else {
						NoteActivity.mapTWhole.clear();
						uiHandler.post(runType);

					}

				}

			}
		} else {
			// 加载本地数据
			uiHandler.post(runType);
		}
		// 设置列表项点击事件
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick(position);
			}
		});

	}

	/**
	 * The first argument receives the level code from onActivityCreated. Unlike the paged loaders,
	 * this ignores currentPage and num and replaces listT with the whole result.
	 */
	private void updateActAndOrg(final String actAndOrgUuid,
			final String actAndOrgName) {
		new Thread() {
			@Override
			public void run() {
				// Loads on a background thread; the list is handed to the UI, and stored in listT,
				// only through uiHandler.
				List<OrgAndAct> result = dateBaseHelper.getActAndOrg(actAndOrgUuid, actAndOrgName);
				Message msgs = new Message();
				msgs.what = 1;
				msgs.arg1 = result.size();
				msgs.obj = result;
				uiHandler.sendMessage(msgs);
			}
		}.start();
	}

	/**
	 * Only rows whose getIsAct() is "1" navigate. The item's CractUuid is preferred, else
	 * CrorgUuid; the chosen uuid is loaded through runUuId and pushed as
	 * "uuid,CractName,levelCode", and the level code also becomes NoteActivity.leveCode for later
	 * searches.
	 */
	public void itemClick(int position) {
		currentPage = 0;
		NoteActivity.isBack = false;
		isclick = false;// 将点击设置为false
		try {
			// A non-empty search box is cleared and isFindVariable set false; an empty one sets it
			// true.
			if (NoteActivity.ev_search.getText().toString() != null
					&& !NoteActivity.ev_search.getText().toString()
							.equals("")) {
				NoteActivity.isFindVariable = false;
				NoteActivity.ev_search.getText().clear();
			} else {
				NoteActivity.isFindVariable = true;
			}
			if (listT.get(position).getIsAct().equals("1")) {// 表示子部门
				DateBaseHelper.isGone = false;
				if (listT.get(position).getCractName() != null
						&& !listT.get(position).getCractName().equals("")) {
					CractName = listT.get(position).getCractName();
				}
				if (listT.get(position).getCractUuid() != null
						&& !listT.get(position).getCractUuid().equals("")) {
					actAndOrgUuid = listT.get(position).getCractUuid();
					// 加载数据
					uiHandler.post(runUuId);
					// 存储数据,用于查询，返回等操作
					NoteActivity.mapTWhole
							.put(NoteActivity.mapTWhole.size(),
									listT.get(position).getCractUuid() + ","
											+ CractName
											+ ","
											+ listT.get(position)
													.getCrorgLevelCode());
					NoteActivity.leveCode = listT.get(position)
							.getCrorgLevelCode();
				} else if (listT.get(position).getCrorgUuid() != null
						&& !listT.get(position).getCrorgUuid().equals("")) {
					actAndOrgUuid = listT.get(position).getCrorgUuid();
					// 加载数据
					uiHandler.post(runUuId);
					// 存储数据,用于查询，返回等操作
					NoteActivity.mapTWhole
							.put(NoteActivity.mapTWhole.size(),
									listT.get(position).getCrorgUuid() + ","
											+ CractName
											+ ","
											+ listT.get(position)
													.getCrorgLevelCode());
					NoteActivity.leveCode = listT.get(position)
							.getCrorgLevelCode();
				}
				NoteActivity.headBar.setTitle(CractName);
			}

		} catch (Exception e) {
			// Any exception, such as a position beyond listT or a null getIsAct(), is only logged,
			// and the back button is still shown.
			Log.d("onItemClick", "出错啦，亲");
		}
		/** 设置返回按钮可见 */
		NoteActivity.headBar.getBtnBack().setVisibility(View.VISIBLE);
	}

	/**
	 * 返回按钮
	 */
	public void headBack() {
		// Back pops an entry only when NoteActivity.itemSelected is 2 and the stack is non-empty;
		// otherwise the host activity finishes.
		NoteActivity.isBack = true;
		DateBaseHelper.isGone = false;
		isclick = false;
		currentPage = 0;
		if (NoteActivity.mapTWhole.size() > 0) {
			if (NoteActivity.itemSelected == 2) {
				NoteActivity.mapTWhole.remove(NoteActivity.mapTWhole.size() - 1);
				// Popping the last entry returns to the default list with the search box and level
				// code reset.
				if (NoteActivity.mapTWhole.size() == 0) {
					NoteActivity.isBack = false;
					NoteActivity.isFindVariable = true;
					NoteActivity.headBar.setTitle("组织电话本");
					NoteActivity.ev_search.getText().clear();
					NoteActivity.leveCode = "";
					uiHandler.post(runType);

				} else if (NoteActivity.mapTWhole
						.get(NoteActivity.mapTWhole.size() - 1).split(",").length < 4) {
					// A three-field top is a unit: its children are reloaded by uuid and its name,
					// field 1, becomes the title.
					NoteActivity.isFindVariable = false;
					NoteActivity.ev_search.getText().clear();

					actAndOrgUuid = NoteActivity.mapTWhole
							.get(NoteActivity.mapTWhole.size() - 1).split(",")[0];
					// 加载数据
					uiHandler.post(runUuId);
					// 根据数据设置标题
					NoteActivity.headBar
							.setTitle(NoteActivity.mapTWhole
									.get(NoteActivity.mapTWhole.size() - 1)
									.split(",")[1]);
				} else if (!NoteActivity.mapTWhole
						.get(NoteActivity.mapTWhole.size() - 1).split(",")[3]
						.equals("")) {
					// A top with a saved search puts that text back in the search box and restores
					// its level code; no list load is posted here.
					NoteActivity.isFindVariable = true;
					NoteActivity.ev_search
							.setText(NoteActivity.mapTWhole.get(NoteActivity.mapTWhole
									.size() - 1).split(",")[3]);
					NoteActivity.leveCode = NoteActivity.mapTWhole
							.get(NoteActivity.mapTWhole.size() - 1).split(",")[2];// 获取之前的levecode值
					if (NoteActivity.mapTWhole.size() == 1) {
						NoteActivity.headBar.setTitle("组织电话本");
					}
				} else {
					NoteActivity.isFindVariable = true;
					NoteActivity.ev_search.setText("");
					NoteActivity.leveCode = "";
					NoteActivity.mapTWhole.clear();
				}

			} else {
				activity.finish();
			}
		} else {
			activity.finish();
		}
	}

	@Override
	public void onResume() {

		// headBar belongs to NoteActivity, so the listener is set again on each resume to route
		// the back button to this fragment's headBack.
		NoteActivity.headBar.getBtnBack().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						headBack();
					}
				});
		super.onResume();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// After a 2-second delay, the page index advances and the loader matching num is queued on
		// uiHandler. num becomes 3 before that queued runnable runs, so the runnable appends the
		// page; search mode (num 1) queues nothing.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				if (num == 0) {
					uiHandler.post(runType);
				} else if (num == 2) {
					if (!actAndOrgUuid.equals(""))
						uiHandler.post(runUuId);
				}
				if (num != 1)
					num = 3;
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		// Stops both the refresh and load-more indicators and stamps the header time with a fixed
		// label.
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("刚刚");
	}
}
