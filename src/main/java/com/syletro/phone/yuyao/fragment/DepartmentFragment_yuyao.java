/*
 * Shows a paged, drill-down contact list read through DateBaseHelper in an XListView, plus search
 * results, and keeps the navigation path in phoneBookYuYaoActivity.mapT as strings shaped
 * "uuid,name,levelCode[,searchText]". onActivityCreated picks what to load from the fragment
 * arguments and the top of mapT; item clicks push a step and load a unit's members, and headBack
 * pops one. Lists load through the Runnables runType and runUuId posted to uiHandler, or on a
 * background thread for search, and each result reaches the adapter as a what-1 message handled by
 * UiHandler. The num field ties onLoadMore to whichever loader produced the current list.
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

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yuyao.activity.phoneBookYuYaoActivity;
import com.syletro.phone.yuyao.adapter.ContactsYuYaoAdapter;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFragment_yuyao extends Fragment implements XListView.IXListViewListener {
	XListView lvContacts;
	Activity activity;
	ContactsYuYaoAdapter adapter;
	/**
	 * Static, so the handler of the most recently created view is reachable from outside; it is
	 * built with the no-argument Handler constructor in onCreateView, so the posted loaders run on
	 * that thread's looper.
	 */
	public static UiHandler uiHandler;
	DateBaseHelper dateBaseHelper;
	Dialog pro;
	List<OrgAndAct> listT;
	Intent intent;
	Bundle bundle;
	/**
	 * Zero-based page index passed to the loaders; reset to 0 for each new list and raised by
	 * onLoadMore.
	 */
	int currentPage = 0;
	/**
	 * Rows per page; UiHandler compares against the same number written as 15.
	 */
	final int currentPageSize = 15;
	/**
	 * Root unit id used by runType, chosen by area code in onActivityCreated; stays empty for any
	 * other area code.
	 */
	String firstUuid = "";
	String actAndOrgUuid = "";
	private Handler mHandler;
	/**
	 * Which loader the next page comes from: 0 reloads the top-level list via runType, 2 reloads
	 * one unit's members via runUuId. runType resets it to 0 and runUuId resets it to 2 after each
	 * load. 1 marks search results, which come in one piece and load no further page.
	 */
	int num = 0;// 3: the next loaded page is appended to listT

	/**
	 * Name of the last clicked unit that had a non-empty name; a unit with an empty name reuses it
	 * for the title and its mapT step.
	 */
	public static String CractName = "";

	@SuppressLint({ "NewApi", "UseSparseArrays" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler = new Handler();

		View rootView = inflater.inflate(R.layout.activity_contacts, container,
				false);
		uiHandler = new UiHandler();
		dateBaseHelper = new DateBaseHelper();
		listT = new ArrayList<OrgAndAct>();
		lvContacts = (XListView) rootView.findViewById(R.id.xlv_Org);
		activity = getActivity();
		adapter = new ContactsYuYaoAdapter(activity);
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
		if (((CommActivity) getActivity()).getAreaCode() == CommActivity.YUYAOCODE) {
			firstUuid = "5011D45697FC4CBC8F2E61879F50ACE2";
		} else if (((CommActivity) getActivity()).getAreaCode() == CommActivity.LANXICODE) {
			firstUuid = "UUID-1000000";// 最上级机构编码
		}

		phoneBookYuYaoActivity.headBar.getBtnBack().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						headBack();
					}
				});
		if (bundle != null) {
			if (bundle.getString("info") != null
					&& !bundle.getString("info").equals("")) {

				// The search is scoped to the unit on top of the stack: its third field becomes
				// leveCode. With an empty stack leveCode keeps its previous value.
				if (phoneBookYuYaoActivity.mapT.size() > 0) {
					phoneBookYuYaoActivity.leveCode = phoneBookYuYaoActivity.mapT
							.get(phoneBookYuYaoActivity.mapT.size() - 1)
							.split(",")[2];
				}
				if (listT.size() > 0) {
					listT.clear();
				}
				searchStr = bundle.getString("info").toString();// 搜索框输入的内容
				num = 1;
				updateActAndOrg(phoneBookYuYaoActivity.leveCode,
						bundle.getString("info"));

				// Steps are recorded only when isBack is false; headBack sets it to true.
				if (!phoneBookYuYaoActivity.isBack) {
					if (phoneBookYuYaoActivity.mapT.size() <= 0) {
						// From the root the step has empty uuid and level code: ",全市通讯录,,ab"
						// splits to ["", "全市通讯录", "", "ab"].
						phoneBookYuYaoActivity.mapT
								.put(phoneBookYuYaoActivity.mapT.size(),
										",全市通讯录,," + searchStr);
					} else {// mapT有值
						String[] z = phoneBookYuYaoActivity.mapT
								.get(phoneBookYuYaoActivity.mapT.size() - 1)
								.split(",");
						// Fewer than four fields means a unit step, so the search is pushed as a
						// copy with the text appended: "U1,N,001" plus "ab" pushes "U1,N,001,ab".
						if (z.length < 4) {
							phoneBookYuYaoActivity.mapT
									.put(phoneBookYuYaoActivity.mapT.size(),
											phoneBookYuYaoActivity.mapT
													.get(phoneBookYuYaoActivity.mapT
															.size() - 1)
													+ "," + searchStr);
						} else {
							String haveText = phoneBookYuYaoActivity.mapT
									.get(phoneBookYuYaoActivity.mapT.size() - 1)
									.split(",")[3];

							// If the new text extends or is part of the previous search text, the
							// last step is overwritten rather than a new step pushed. For example,
							// "U1,N,001,ab" followed by a search for "abc" becomes
							// "U1,N,001,abc".
							if (haveText.length() >= searchStr.length()) {
								if (haveText.contains(searchStr)) {
									phoneBookYuYaoActivity.mapT
											.put(phoneBookYuYaoActivity.mapT
													.size() - 1,
													z[0] + "," + z[1] + ","
															+ z[2] + "," + searchStr);
								} else {
									// Unrelated text pushes a new step with the same unit fields,
									// so going back returns to the earlier search.
									phoneBookYuYaoActivity.mapT
											.put(phoneBookYuYaoActivity.mapT
													.size(),
													z[0] + "," + z[1] + ","
															+ z[2] + "," + searchStr);
								}
							} else {
								if (searchStr.contains(haveText)) {
									phoneBookYuYaoActivity.mapT
											.put(phoneBookYuYaoActivity.mapT
													.size() - 1,
													z[0] + "," + z[1] + ","
															+ z[2] + "," + searchStr);
								} else {
									phoneBookYuYaoActivity.mapT
											.put(phoneBookYuYaoActivity.mapT
													.size(),
													z[0] + "," + z[1] + ","
															+ z[2] + "," + searchStr);
								}
							}

						}
					}
				}

			} else {
				// Browse mode. If runType is posted, it sets num to 0 when it runs.
				num = 2;
				if (phoneBookYuYaoActivity.mapT.size() == 0) {
					phoneBookYuYaoActivity.headBar.getBtnBack().setVisibility(
							View.GONE);
					uiHandler.post(runType);
				} else {
					actAndOrgUuid = phoneBookYuYaoActivity.mapT
							.get(phoneBookYuYaoActivity.mapT.size() - 1)
							.split(",")[0];
					// An empty first field marks a root search step, so the stack is dropped and
					// the root list is loaded instead.
					if (!actAndOrgUuid.equals(""))
						uiHandler.post(runUuId);
					else {
						phoneBookYuYaoActivity.mapT.clear();
						uiHandler.post(runType);
					}

				}
			}

		} else {

			uiHandler.post(runType);
		}

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentPage = 0;
				phoneBookYuYaoActivity.isBack = false;
				try {
					// Records in isFindVariable whether the search box was empty, then clears it.
					if (phoneBookYuYaoActivity.ev_search.getText().toString() == null
							|| phoneBookYuYaoActivity.ev_search.getText()
									.toString().equals("")) {
						phoneBookYuYaoActivity.isFindVariable = true;
					} else {
						phoneBookYuYaoActivity.isFindVariable = false;
						phoneBookYuYaoActivity.ev_search.getText().clear();
					}

					// getIsAct "1" is a unit to open in this list; anything else is a person,
					// shown in DetailedActivity.
					if (listT.get(arg2).getIsAct().equals("1")) {

						DateBaseHelper.isGone = false;// 初始化
						if (listT.get(arg2).getCractName() != null
								&& !listT.get(arg2).getCractName().equals("")) {
							CractName = listT.get(arg2).getCractName();
						}

						// cractUuid wins over crorgUuid. runUuId is only posted here, so it runs
						// after this click handler returns and sees the actAndOrgUuid set just
						// above; the pushed step has three fields, marking it as a unit step.
						if (listT.get(arg2).getCractUuid() != null
								&& !listT.get(arg2).getCractUuid().equals("")) {
							actAndOrgUuid = listT.get(arg2).getCractUuid();
							uiHandler.post(runUuId);
							phoneBookYuYaoActivity.mapT.put(
									phoneBookYuYaoActivity.mapT.size(), listT
											.get(arg2).getCractUuid()
											+ ","
											+ CractName
											+ ","
											+ listT.get(arg2)
													.getCrorgLevelCode());
							phoneBookYuYaoActivity.leveCode = listT
									.get(arg2).getCrorgLevelCode();

						} else if (listT.get(arg2).getCrorgUuid() != null
								&& !listT.get(arg2).getCrorgUuid().equals("")) {
							actAndOrgUuid = listT.get(arg2).getCrorgUuid();
							uiHandler.post(runUuId);
							phoneBookYuYaoActivity.mapT.put(
									phoneBookYuYaoActivity.mapT.size(), listT
											.get(arg2).getCrorgUuid()
											+ ","
											+ CractName
											+ ","
											+ listT.get(arg2)
													.getCrorgLevelCode());
							phoneBookYuYaoActivity.leveCode = listT
									.get(arg2).getCrorgLevelCode();
						}

						phoneBookYuYaoActivity.headBar.setTitle(CractName);
					} else {// 到人界面
						Intent intent = new Intent(activity,
								DetailedActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("cractUuid", listT.get(arg2)
								.getCrorgUuid());
						bundle.putString("cractdepartment", listT.get(arg2)
								.getCractdepartment());
						intent.putExtra("detail", bundle);
						activity.startActivity(intent);
					}

				} catch (Exception e) {
					// Any exception in the block is logged and dropped, and the back button below
					// is still shown.
					Log.d("onItemClick", "出错啦，亲");
				}
				phoneBookYuYaoActivity.headBar.getBtnBack().setVisibility(
						View.VISIBLE);
				phoneBookYuYaoActivity.headBar.getBtnBack().setBackgroundDrawable(
									getResources().getDrawable(R.drawable.fanhui));

			}

		});

	}

	/**
	 * Runs the search query off the main thread; onActivityCreated passes the current leveCode and
	 * the search text.
	 */
	private void updateActAndOrg(final String actAndOrgUuid,
			final String actAndOrgName) {
		new Thread() {
			public void run() {
				// This runs on the background thread. The list reaches the UI and listT only
				// through the message.
				List<OrgAndAct> result = dateBaseHelper
						.getActAndOrgYuYao(actAndOrgUuid, actAndOrgName);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				msg.arg1 = result.size();
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Loads page currentPage of the members of actAndOrgUuid. With num 3 (set by onLoadMore) the
	 * page is appended to listT, otherwise it replaces it; num then returns to 2 so later
	 * load-more requests use this loader. msg.arg1 is this page's size only: with 20 members, page
	 * 0 gives 15 and keeps load-more on, page 1 gives 5 and turns it off while listT holds 20.
	 */
	Runnable runUuId = new Runnable() {

		@Override
		public void run() {

			List<OrgAndAct> tempListT = dateBaseHelper
					.getActAndOrgYuYao(currentPage, currentPageSize,
							actAndOrgUuid);

			if (tempListT == null || tempListT.size() == 0) {
			} else {
				tempListT.size();
			}

			if (num == 3) {
				listT.addAll(tempListT);
			} else {
				listT = tempListT;
			}

			num = 2;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = listT;
			msg.arg1 = tempListT.size();
			uiHandler.sendMessage(msg);

		}
	};

	/**
	 * Latest search text, written into the mapT step.
	 */
	String searchStr = "";

	/**
	 * Same flow as runUuId for the root list under firstUuid via getCommonYuYao, but it resets num
	 * to 0.
	 */
	Runnable runType = new Runnable() {

		@Override
		public void run() {

			List<OrgAndAct> tempListT = dateBaseHelper.getCommonYuYao(
					currentPage, currentPageSize, firstUuid);

			if (tempListT == null || tempListT.size() == 0) {
			} else {
				tempListT.size();
			}
			if (num == 3) {
				listT.addAll(tempListT);
			} else {
				listT = tempListT;
			}
			num = 0;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = listT;
			msg.arg1 = tempListT.size();
			uiHandler.sendMessage(msg);
		}

	};

	/**
	 * Pops one step and restores the screen for the new top; finishes the activity when the stack
	 * is empty or itemSelected is not 2.
	 */
	public void headBack() {
		phoneBookYuYaoActivity.isBack = true;
		DateBaseHelper.isGone = false;
		currentPage = 0;
		if (phoneBookYuYaoActivity.mapT.size() > 0) {
			if (phoneBookYuYaoActivity.itemSelected != 2) {
				activity.finish();
			} else {

				phoneBookYuYaoActivity.mapT
						.remove(phoneBookYuYaoActivity.mapT.size() - 1);

				// Back at the root: isBack is cleared again and the full root list is reloaded.
				if (phoneBookYuYaoActivity.mapT.size() == 0) {
					phoneBookYuYaoActivity.isBack = false;
					phoneBookYuYaoActivity.isFindVariable = true;
					phoneBookYuYaoActivity.headBar.setTitle("全市通讯录");
					phoneBookYuYaoActivity.ev_search.getText().clear();
					phoneBookYuYaoActivity.leveCode = "";
					uiHandler.post(runType);
				} else {
					String[] info = phoneBookYuYaoActivity.mapT
							.get(phoneBookYuYaoActivity.mapT.size() - 1)
							.split(",");
					// Java's split drops trailing empty strings, so a step whose search text is
					// empty also lands here and is treated as a unit step.
					if (info.length < 4) {
						phoneBookYuYaoActivity.isFindVariable = false;
						phoneBookYuYaoActivity.ev_search.getText().clear();

						actAndOrgUuid = phoneBookYuYaoActivity.mapT
								.get(phoneBookYuYaoActivity.mapT.size() - 1)
								.split(",")[0];
						uiHandler.post(runUuId);
						phoneBookYuYaoActivity.headBar
								.setTitle(phoneBookYuYaoActivity.mapT
										.get(phoneBookYuYaoActivity.mapT.size() - 1)
										.split(",")[1]);

					} else {

						// A search step: its text goes back into the search box and its level code
						// becomes leveCode; the list itself is not reloaded here.
						if (!phoneBookYuYaoActivity.mapT
								.get(phoneBookYuYaoActivity.mapT.size() - 1)
								.split(",")[3].equals("")) {

							phoneBookYuYaoActivity.isFindVariable = true;
							phoneBookYuYaoActivity.ev_search
									.setText(phoneBookYuYaoActivity.mapT
											.get(phoneBookYuYaoActivity.mapT
													.size() - 1).split(",")[3]);
							phoneBookYuYaoActivity.leveCode = phoneBookYuYaoActivity.mapT
									.get(phoneBookYuYaoActivity.mapT.size() - 1)
									.split(",")[2];

							if (phoneBookYuYaoActivity.mapT.size() == 1) {
								phoneBookYuYaoActivity.headBar.setTitle("全市通讯录");
							}
						} else {
							// Resets to the unscoped root state and empties the stack.
							phoneBookYuYaoActivity.isFindVariable = true;
							phoneBookYuYaoActivity.ev_search.setText("");
							phoneBookYuYaoActivity.leveCode = "";
							phoneBookYuYaoActivity.mapT.clear();

						}
					}
				}
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage and calls super first, so posted
	 * Runnables (what 0) still run and fall through the switch; only what 1 carries a list.
	 */
	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {

			case 1:
				List<OrgAndAct> listT2 = (List<OrgAndAct>) msg.obj;
				// The message list becomes listT, which is how the background search result
				// reaches the item click handler.
				listT = listT2;

				// A page (msg.arg1) shorter than the page size (15) turns off pull-to-load-more.
				if (msg.arg1 < 15) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}
				Log.w("list", listT2.toString());
				adapter.setList(listT2);
				adapter.notifyDataSetChanged();
				break;

			}

		}

	}

	@Override
	public void onResume() {
		// Rebinds the activity-wide back button to this fragment's headBack each time the fragment
		// resumes.
		phoneBookYuYaoActivity.headBar.getBtnBack().setOnClickListener(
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
		// After 2000 ms, advances the page and posts the loader matching num. Both handlers use
		// the main looper, so num is set to 3 before the posted loader runs, which makes it
		// append; the loader then restores its own num. In search mode (num 1) only currentPage
		// moves and nothing loads.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPage++;
				if (num == 0) {
					uiHandler.post(runType);
				} else if (num == 2) {
					if (!actAndOrgUuid.equals("")) {
						uiHandler.post(runUuId);
					}

				}
				if (num != 1) {
					num = 3;
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both pull indicators as soon as the load is posted, not when its message arrives.
	 */
	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("刚刚");
	}

}
