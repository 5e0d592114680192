/*
 * Shows a paged, drillable list of organisation and contact entries (OrgAndAct) read from
 * DateBaseHelper, with a back stack kept in NoteActivity.mapTUnit. Loads come from two Runnables
 * posted to uiHandler, one by level code and one by a unit's uuid, plus a background search in
 * updateActAndOrg. Each load ends by sending a what=1 message that UiHandler hands to the adapter.
 * The int num records what the next load-more should page, and searchSeq lets a newer load cancel
 * a pending search result. Item clicks push stack entries and headBack pops them, and both share
 * static state on NoteActivity.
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
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.db.DateBaseHelper;
import com.syletro.note.yuyao.activity.NoteActivity;
import com.syletro.note.yuyao.adapter.UnitAdapter;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class UnitFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Zero-based page index passed to the database queries; it is reset to 0 before each new list
	 * and advanced by onLoadMore.
	 */
	int currentPage = 0;
	final int currentPageSize = 15;
	Bundle bundle;
	Activity activity;
	public static UiHandler uiHandler;
	DateBaseHelper dateBaseHelper;
	List<OrgAndAct> Unitlist;
	UnitAdapter adapter;
	public static XListView lvContacts;
	Intent intent;
	public static String CractName = "";
	String actAndOrgUuid = "";
	/**
	 * Load mode read by onLoadMore: 0 pages runTypeUnit, 2 pages runUuIdUnit, and any other value
	 * posts nothing; 3 tells the next runnable to append instead of replace.
	 */
	int num = 0;
	String searchStr = "";
	Dialog pro;
	public static int checkTime = 0;
	public static Boolean isclick = false;
	TextView tv_None;
	private Handler mHandler;
	/**
	 * Generation counter: every load bumps it, and a search result is applied only if no load
	 * started after it.
	 */
	private int searchSeq = 0;
	@SuppressLint({ "NewApi", "UseSparseArrays" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both handlers are created here on the main thread, so runnables posted to either run one
		// at a time on the main looper; onLoadMore relies on this ordering.
		mHandler=new Handler();
		View rootView = inflater.inflate(R.layout.activity_contacts, container,
				false);
		uiHandler = new UiHandler();
		dateBaseHelper = new DateBaseHelper();
		Unitlist = new ArrayList<OrgAndAct>();
		/** 控件 **/
		lvContacts = (XListView) rootView.findViewById(R.id.xlv_Org);
		tv_None = (TextView) rootView.findViewById(R.id.tv_None);
		activity = getActivity();
		
		adapter = new UnitAdapter(activity);
		
		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);
		lvContacts.setXListViewListener(this);
		
		lvContacts.setAdapter(adapter);
		return rootView;
	}
	/**
	 * Loads one page under NoteActivity.contactLeveCode on uiHandler's thread. It appends when num
	 * is 3 (a load-more) and otherwise replaces the list, then sets num to 0 so the next load-more
	 * pages this same query. Bumping searchSeq first drops any search still in flight.
	 */
	Runnable runTypeUnit = new Runnable() {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			searchSeq++;
			List<OrgAndAct> list = dateBaseHelper.getLevelCodePeoAndOrg(
					currentPage, currentPageSize, NoteActivity.contactLeveCode);
			if (list != null && list.size() != 0) {
				list.size();
			}
			if(num==3){
				Unitlist.addAll(list);
			}else{
				Unitlist = list;
			}
			num = 0;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = Unitlist;
			// arg1 carries only this page's size, while obj carries the whole list; UiHandler uses
			// the page size to detect the last page.
			msg.arg1 = list.size();
			uiHandler.sendMessage(msg);

		}
	};

	/**
	 * Same as runTypeUnit but queries by actAndOrgUuid, and it leaves num at 2 so load-more keeps
	 * paging this unit.
	 */
	Runnable runUuIdUnit = new Runnable() {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			searchSeq++;
			List<OrgAndAct> list = dateBaseHelper.getNoteActAndOrg(
					currentPage, currentPageSize, actAndOrgUuid);
			if (list != null && list.size() != 0) {
				list.size();
			}
			if(num==3){
				Unitlist.addAll(list);
			}else{
				Unitlist = list;
			}
			num=2;

			Message msg = new Message();
			msg.what = 1;
			msg.obj = Unitlist;
			msg.arg1 = list.size();
			uiHandler.sendMessage(msg);

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		intent = new Intent();
		bundle = getArguments();
		currentPage = 0;
		NoteActivity.headBar.getBtnBackContact().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						headBack();

					}
				});

		/**
		 * 通过获取从联系人界面跳转来的Bundle中的信息显示联系人界面的不同效果
		 */
		if (bundle != null) {
			// With no search text and an empty back stack, the root level list is shown and the
			// back button is hidden. Otherwise the first field (uuid) of the top entry is
			// reopened, and an entry with an empty uuid resets the stack to the root.
			if (bundle.getString("info") == null
					|| bundle.getString("info").equals("")) {
				// Any value other than 3 makes the posted runnable replace the list rather than
				// append to it.
				num=2;
				if (NoteActivity.mapTUnit.size() == 0) {
					NoteActivity.headBar.getBtnBackContact()
							.setVisibility(View.GONE);
					uiHandler.post(runTypeUnit);
				} else {
					actAndOrgUuid = NoteActivity.mapTUnit
							.get(NoteActivity.mapTUnit.size() - 1).split(",")[0];
					if (!actAndOrgUuid.equals("")) {
						uiHandler.post(runUuIdUnit);
					} else {
						NoteActivity.mapTUnit.clear();
						uiHandler.post(runTypeUnit);
					}
				}

			} else {
				// For a search, the level code is taken from the top entry's third field, the list
				// is cleared, and the query runs on a background thread scoped to that level code.
				if (NoteActivity.mapTUnit.size() > 0) {
					String[] seaList = NoteActivity.mapTUnit
							.get(NoteActivity.mapTUnit.size() - 1).split(",");
					NoteActivity.leveCode = seaList[2];
				}
				if (Unitlist.size() > 0) {
					Unitlist.clear();
				}
				// Search results are not paged, so load-more posts no query.
				num = 1;
				searchStr = bundle.getString("info").toString();
				// Passes the level code as updateActAndOrg's first parameter; that parameter
				// shadows the field actAndOrgUuid, which stays unchanged.
				updateActAndOrg(NoteActivity.leveCode, bundle.getString("info"));
				// Records the search in the back stack unless NoteActivity.isBack is set. Entries
				// are comma-joined as uuid,name,levelCode, and a fourth field holds the search
				// text.
				if (!NoteActivity.isBack) {
					if (NoteActivity.mapTUnit.size() <= 0) {
						NoteActivity.mapTUnit.put(NoteActivity.mapTUnit.size(),
								",本部门通讯录,," + searchStr);
					} else if (NoteActivity.mapTUnit
							.get(NoteActivity.mapTUnit.size() - 1).split(",").length < 4) {
						NoteActivity.mapTUnit.put(
								NoteActivity.mapTUnit.size(),
								String.valueOf(NoteActivity.mapTUnit
										.get(NoteActivity.mapTUnit.size() - 1))
										+ "," + searchStr);
					} else {
						// The top entry already holds a search. If either text contains the other,
						// the query is being refined or shortened, so the top entry is
						// overwritten; otherwise a new entry is pushed. Example: top 'ab' with new
						// 'abc' replaces, while new 'xy' pushes base plus ',xy'.
						String[] top = NoteActivity.mapTUnit
								.get(NoteActivity.mapTUnit.size() - 1).split(
										",");
						String s = top[3];
						String base = top[0] + "," + top[1] + "," + top[2];
						if (s.length() >= searchStr.length()) {
							if (s.contains(searchStr)) {
								NoteActivity.mapTUnit
										.put(NoteActivity.mapTUnit.size() - 1,
												base + "," + searchStr);
							} else {
								NoteActivity.mapTUnit.put(
										NoteActivity.mapTUnit.size(),
										base + "," + searchStr);
							}

						} else {
							if (searchStr.contains(s)) {
								NoteActivity.mapTUnit
										.put(NoteActivity.mapTUnit.size() - 1,
												base + "," + searchStr);
							} else {
								NoteActivity.mapTUnit
										.put(NoteActivity.mapTUnit.size(),
												base + "," + searchStr);
							}

						}
					}
				}

			}

		} else {
			uiHandler.post(runTypeUnit);
		}

		/** 联系人界面ListView的子项点击事件 **/
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resets paging and clears any search text; the clicked item is opened only when
				// getIsAct() is '1'.
				currentPage = 0;
				NoteActivity.isBack = false;
				isclick = false;
				try {
					if (NoteActivity.ev_search.getText().toString() != null
							&& !NoteActivity.ev_search.getText().toString()
									.equals("")) {
						NoteActivity.isFindVariable = false;
						NoteActivity.ev_search.getText().clear();
					} else {
						NoteActivity.isFindVariable = true;

					}
					if (Unitlist.get(position).getIsAct().equals("1")) {
						DateBaseHelper.isGone = false;
						if (Unitlist.get(position).getCractName() != null
								&& !Unitlist.get(position).getCractName()
										.equals("")) {
							CractName = Unitlist.get(position).getCractName();
						}
						// cractUuid is preferred over crorgUuid. Whichever is used becomes
						// actAndOrgUuid and is pushed on the stack with CractName and the item's
						// level code. The posted runnable runs after this handler returns, so the
						// push order does not affect it.
						if (Unitlist.get(position).getCractUuid() != null
								&& !Unitlist.get(position).getCractUuid()
										.equals("")) {
							actAndOrgUuid = Unitlist.get(position)
									.getCractUuid();
							num=2;
							uiHandler.post(runUuIdUnit);
							NoteActivity.mapTUnit.put(NoteActivity.mapTUnit
									.size(), String.valueOf(Unitlist
									.get(position).getCractUuid()
									+ "," + CractName
									+ ","
									+ Unitlist.get(position).getCrorgLevelCode()));
							NoteActivity.leveCode = Unitlist.get(position).getCrorgLevelCode();
						} else if (Unitlist.get(position).getCrorgUuid() != null
								&& !Unitlist.get(position).getCrorgUuid()
										.equals("")) {
							actAndOrgUuid = Unitlist.get(position)
									.getCrorgUuid();
							num=2;
							uiHandler.post(runUuIdUnit);
							NoteActivity.mapTUnit.put(NoteActivity.mapTUnit
									.size(), String.valueOf(Unitlist
									.get(position).getCrorgUuid()
									+ "," + CractName
									+ ","
									+ Unitlist.get(position).getCrorgLevelCode()));
							NoteActivity.leveCode = Unitlist.get(position).getCrorgLevelCode();
						}
						NoteActivity.headBar.setTitle(CractName);
					}
				} catch (Exception e) {
					// Any exception, such as a position outside Unitlist, is only logged, and the
					// back button below is still shown.
					Log.d("onItemClick" , "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}

				NoteActivity.headBar.getBtnBackContact().setVisibility(
						View.VISIBLE);
				NoteActivity.headBar.getBtnBackContact().setBackgroundDrawable(
						getResources()
								.getDrawable(R.drawable.fanhui));

			}
		});

	}

	/**
	 * Runs getActAndOrg off the main thread and posts the result back to uiHandler. The captured
	 * seq is compared on the main thread, so a runnable load or a later search started in the
	 * meantime wins.
	 */
	private void updateActAndOrg(final String actAndOrgUuid,
			final String actAndOrgName) {

		final int seq = ++searchSeq;
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				final List<OrgAndAct> result = dateBaseHelper.getActAndOrg(actAndOrgUuid,
						actAndOrgName);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// A result that arrives after a newer load, or after this fragment was
						// replaced (uiHandler is static), is dropped.
						if (seq != searchSeq || !isAdded()) {
							return;
						}
						Unitlist = result;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = Unitlist;
						msg.arg1 = Unitlist.size();
						uiHandler.sendMessage(msg);
					}
				});
			}

		}.start();
	}

	/**
	 * Back navigation over NoteActivity.mapTUnit. When the stack is empty, or
	 * NoteActivity.itemSelected is not 1, the activity is finished; otherwise the top entry is
	 * popped and the new top decides what is shown. This class puts entries at size() or
	 * overwrites size()-1, so the top entry is at key size()-1.
	 */
	public void headBack() {
		/**
		 * 联系人界面返回事件
		 */
		NoteActivity.isBack = true;
		DateBaseHelper.isGone = false;
		isclick = false;
		currentPage = 0;
		if (NoteActivity.mapTUnit.size() > 0) {
			if (NoteActivity.itemSelected != 1) {
				activity.finish();
			} else {
				NoteActivity.mapTUnit.remove(Integer.valueOf(NoteActivity.mapTUnit.size() - 1));
				if (NoteActivity.mapTUnit.size() == 0) {
					// With the stack now empty, the view returns to the root list; num is not 3,
					// so runTypeUnit replaces the list and then sets num to 0.
					num=1;
					NoteActivity.isBack = false;
					NoteActivity.isFindVariable = true;
					NoteActivity.headBar.setTitle("本部门");
					NoteActivity.ev_search.getText().clear();
					NoteActivity.leveCode = "";
					uiHandler.post(runTypeUnit);
				} else {
					// A top entry with fewer than four fields is a unit: it is reloaded by its
					// uuid, and its name is restored as the title.
					if (NoteActivity.mapTUnit
							.get(NoteActivity.mapTUnit.size() - 1).split(",").length < 4) {
						num=2;
						NoteActivity.isFindVariable = false;
						NoteActivity.ev_search.getText().clear();
						actAndOrgUuid = NoteActivity.mapTUnit
								.get(NoteActivity.mapTUnit.size() - 1).split(
										",")[0];
						uiHandler.post(runUuIdUnit);
						NoteActivity.headBar.setTitle(NoteActivity.mapTUnit
								.get(NoteActivity.mapTUnit.size() - 1).split(
										",")[1]);
					} else {
						// For a search entry, its text and level code are put back into the search
						// box and NoteActivity.leveCode; no query is posted from here.
						if (NoteActivity.mapTUnit
								.get(NoteActivity.mapTUnit.size() - 1)
								.split(",")[3].equals("")) {
							NoteActivity.isFindVariable = true;
							NoteActivity.ev_search.setText("");
							NoteActivity.leveCode = "";
							NoteActivity.mapTUnit.clear();
						} else {
							NoteActivity.isFindVariable = true;
							NoteActivity.ev_search
									.setText(NoteActivity.mapTUnit
											.get(NoteActivity.mapTUnit.size() - 1)
											.split(",")[3]);
							NoteActivity.leveCode = NoteActivity.mapTUnit
									.get(NoteActivity.mapTUnit.size() - 1)
									.split(",")[2];
							if (NoteActivity.mapTUnit.size() == 1) {
								NoteActivity.headBar.setTitle("\ufffd\ufffd\u05af\ufffd\u7ef0\ufffd\ufffd");
							}
						}
					}
				}
			}
		} else {
			activity.finish();
		}
	}

	@Override
	public void onResume() {

		// The back button lives on NoteActivity's shared header, so its listener is set again on
		// every resume to point back at this fragment.
		NoteActivity.headBar.getBtnBackContact().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						headBack();
					}
				});
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			// super runs posted Runnables and handleMessage. Posted Runnables arrive as messages
			// with what 0 and end in the default branch.
			super.dispatchMessage(msg);

			switch (msg.what) {
			// 刷新列表显示
			case 1:
				List<OrgAndAct> list = null;
				list = (List<OrgAndAct>) msg.obj;
				// A page (msg.arg1) of fewer than 15 rows (currentPageSize) means this is the
				// last page, so pull-to-load is turned off. An empty result shows tv_None and
				// leaves pull-to-load as it was.
				if (msg.arg1 < currentPageSize) {
					// Example: a load-more that returns 4 rows after 15 gives arg1 4 and a list of
					// 19, so pull-load is turned off; a first page of 0 rows shows tv_None.
					if (list.size() == 0) {
						tv_None.setVisibility(View.VISIBLE);
					} else {
						lvContacts.setPullLoadEnable(false);
						tv_None.setVisibility(View.GONE);
					}
				} else {
					lvContacts.setPullLoadEnable(true);
					tv_None.setVisibility(View.GONE);
				}
				
				Log.w("list",list.toString());
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Pull-to-refresh loads nothing here, and only onLoad stops the refresh indicator.
	 */
	@Override
	public void onRefresh() {

	}
	/**
	 * After a 2000 ms delay, advances the page, posts the runnable chosen by num, then sets num to
	 * 3. The posted runnable runs only after this one returns, so it sees num 3 and appends, then
	 * sets num back to its own mode. When num is neither 0 nor 2, no page is loaded.
	 */
	@Override
	public void onLoadMore() {
		/** 延时加载 **/
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				if(num==0){
					uiHandler.post(runTypeUnit);
				}else if(num==2){
					if(!actAndOrgUuid.equals("")){
						uiHandler.post(runUuIdUnit);
					}
					
				}
					num=3;
				onLoad();
			}
		}, 2000);		
	}

	/**
	 * Stops both list indicators and sets the refresh time label.
	 */
	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("\ufffd\u0578\ufffd");
	}
}
