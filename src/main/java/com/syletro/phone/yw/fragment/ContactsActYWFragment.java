/*
 * Shows a paged, drill-down list of organizations and people that is fetched as JSON from the base
 * URL supplied by the hosting CommActivity, plus a debounced text search over it. Fetch methods
 * run HttpUtil on a background thread, parse the reply with togetJson and send the list to the
 * static UiHandler, whose message code picks the merge rule: 1 appends a browse page, 2 fills or
 * appends search results, 3 replaces the list. pageStart is shared by browsing and searching, and
 * ppageStart saves the browse offset so clearing the search can restore it. mapPartenUuid records
 * each opened parent UUID, so its last entry is the level being shown.
 */
package com.syletro.phone.yw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.phone.yw.activity.ActAndOrgActivity;
import com.syletro.phone.yw.activity.DetailedYWActivity;
import com.syletro.phone.yw.adapter.ContactsActYWAdapter;
import com.syletro.phone.yw.model.ActAndOrg;
import com.syletro.util.HttpUtil;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class ContactsActYWFragment extends Fragment implements XListView.IXListViewListener{

	XListView lvContacts;
	ContactsActYWAdapter adapter;
	public static UiHandler uiHandler;
	Context context;
	// Parameters are concatenated straight onto this value, so the URL returned by
	// getAreaPhoneBookUrl must already end where a parameter can start.
	public String action = "";
	// The handler compares page sizes against the literal 20, so that check only matches this
	// limit while both stay equal.
	public final int pageLimit = 20;
	// Offset of the next request; each handled page adds pageLimit, so 0 becomes 20, then 40.
	public int pageStart = 0;
	// Browse offset saved after each root or drill-down page so an emptied search can go back to
	// it.
	public int ppageStart = 0;
	ProgressDialog pro;
	List<ActAndOrg> list;//最近一次加载解析出的数据

	ImageView iv_delete;
	
	// Rows loaded at the root level, kept apart from the adapter's list so clearing a search can
	// show them again.
	public List<ActAndOrg> list_self;//自定义 数据源
	public List<String> list_titlename;//保存各条目标题名
	
	// Keys are "1", "2", ... in push order, so the key equal to size() always names the newest
	// entry.
	public Map<String, String> mapPartenUuid;

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		// The host must be a CommActivity, otherwise this cast throws.
		action = ((CommActivity) activity).getAreaPhoneBookUrl();
		super.onAttach(activity);
	}

	public String parentUuid = "";
	public String ownerUuid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_contacts_yw_act, container, false);
		
		mapPartenUuid=new HashMap<String, String>();
		list_self = new ArrayList<ActAndOrg>();
		// This local shadows the field and is used only for the first request at the end of
		// onCreateView.
		String action;

		parentUuid = ActAndOrgActivity.uuid;
		ownerUuid = ActAndOrgActivity.ownerUuid;
		
		list_titlename=new ArrayList<String>();
		list_titlename.add("本部门");
		
		// The root parent is stored under key "1".
		mapPartenUuid.put(mapPartenUuid.size()+1 + "", parentUuid);
		
		// A null ownerUuid drops the owner parameter; with pageStart 0 the URL ends in
		// "&page.start=0&page.limit=20".
		if (ownerUuid != null) {
			action = this.action + "strMap.ownerUuid=" + this.ownerUuid
					+ "&parentUuid=" + this.parentUuid + "&page.start="
					+ this.pageStart + "&page.limit=" + this.pageLimit;
		} else {
			action = this.action + "parentUuid=" + this.parentUuid
					+ "&page.start=" + this.pageStart + "&page.limit="
					+ this.pageLimit;
		}
		
		

		searchView = (RelativeLayout) rootView.findViewById(R.id.searchView);
		search=(EditText) rootView.findViewById(R.id.search_act);
		search.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so onLoadMore can request the next page of the current search.
				str_search = s.toString().trim();
				System.out.println(s);
				
				// Empty text leaves search mode and restores the root rows, the browse offset and
				// the saved load-more state.
				if (s.toString().trim().isEmpty()) {
					ser=false;
					pageStart = ppageStart;
					adapter.setList(list_self);
					lvContacts.setAdapter(adapter);
					if (isLoadMore) {
						lvContacts.setPullLoadEnable(true);
					} else {
						lvContacts.setPullLoadEnable(false);
					}
				} else {
					// Debounce: each keystroke cancels the pending timer and starts a new one, so
					// only text left unchanged for a second is searched.
					if (istimer) {
						timerCancel();
					}
					timerSearch();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		iv_delete = (ImageView) rootView.findViewById(R.id.iv_delete_act);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search.setText("");
				ser=false;
				pageStart = ppageStart;
				adapter.setList(list_self);
				lvContacts.setAdapter(adapter);
				if (isLoadMore) {
					lvContacts.setPullLoadEnable(true);
				} else {
					lvContacts.setPullLoadEnable(false);
				}
		}
		});

		// Created on the UI thread, so every message and posted Runnable is handled there; being
		// static, it is shared with the background threads and timers.
		uiHandler = new UiHandler();
		adapter = new ContactsActYWAdapter(getActivity());
		lvContacts = (XListView) rootView.findViewById(R.id.lv_ContactsAct);
		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);
		lvContacts.setXListViewListener(this);
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ActAndOrg ao= adapter.list.get(position);

				// Rows of type "U" open the detail screen; any other row is drilled into as a new
				// parent.
				if (ao.getCmmNodeType().equals("U")) {

					DepartmentYWFragment.flag = true;
					Intent intent = new Intent();
					intent.setClass(getActivity(), DetailedYWActivity.class);
					intent.putExtra("Uuid", ao.getUuid());
					startActivity(intent);
				} else {
					String oaction = "";
					if (ownerUuid != null) {
						oaction = ContactsActYWFragment.this.action
								+ "strMap.ownerUuid=" + ContactsActYWFragment.this.ownerUuid
								+ "&parentUuid=" + ao.getUuid()
								+ "&page.start=" + 0
								+ "&page.limit=" + pageLimit;
					} else {
						oaction = ContactsActYWFragment.this.action + "parentUuid="
								+ ao.getUuid() + "&page.start="
								+ 0 + "&page.limit=" + pageLimit;
					}

					isClearList = true;
					ctitleName = ao.getCrorgFullName();
					list_titlename.add(ctitleName);
					 ActAndOrgActivity.headBar.setTitle(ctitleName);
					// Pushes the opened node; after the root entry "1" the first drill-down adds
					// key "2".
					mapPartenUuid.put(mapPartenUuid.size()+1 + "", ao.getUuid());
					// The child list starts at offset 0; message 3 then raises it to 20 for the
					// next load-more.
					pageStart = 0;
					ContactsActYWFragment.this.getData1(oaction);
					
				}

			}

		});

		getData(action);
		return rootView;
	}

	// Blocks the screen with a progress dialog that handler case 1 dismisses once the page
	// arrives.
	public void getData(final String url) {
		pro = new ProgressDialog(context);
		pro = ProgressDialog.show(context, "", "正在加载，请稍后...");
		new Thread() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				// The parsed page is handed to the handler in the message.
				List<ActAndOrg> list = togetJson(http.httpGet(url)); // 拼接对象
				uiHandler.sendMessage(uiHandler.obtainMessage(1, list));
			}
		}.start();
	}
	// Same fetch without a dialog, sent as message 3 so the result replaces the shown list.
	public void getData1(final String url) {
		new Thread() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				List<ActAndOrg> list = togetJson(http.httpGet(url)); // 拼接对象
				
				Message msg = new Message(); 
                msg.what = 3; 
                msg.obj = list; 
                //向Handler发送消息
                uiHandler.sendMessage(msg);
			}
		}.start();
	}
	
	public String ctitleName="本部门";
	boolean ser = false;
	// POSTs a search page and sends it as message 2, which appends to the results once pageStart
	// is above 0.
	private void searchGetData(final String url) {
		new Thread() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				List<ActAndOrg> lists = togetJson(http.httpPost(url));

				Message msg = new Message();
				msg.what = 2;
				msg.obj = lists;
				uiHandler.sendMessage(msg);
			}
		}.start();
	}
	// POSTs the first search page as message 3, replacing whatever list is shown.
	private void searchGetData1(final String url) {
		new Thread() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				List<ActAndOrg> lists = togetJson(http.httpPost(url));

				Message msg = new Message();
				msg.what = 3;
				msg.obj = lists;
				uiHandler.sendMessage(msg);
			}
		}.start();
	}
	boolean isload = false;
	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {
		// isload blocks another load-more during the 800 ms delay; onXListstop clears it.
		if (!isload) {
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClearList = false;
					HttpUtil http = new HttpUtil();
					// The search URL uses the parentUuid read in onCreateView, not the drilled-in
					// level, and never carries ownerUuid.
					String strAction = action + "parentUuid=" + parentUuid
							+ "&text=" + common.Utf8URLencode(str_search)
							+ "&page.start=" + pageStart + "&page.limit="
							+ pageLimit;
					if (ser) {
						searchGetData(strAction);
					} else {
						// The current level is the newest map entry; with size 2 it reads key "2",
						// the child opened last.
						String curParent = mapPartenUuid.get(mapPartenUuid.size() + "");
						getData(action + (ownerUuid != null ? "strMap.ownerUuid=" + ownerUuid + "&" : "")
								+ "parentUuid=" + curParent + "&page.start=" + pageStart
								+ "&page.limit=" + pageLimit);
					}
					// The list's loading footer is stopped as soon as the request thread starts,
					// before its reply arrives.
					onXListstop();
				}
			}, 800);
			isload = true;
		}
	}
	private void onXListstop() {
		lvContacts.stopLoadMore();
		isload = false;
	}

	CommActivity common = new CommActivity();
	public static EditText search;
	String str_search = "";
	public static RelativeLayout searchView;
	private void timerSearch() {
		final Timer timer = new Timer();
		tExit = timer;
		// The TimerTask runs on the Timer's own thread, so view access is posted to uiHandler.
		tExit.schedule(new TimerTask() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Ends the one-shot Timer's thread after it fires.
				timer.cancel();
				uiHandler.post(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
				// Runs on the UI thread. Empty text and the exact text "1" never trigger a
				// search.
				if (!search.getText().toString().trim().isEmpty()
						&& !search.getText().toString().trim().equals("1")) {
					// A new search always starts at offset 0; message 3 then sets pageStart to 20
					// for later pages.
					pageStart = 0;
					String strAction = action + "parentUuid=" + parentUuid
							+ "&text="
							+ common.Utf8URLencode(search.getText().toString().trim())
							+ "&page.start=" + pageStart + "&page.limit="
							+ pageLimit;
					ser=true;
					searchGetData1(strAction);
				}
					}
				});
			}
		}, 1000);
		// Marks a scheduled timer so timerCancel has one to cancel.
		istimer = true;
	}

	public class UiHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// Runnables posted to this handler arrive with what 0, run inside
			// super.dispatchMessage, and match no case below.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				list = (List<ActAndOrg>) msg.obj;
				int position1 = 0;
				// The size before merging is the index of the first new row, used to scroll to it.
				if (adapter.list != null) {
					position1 = adapter.list.size();
				}
				
				if (isClearList) {
					list=new ArrayList<ActAndOrg>();
				}
				if (list != null && list.size() > 0) {
					// More than one map entry means a drilled-in level, whose pages go to the
					// adapter's list; root pages collect in list_self.
					if (mapPartenUuid.size() > 1) {
						adapter.list.addAll(list);
					} else {
						list_self.addAll(list);
						adapter.setList(list_self);
					}
					lvContacts.setAdapter(adapter);
					pageStart = pageStart + pageLimit;
					ppageStart = pageStart;
				}
				// A page shorter than 20 is taken as the last one; isLoadMore remembers this for
				// restoring after a search.
				if (list.size() < 20) {
					lvContacts.setPullLoadEnable(false);
					isLoadMore = false;
				} else {
					lvContacts.setPullLoadEnable(true);
					isLoadMore = true;
				}
				// Scrolls only when at least 20 rows were already shown, that is, when a page was
				// appended.
				if (position1 >= 20) {
					lvContacts.setSelection(position1);
					lvContacts.setSelected(true);
				}
				pro.dismiss();

				break;
			case 2:
				// 搜索结果
				int position2 = 0;
				if (adapter.list != null ) {
					position2 = adapter.list.size();
				}
				List<ActAndOrg> lists = (List<ActAndOrg>) msg.obj;

				// The first search page arrives as message 3, so this case normally appends later
				// pages, where pageStart is already 20 or more.
				if (pageStart == 0) {
					adapter.setList(lists);
				} else {
					adapter.list.addAll(lists);
				}

				pageStart = pageStart + pageLimit;
				lvContacts.setAdapter(adapter);
				if (lists.size() < 20) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}

				if (position2 >= 20) {
					lvContacts.setSelection(position2);
					lvContacts.setSelected(true);
				}
				break;
			case 3:
				// Replaces the rows and moves pageStart from 0 to 20, ready for load-more.
				List<ActAndOrg> lists2 = (List<ActAndOrg>) msg.obj;
				adapter.setList(lists2);
				pageStart = pageStart + pageLimit;
				lvContacts.setAdapter(adapter);
				 if (lists2.size() < 20) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}
				 
				break;
			}
		}
	}

	Timer tExit = null;
	boolean istimer = false;
	boolean isLoadMore = true;
	public boolean isClearList = false;
	// Needs tExit to be set, which istimer guarantees for its callers.
	private void timerCancel() {
		tExit.cancel();
		istimer = false;
	}

	@Override
	public void onDestroyView() {
		// Cancels a pending search so it cannot post work after the view is destroyed.
		if (istimer) {
			timerCancel();
		}
		super.onDestroyView();
	}

	// Parses a JSON array of node objects; an entry without "uuid" or bad JSON throws and is
	// caught, keeping the items parsed before it, so a failure at index 3 returns three items. The
	// result is never null.
	public static List<ActAndOrg> togetJson(String strJson) {
		List<ActAndOrg> list = new ArrayList<ActAndOrg>();
		ActAndOrg actAndOrg;
		try {
			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				actAndOrg = new ActAndOrg();

				actAndOrg.setUuid(jObj.getString("uuid"));

				if (jObj.has("cractName"))// cractName
				{
					actAndOrg.setCractName(jObj.getString("cractName"));
				}
				if (jObj.has("crorgShortName")) {
					// The short name is stored as the full name, which the drill-down uses as the
					// title.
					actAndOrg.setCrorgFullName(jObj.getString("crorgShortName"));
				}
				if (jObj.has("crorgLevelCode")) {
					actAndOrg.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
				}
				if (jObj.has("cmmNodeType")) {
					actAndOrg.setCmmNodeType(jObj.getString("cmmNodeType"));
				}if (jObj.has("cractEmail")) {
					actAndOrg.setCractEmail(jObj.getString("cractEmail"));
				}if (jObj.has("cractMobile")) {
					actAndOrg.setCractMobile(jObj.getString("cractMobile"));
				}if (jObj.has("cractVirtualNum")) {
					actAndOrg.setCractVirtualNum(jObj.getString("cractVirtualNum"));
				}if (jObj.has("cractOfficeNum")) {
					actAndOrg.setCractOfficeNum((jObj.getString("cractOfficeNum")));
				}

				list.add(actAndOrg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
