/*
 * Shows a paged directory of organisation units and contacts from a phone book service, with
 * drill-down, back navigation and a debounced search. Each list request goes through an
 * AddressBookThreadImp, which reports to resultData. That method uses the flags isSerch,
 * isLoadMore, isItem, isClear and isDelete to decide whether a JSON page replaces, extends or is
 * dropped from listT (the level being browsed) or serchlist (search hits). Opening a unit pushes
 * the current rows, title, uuid, page index and list mark onto ListUtil, so headBack0 can restore
 * them. Contact details are fetched on a plain thread and come back through the static UiHandler.
 */
package com.syletro.phone.yh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.app.HttpClients;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleDetail;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yh.adapter.ContactsAdapter;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.AddressBookThreadImp;
import com.syletro.phone.yh.thread.BackupTxt;
import com.syletro.phone.yh.thread.ExitTextChange;
import com.syletro.phone.yh.thread.ListUtil;
import com.syletro.phone.yh.thread.ToastUtil;
import com.syletro.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own listener for three sources: XListView pull events, fetch results, and the
 * search box (text changes and clearing).
 */
public class ContactFragment extends Fragment implements XListView.IXListViewListener,
		AddressBookThreadImp.ResultCallBack, ExitTextChange {
	private static String action;// 联系人地址service
	private String detailedaction; // 联系人详情service
	XListView lvContacts;
	/**
	 * Each request asks for this many rows, and page.start is the page index times this value;
	 * page 2, for example, asks for rows from 30.
	 */
	static final int currentPageSize = 15;
	/**
	 * Static so the detail thread in getDetail can post to it; a new one is made on every
	 * onCreateView.
	 */
	public static UiHandler uiHandler;
	/**
	 * Set in onCreateView and used by UiHandler to start the detail screen and by headBack0 to
	 * finish when nothing is left to go back to.
	 */
	public static Activity activity;
	/**
	 * Rows of the current search. It is null until the first search result, and clicks in search
	 * mode index into it by position.
	 */
	private List<OrgAndAct> serchlist;
	/**
	 * Rows of the level being browsed. Clicks outside search mode index into it by position, so it
	 * must match what the adapter shows.
	 */
	private List<OrgAndAct> listT;
	/**
	 * Stack of saved levels: row snapshots together with BackupTxt records of title, uuid, page
	 * and list mark.
	 */
	private ListUtil listUtil;
	static DateBaseHelper dateBaseHelper;
	ContactsAdapter adapter;
	private String actAndOrgUuid = "896D156FAB734563B4702A01AF202CBA";// 当前目录的uuid
	/**
	 * Set when the search box is cleared while a load-more is in flight, so that result is thrown
	 * away in resultData.
	 */
	private boolean isDelete;
	/**
	 * Holds the last search task only, so a newer keystroke can cancel it; tree and load-more
	 * requests use local instances.
	 */
	AddressBookThreadImp imp;
	public static String CractName = "";// 当前进入的部门名称
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	String searchStr = "";
	/**
	 * True from onLoadMore until its result is handled, which makes the result append instead of
	 * replace.
	 */
	private boolean isLoadMore = false;
	/**
	 * Zero-based page of the browsed level; pageStartSerch plays the same role for search results.
	 */
	private int pageStart = 0;
	private int pageStartSerch = 0;
	/**
	 * Created with the fragment, so it posts timer callbacks back onto the thread that built it.
	 */
	Handler mhandler = new Handler();
	/**
	 * Debounce timer for search input, replaced on each change.
	 */
	Timer tExit = null;
	/**
	 * Makes the next non-empty result clear the parent level's rows before the new ones are shown.
	 */
	private boolean isItem = false;
	private boolean isitemonclickFrst = true;
	private boolean isSerch = false;
	/**
	 * Set to skip replacing listT with a non-empty browse result.
	 */
	private boolean isClear = false;
	/**
	 * Set once a search row is clicked; while set, text changes do not trigger a search.
	 */
	private boolean isSerchItem;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a CommActivity, or this cast throws. Both service URLs are read here,
		// so attaching must come before any request is built.
		action = (((CommActivity) activity).getAreaPhoneBookUrl());
		detailedaction = (((CommActivity) activity).getAreaPhoneBookDetailUrl());
		super.onAttach(activity);
	}

	@SuppressLint({ "NewApi", "UseSparseArrays" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_main, container,
				false);
		// Built on the main thread, so its messages are handled there and it may touch views.
		uiHandler = new UiHandler();
		dateBaseHelper = new DateBaseHelper();
		listT = new ArrayList<OrgAndAct>();
		lvContacts = (XListView) rootView.findViewById(R.id.xlv_Org);
		activity = getActivity();
		adapter = new ContactsAdapter(activity);
		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);
		lvContacts.setXListViewListener(this);
		lvContacts.setAdapter(adapter);
		// The shared head bar's back button pops one saved level instead of leaving the screen.
		MainfActivity.headBar.getBtnBack0().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						headBack0();
					}
				});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listUtil = new ListUtil();
		pageStart = 0;
		// First load: page 0 of the starting unit, in browse mode.
		updateActAndOrg(actAndOrgUuid, "");
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				BackupTxt txt = new BackupTxt();
				List<OrgAndAct> list = new ArrayList<OrgAndAct>();
				isLoadMore = false;
				isClear = false;
				String currtName = MainfActivity.headBar.getTitle();
				isDelete = false;
				// One progress dialog is reused across clicks. It is closed in resultData or in
				// UiHandler when a detail arrives.
				if (pro == null) {
					pro = new ProgressDialog(getActivity());
					pro = ProgressDialog.show(getActivity(), "", "正在加载，请稍后...");
				} else {
					pro.show();
				}
				if (!isSerch) {
					if (null != serchlist) {
						serchlist.clear();
					}
					// Rows marked "U" are contacts and open the detail screen. Any other row is a
					// unit and is drilled into.
					if (listT.get(position).getIsAct().equals("U")) {
						String uuid = listT.get(position).getCrorgUuid();
						String strAction = (detailedaction + "?strMap.cractUuid=")
								+ uuid;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						getDetail(strAction, params);
					} else {
						// The title, uuid and page index are saved before they are overwritten, so
						// headBack0 can return to this exact spot.
						isItem = true;
						txt.setTittle(MainfActivity.headBar.getTitle());
						CractName = listT.get(position).getCractName();
						String name = CractName;
						txt.setActAndOrgUuid(actAndOrgUuid);
						actAndOrgUuid = listT.get(position).getCrorgUuid();
						txt.setPageIndex(pageStart);
						pageStart = 0;
						// With pageStart reset to 0 this yields "page.start=0&page.limit=15", the
						// first page of the chosen unit.
						String strAction = (action + "parentUuid=")
								+ actAndOrgUuid + "&page.start=" + pageStart
								* currentPageSize + "&page.limit="
								+ currentPageSize;
						AddressBookThreadImp imp = new AddressBookThreadImp(
								getActivity());
						imp.setResultCallBack(ContactFragment.this);
						imp.execute(new String[] { strAction });
						// A copy is pushed because listT itself is cleared when the child's rows
						// arrive.
						list.addAll(listT);
						// The list mark records whether load-more was off (1) or on (2) for this
						// level.
						txt.setListViewState(lvContacts.getMark());
						listUtil.addbackupTxt(txt);
						listUtil.addList(list);
						MainfActivity.headBar.setTitle(name);
					}
				} else {
					if (null != serchlist) {
						if (serchlist.get(position).getIsAct().equals("U")) {// 1：点击搜索结果中的联系人，跳转到联系人详情
							String uuid = serchlist.get(position).getCrorgUuid();
							String strAction = (detailedaction + "?strMap.cractUuid=")
									+ uuid;
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							getDetail(strAction, params);
						} else {
							// A unit found by search is opened like a tree unit, and the state
							// before the search is saved for going back.
							String uuid = serchlist.get(position).getCrorgUuid();
							pageStartSerch = 0;
							String strAction = (action + "parentUuid=")
									+ uuid + "&page.start=" + pageStartSerch
									* currentPageSize + "&page.limit="
									+ currentPageSize;
							AddressBookThreadImp imp = new AddressBookThreadImp(
									getActivity());
							imp.setResultCallBack(ContactFragment.this);
							imp.execute(new String[] { strAction });
							if (!currtName.equals("")) {
								txt.setTittle(currtName);
							} else {
								txt.setTittle(MainfActivity.headBar
										.getTitle());
							}
							list.addAll(listT);
							txt.setActAndOrgUuid(actAndOrgUuid);
							txt.setPageIndex(pageStart);
							txt.setListViewState(lvContacts.getMark());
							// The opened unit becomes the level shown, so its rows go into listT and
							// load-more pages it, as when it is opened from the tree.
							isSerch = false;
							isItem = true;
							actAndOrgUuid = uuid;
							pageStart = 0;
							listUtil.addbackupTxt(txt);
							listUtil.addList(list);
							MainfActivity.headBar.setTitle(serchlist
									.get(position).getCractName());
						}
						isSerchItem = true;// 2：标记已点击过搜索结果条目
					}
				}
			}

		});
	}

	// 请求联系人详细信息
	private void getDetail(final String url,
			final List<NameValuePair> params) {
		// The POST runs off the main thread. The contact uuid is already in the query string, so
		// params is empty. The result reaches UiHandler as message 2.
		new Thread() {
			public void run() {
				PeopleDetail result = new PeopleDetail();
				result = HttpClients.doPost(url, params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				uiHandler.sendMessage(msg);
			}
		}.start();

	}

	@SuppressWarnings("static-access")
	private void updateActAndOrg(String actAndOrgUuid, String actAndOrgName) {
		String strAction = null;
		if (!isSerch) {
			// The open unit's page comes from pageStart; a search (always the whole district) pages
			// with pageStartSerch plus the encoded search text.
			strAction = (action + "parentUuid=")
					+ actAndOrgUuid + "&page.start="
					+ pageStart * currentPageSize + "&page.limit="
					+ currentPageSize;
		} else {
			// The search text is URL-encoded as UTF-8, so "a b" is sent as "a+b". Searches always
			// use the fixed parentUuid rather than the open unit.
			try {
				strAction = (action + "parentUuid=")
						+ "896D156FAB734563B4702A01AF202CBA"
						+ "&text="
						+ URLEncoder.encode(
								MainfActivity.ev_search.getText().toString(),
								"UTF-8") + "&page.start=" + pageStartSerch
						* currentPageSize + "&page.limit=" + currentPageSize;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		AddressBookThreadImp imp = new AddressBookThreadImp(getActivity());
		imp.setResultCallBack(ContactFragment.this);
		imp.execute(new String[] { strAction });
	}

	/**
	 * Pull-to-refresh is enabled, but it does nothing.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Only the counter of the active mode advances. isLoadMore then makes resultData append
		// the new page.
		if (isSerch) {
			pageStartSerch++;
		} else {
			pageStart++;
		}
		isLoadMore = true;
		updateActAndOrg(actAndOrgUuid, "");
	}

	// 停止刷新和加载，并设置刷新时间
	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("刚刚");
	}

	/**
	 * Pops one level: it restores the rows, page index, uuid, title and load-more state saved when
	 * the level was opened. When getList returns null, the activity is closed instead.
	 */
	public void headBack0() {
		isSerch = false;
		List<OrgAndAct> list = listUtil.getList();
		if (null != list) {
			listT.clear();
			listT.addAll(list);
			adapter.setList(listT);
			adapter.notifyDataSetChanged();
			BackupTxt txt = listUtil.getBackupTxt();
			pageStart = txt.getPageIndex();
			actAndOrgUuid = txt.getActAndOrgUuid();
			Log.i("TEST", "title" + txt.getTittle());
			MainfActivity.headBar.setTitle(txt.getTittle());
			// Mark 1 means the level had reached its last page; mark 2 means more pages could be
			// loaded.
			if (txt.getListViewState() == 1) {
				lvContacts.setPullLoadEnable(false);
			} else if (txt.getListViewState() == 2) {
				lvContacts.setPullLoadEnable(true);
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * Shared progress dialog, created on the first item click.
	 */
	Dialog pro;

	@Override
	public void resultData(String result) {
		// 接受返回字符串
		if (isDelete) {// 1：加载更多期间已清除搜索，丢弃本次结果
			lvContacts.stopLoadMore();
			isDelete = false;
			isLoadMore = false;
			if (pro != null) {
				pro.dismiss();
			}
		} else {
			// Without an attached activity, only the dialog is closed; no toast or list change
			// happens.
			if (getActivity() == null) {
				if (pro != null) {
					pro.dismiss();
				}
			} else {
				if ((null != result)) {
					Log.i("TEST", "result_______" + result);
					// An empty page in browse mode ends load-more during paging. Otherwise it
					// empties the current level.
					if (result.equals("[]")) {
						if (isSerch) {
							if (flag3) {
								flag3 = false;
								if (adapter == null) {
									adapter = new ContactsAdapter(activity);
								}
								List<OrgAndAct> list02 = new ArrayList<OrgAndAct>();
								list02 = togetJson(result);
								adapter.setList(list02);
								lvContacts.setPullLoadEnable(false);
								lvContacts.setAdapter(adapter);
							} else {
								Log.i("TEST", "Department_result仍然执行");
								lvContacts.setPullLoadEnable(false);
								if (pro != null) {
									pro.dismiss();
								}
								if (isLoadMore) {
									lvContacts.stopLoadMore();
									new ToastUtil(getActivity())
											.centerToast("没有多余数据");
									isLoadMore = false;
								} else {
									new ToastUtil(getActivity())
											.centerToast("没有相关数据");
								}
							}
						} else {
							if (isLoadMore) {
								lvContacts.stopLoadMore();
								lvContacts.setPullLoadEnable(false);
								lvContacts.setMark(1);
								isLoadMore = false;
								new ToastUtil(getActivity())
										.centerToast("没有多余数据");
							} else {
								listT.clear();
								adapter.setList(listT);
								adapter.notifyDataSetChanged();
								new ToastUtil(getActivity())
										.centerToast("没有相应数据");
							}
							if (pro != null) {
								pro.dismiss();
							}
						}
					} else {
						// The first rows after drilling into a unit replace the parent's rows
						// rather than adding to them.
						if (isItem) {
							listT.clear();
							isItem = false;
						}
						List<OrgAndAct> list01 = new ArrayList<OrgAndAct>();
						list01 = togetJson(result);
						int count = list01.size();
						if (count > 0) {
							if (isSerch) {
								if (isLoadMore) {
									if (null != serchlist) {
										serchlist.addAll(list01);
									}
									isLoadMore = false;
								} else {
									serchlist = list01;
								}
								adapter.setList(serchlist);
								adapter.notifyDataSetChanged();
								if (pro != null) {
									pro.dismiss();
								}
							} else {
								if (isLoadMore) {
									listT.addAll(list01);
									isLoadMore = false;
								} else {
									// Skips replacing listT and returns before the page-size
									// handling below.
									if (isClear) {// 2:已清除搜索框时不更新列表
										isClear = false;
										return;
									}
									listT.clear();
									listT.addAll(list01);
								}
								adapter.setList(listT);
								adapter.notifyDataSetChanged();
								if (pro != null) {
									pro.dismiss();
								}
							}
							// A short page means there is no next page: 9 rows, for example, turn
							// load-more off. Exactly 15 rows keep it on, so a further pull may
							// return "[]".
							if (count < currentPageSize) {
								lvContacts.stopLoadMore();
								lvContacts.setPullLoadEnable(false);
								// The mark is kept only for browsing, because it is what gets
								// saved into BackupTxt for back navigation.
								if (!isSerch) {
									lvContacts.setMark(1);
								}
								if (pro != null) {
									pro.dismiss();
								}
							} else {
								lvContacts.stopLoadMore();
								lvContacts.setPullLoadEnable(true);
								if (!isSerch) {
									lvContacts.setMark(2);
								}
								if (pro != null) {
									pro.dismiss();
								}
							}
						} else {
							// A response that is not "[]" but parses to no rows lands here, for
							// example when togetJson stops on an exception at its first element.
							if (isSerch) {
								if (flag3) {
									flag3 = false;
									if (adapter == null) {
										adapter = new ContactsAdapter(activity);
									}
									List<OrgAndAct> list02 = new ArrayList<OrgAndAct>();
									list02 = togetJson(result);
									adapter.setList(list02);
									lvContacts.setPullLoadEnable(false);
									lvContacts.setAdapter(adapter);
								} else {
									if (pro != null) {
										pro.dismiss();
									}
									new ToastUtil(getActivity())
											.centerToast("没有查到相关数据,请换一种方式");
								}
							} else {
								isLoadMore = false;
								adapter.setList(listT);
								adapter.notifyDataSetChanged();
								lvContacts.stopLoadMore();
								lvContacts.setPullLoadEnable(false);
								lvContacts.setMark(1);
								if (pro != null) {
									pro.dismiss();
								}
							}
						}
					}
				} else {
					if (pro != null) {
						pro.dismiss();
					}
					new ToastUtil(getActivity()).centerToast("网络超时请重试");
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				List<OrgAndAct> list = new ArrayList<OrgAndAct>();
				// Message 1 must carry a List of OrgAndAct, or this cast fails when elements are
				// read.
				list = (List<OrgAndAct>) msg.obj;
				int count = list.size();
				if (count < currentPageSize) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}
				Log.w("list", list.toString());
				listT.clear();
				listT.addAll(list);
				adapter.setList(listT);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// Ten PeopleDetail fields are copied into a bundle, which is sent under the key
				// "detail".
				PeopleDetail result = (PeopleDetail) msg.obj;
				Intent intent = new Intent(activity, DetailedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cractCrorgUuid", result.getCractCrorgUuid());
				bundle.putString("cractOfficeShort", result.getCractOfficeShort());
				bundle.putString("cractOfficeNum", result.getCractOfficeNum());
				bundle.putString("cractVirtualNum", result.getCractVirtualNum());
				bundle.putString("cractPost", result.getCractPost());
				bundle.putString("cractEmail", result.getCractEmail());
				bundle.putString("cractMobile", result.getCractMobilePhone());
				bundle.putString("cractName", result.getCractName());
				bundle.putString("cractUuid", result.getCractUuid());
				bundle.putString("cractCode", result.getCractCode());
				intent.putExtra("detail", bundle);
				activity.startActivity(intent);
				// Relies on the dialog created by the item click that started the detail request.
				pro.dismiss();
				break;
			}
		}
	}

	/**
	 * Parses a JSON array into rows. Contacts ("U") read cract* keys; units read organisation
	 * keys. On any exception the rows parsed so far are returned, and with bad input that list may
	 * be empty.
	 */
	public List<OrgAndAct> togetJson(String strJson) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		try {
			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				OrgAndAct model = new OrgAndAct();
				// Concatenating with "" turns non-string node types into text. A missing
				// cmmNodeType makes get throw, which ends the parse.
				if (!(jObj.get("cmmNodeType") + "").equals("U")) {
					model.setIsAct(jObj.get("cmmNodeType") + "");
					model.setUuid(jObj.getString("uuid"));
					if (jObj.has("crorgShortName")) {
						model.setCractName(jObj.getString("text"));
					}
					if (jObj.has("cractPost")) {
						model.setCractPost(jObj.getString("cractPost"));
					}
					if (jObj.has("crorgFullName")) {
						model.setCrorgFullName(jObj.getString("crorgFullName"));
					}
					if (jObj.has("crorgLevelCode")) {
						model.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
					}
					if (jObj.has("cractFullName")) {
						model.setCractFullName(jObj.getString("cractFullName"));
					}
					if (jObj.has("cmmNodeType")) {
						model.setCmmNodeType(jObj.getString("cmmNodeType"));
					}
					if (jObj.has("cractEmail")) {
						model.setCractEmail(jObj.getString("cractEmail"));
					}
					if (jObj.has("cractMobile")) {
						model.setCractMobile(jObj.getString("cractMobile"));
					}
					if (jObj.has("cractVirtualNum")) {
						model.setCractVirtualNum(jObj.getString("cractVirtualNum"));
					}
					if (jObj.has("cractOfficeNum")) {
						model.setCractOfficeNum(jObj.getString("cractOfficeNum"));
					}
					if (jObj.has("crorgUuid")) {
						model.setCrorgUuid(jObj.getString("crorgUuid"));
					}

				} else {
					model.setIsAct(jObj.get("cmmNodeType") + "");
					if (jObj.has("cractName")) {
						model.setCractName(jObj.getString("cractName"));
					}
					if (jObj.has("cractUuid")) {
						// A contact's own uuid is stored as crorgUuid, so the click handler reads
						// both kinds of row with getCrorgUuid.
						model.setCrorgUuid(jObj.getString("cractUuid"));
					}
					if (jObj.has("cractCrorgUuid")) {
						model.setCractdepartment(jObj.getString("cractCrorgUuid"));
						model.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
					}
					if (jObj.has("cractCrorgUuid")) {
						model.setCractdepartment(jObj.getString("cractCrorgUuid"));
						model.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
					}
					if (jObj.has("cractOfficeNum")) {
						model.setCractOfficeNum(jObj.getString("cractOfficeNum"));
					}
					if (jObj.has("cractVirtualNum")) {
						model.setCractVirtualNum(jObj.getString("cractVirtualNum"));
					}
					if (jObj.has("cractPost")) {
						model.setCractPost(jObj.getString("cractPost"));
					}
					if (jObj.has("cractEmail")) {
						model.setCractEmail(jObj.getString("cractEmail"));
					}
					if (jObj.has("cractMobile")) {
						model.setCractMobile(jObj.getString("cractMobile"));
					}
				}
				list.add(model);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return list;
	}

	@Override
	public void resultError(String messge) {
		if (getActivity() != null) {
			ToastUtil util = new ToastUtil(getActivity());
			util.centerToast(messge);
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onclick() {
		if (isLoadMore) {
			isDelete = true;
		}
		if (isSerchItem) {
			// Since isSerchItem is true on this path, this sets it to false.
			isSerchItem = isSerchItem ? false : true;
		} else {
			if (null != serchlist) {
				serchlist.clear();
			}
			isSerch = false;
			adapter.setList(listT);
			adapter.notifyDataSetChanged();
			if (listT.size() < 15 * (pageStart + 1)) {
				lvContacts.setPullLoadEnable(false);
				lvContacts.setMark(1);
			} else {
				lvContacts.setPullLoadEnable(true);
				lvContacts.setMark(2);
			}
		}
	}

	@Override
	public void TextChangedListener(String txt) {
		// Typing is ignored while a search row is open, so the opened unit's rows are not
		// replaced.
		if (!isSerchItem) {
			timerSearch(txt);
		}
	}

	@SuppressWarnings("static-access")
	private void timerSearch(final String txt) {
		if (tExit != null) {
			tExit.cancel();
		}
		tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						// Posted to the main thread. A query still in flight is cancelled first, so an
						// older result does not follow the newer one.
						if (imp != null && imp.getStatus() == AsyncTask.Status.RUNNING) {
							imp.cancel(true);
						}
						imp = new AddressBookThreadImp(getActivity());
						// Empty text still sends a query with an empty text parameter, using the
						// current search page; isSerch is left as it was.
						if (TextUtils.isEmpty(txt)) {
							String strAction = (action + "parentUuid=")
									+ "896D156FAB734563B4702A01AF202CBA" + "&text="
									+ "&page.start=" + pageStartSerch * currentPageSize
									+ "&page.limit=" + currentPageSize;
							imp.setResultCallBack(ContactFragment.this);
							imp.execute(new String[] { strAction });
						} else {
							try {
								isClear = false;
								// A new text starts at page 0 in search mode, so page.start here
								// is 0.
								isSerch = true;
								pageStartSerch = 0;
								String strAction = (action + "parentUuid=")
										+ "896D156FAB734563B4702A01AF202CBA"
										+ "&text="
										+ URLEncoder.encode(txt, "UTF-8")
										+ "&page.start=" + pageStartSerch
										+ "&page.limit=" + currentPageSize;
								imp.setResultCallBack(ContactFragment.this);
								imp.execute(new String[] { strAction });
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}, 400);
	}
}
