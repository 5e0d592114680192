/*
 * Shows the call history from the local database in a list and, as the user types, swaps in
 * address-book search results from the server. Attaching reads the search and detail URLs from the
 * host activity, and onActivityCreated loads the history on a worker thread for the UiHandler to
 * install. Typed text goes through timerSearch to an AddressBookThreadImp, whose callbacks turn
 * the JSON into rows with togetJson and show them in a SortAdapter. A row click posts a detail
 * request on a worker thread, and the UiHandler then opens DetailedActivity with the returned
 * fields.
 */
package com.syletro.phone.yh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ListView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.app.HttpClients;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleDetail;
import com.syletro.phone.yh.adapter.HistoryAdapter;
import com.syletro.phone.yh.adapter.SortAdapter;
import com.syletro.phone.yh.model.DialModel;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.AddressBookThreadImp;
import com.syletro.phone.yh.thread.ExitTextChange;
import com.syletro.phone.yh.thread.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryFragment extends Fragment implements ExitTextChange,
		AddressBookThreadImp.ResultCallBack {
	/**
	 * Static and replaced on every onActivityCreated, so all instances share whichever helper was
	 * created last.
	 */
	public static DateBaseHelper dateBaseHelper;
	private String action;
	/**
	 * Progress dialog opened by a row click and closed by the UiHandler once the detail arrives,
	 * or by resultData.
	 */
	Dialog pro;
	ListView lvContacts;
	public UiHandler uiHandler;
	HistoryAdapter adapter;
	/**
	 * History rows from the last database load, which onclick and an empty search put back; it
	 * stays null until the first message 2 arrives.
	 */
	List<DialModel> list;
	private String detailedaction;
	private SortAdapter sortadapter;
	/**
	 * Nothing in this file changes the paging values, so every search asks for the first 20
	 * results.
	 */
	private int pageLimit = 20;
	private int pageStart = 0;
	private boolean isSerch = false;
	 Handler mhandler = new Handler();

	Timer tExit = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout and keeps the list view; adapters and listeners wait for
		// onActivityCreated.
		View layoutInflater = inflater.inflate(
				R.layout.fragment_history, container, false);
		lvContacts = (ListView) layoutInflater.findViewById(R.id.lv_ContactsAct);
		return layoutInflater;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dateBaseHelper = new DateBaseHelper();
		adapter = new HistoryAdapter(getActivity());
		uiHandler = new UiHandler();
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pro = new ProgressDialog(getActivity());
				pro = ProgressDialog.show(getActivity(), "", "正在加载，请稍后...");
				String wsUrl = "";
				// position must index the adapter currently set on the list.
				if (sortadapter != null && parent.getAdapter() == sortadapter) {
					// 从服务器获取的数据
					wsUrl = detailedaction
							+ "?strMap.cractUuid="
							+ sortadapter.getListt().get(position)
									.getCrorgUuid();
				} else {
					// History rows carry the id under getCrActAndOrgUnid, while search rows keep
					// the person id in the crorgUuid field that togetJson fills from cractUuid.
					wsUrl = detailedaction
							+ "?strMap.cractUuid="
							+ adapter.getList().get(position)
									.getCrActAndOrgUnid();
				}
				// The params stay empty because the id travels in the URL's query string.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				getDetail(wsUrl, params);
			}
		});
		updateContacts();
	}

	// 异步获取人员详情
	private void getDetail(final String url, final List<NameValuePair> params) {
		// The network call runs off the main thread, and its result comes back as message 1 so
		// that DetailedActivity is started on the UI thread.
		new Thread() {
			public void run() {
				super.run();
				PeopleDetail Drawables = new PeopleDetail();
				Drawables = HttpClients.doPost(url, params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = Drawables;
				uiHandler.sendMessage(msg);

			}
		}.start();
	}

	private void updateContacts() {
		// Reads the dial list off the main thread and posts it as message 2 for the UiHandler to
		// store and display.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = dateBaseHelper.getDailList();
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	// 添加通讯录的时候，获得通讯录地址
	@Override
	public void onAttach(Activity activity) {
		// The cast expects a CommActivity host; any other host throws ClassCastException here.
		// Both URLs must be set before a search or a row click builds its request.
		action = ((CommActivity) activity).getAreaPhoneBookUrl();
		detailedaction = ((CommActivity) activity).getAreaPhoneBookDetailUrl();
		super.onAttach(activity);
	}

	// 恢复历史通话数据
	@Override
	public void onclick() {
		// Puts the history back in place of search results, so later row clicks index the history
		// adapter again.
		isSerch = false;
		adapter.setList(list);
		lvContacts.setAdapter(adapter);
	}

	// 搜索及服务器搜索是边打边搜。延迟500毫秒查询。
	@Override
	public void TextChangedListener(String txt) {
		timerSearch(txt);
	}

	/**
	 * flag1 keeps timerSearch looping, and flag2 marks an armed 500 ms timer; the timer clears
	 * flag2 when it fires.
	 */
	private boolean flag1, flag2;

	private void timerSearch(String txt) {
		flag1 = true;
		flag2 = false;
		// The loop makes two passes: the first arms the timer and sets flag2, and the second sees
		// flag2 set, clears flag1 and runs the search in the same call.
		while (flag1) {
			if (!flag2) {
				flag2 = true;
				final Timer timer = tExit = new Timer();
				tExit.schedule(new TimerTask() {
					public void run() {
						flag2 = false;
						timer.cancel();
					}
				}, 500L);
			} else {
				flag1 = false;
				Log.i("TEST", "执行查找 ");
				// Empty text means the box was cleared, so the history list comes back instead of
				// a query.
				if (TextUtils.isEmpty(txt)) {
					isSerch = false;
					adapter.setList((list));
					lvContacts.setAdapter(adapter);
				} else {
					try {
						isSerch = true;
						String strAction;
						// No separator is added after action. With txt "a b" the URL ends
						// "&text=a+b&page.start=0&page.limit=20", because URLEncoder turns a space
						// into a plus sign.
						strAction = action
								+ "parentUuid=896D156FAB734563B4702A01AF202CBA"
								+ "&text=" + URLEncoder.encode(txt, "UTF-8")
								+ "&page.start=" + pageStart + "&page.limit="
								+ pageLimit;
						AddressBookThreadImp imp = new AddressBookThreadImp(
								getActivity());
						Log.i("TEST", "imp.toString()-----------"+imp.toString());
						// Results come back through resultData or resultError on this fragment.
						imp.setResultCallBack(this);
						imp.execute(strAction);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 区域电话本、个人电话本获取联系人列表（点击列表跳转）当搜素内容输入时转换数据格式

	public List<OrgAndAct> togetJson(String strJson) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		// A JSON error ends the whole loop, for example an entry without cmmNodeType or a non-U
		// entry without uuid. The message is printed and the rows parsed so far are returned.
		try {

			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				OrgAndAct model = new OrgAndAct();

				// Prefixing "" turns the node type into a string whatever its JSON type; type U
				// entries are people, and all others take the organisation branch.
				if ((("" + jObj.get("cmmNodeType")).equals("U"))) {
					model.setIsAct("" + jObj.get("cmmNodeType"));

					if (jObj.has("cractName")) {
						model.setCractName(jObj.getString("cractName"));
					}
					if (jObj.has("cractUuid")) {
						// The person id goes into the crorgUuid field, which the row click reads
						// for the detail URL.
						model.setCrorgUuid(jObj.getString("cractUuid"));
					}

					if (jObj.has("cractCrorgUuid")) {
						model.setCractdepartment(jObj
								.getString("cractCrorgUuid"));
						model.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
					}
					if (jObj.has("cractCrorgUuid")) {
						model.setCractdepartment(jObj
								.getString("cractCrorgUuid"));
						model.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
					}
					if (jObj.has("cractOfficeNum")) {
						model.setCractOfficeNum(jObj.getString("cractOfficeNum"));

					}
					if (jObj.has("cractVirtualNum")) {
						model.setCractVirtualNum(jObj
								.getString("cractVirtualNum"));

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

				} else {
					model.setIsAct("" + jObj.get("cmmNodeType"));
					// Unlike the has-guarded fields, getString throws when uuid is absent, which
					// stops the parse.
					model.setUuid(jObj.getString("uuid"));
					if (jObj.has("crorgShortName")) {
						model.setCractName(jObj.getString("crorgShortName"));

					}
					if (jObj.has("cractPost")) {
						model.setCractPost(jObj.getString("cractPost"));

					}
					if (jObj.has("crorgFullName")) {
						model.setCrorgFullName(jObj.getString("crorgFullName"));

					}
					if (jObj.has("crorgLevelCode")) {
						model.setCrorgLevelCode(jObj
								.getString("crorgLevelCode"));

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
						model.setCractVirtualNum(jObj
								.getString("cractVirtualNum"));

					}
					if (jObj.has("cractOfficeNum")) {
						model.setCractOfficeNum(jObj.getString("cractOfficeNum"));
					}
					if (jObj.has("crorgUuid")) {
						model.setCrorgUuid(jObj.getString("crorgUuid"));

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
	public void resultData(String result) {
		Log.i("TEST", "resultData(String result)===================" + result);
		// A callback can arrive after the fragment is detached; getActivity() is then null and the
		// result is dropped.
		if (getActivity() != null) {
			if (result != null) {
				if (sortadapter == null) {
					sortadapter = new SortAdapter(getActivity());
				}
				// Each result replaces the whole search list, and the same adapter is reused
				// across searches.
				List<OrgAndAct> list01 = togetJson(result);
				sortadapter.setListt(list01);
				lvContacts.setAdapter(sortadapter);

			} else {
				if (getActivity() != null) {
					new ToastUtil(getActivity()).centerToast("连接超时请重试");
				}
			}
			// Closes the row-click dialog too, if it is still open.
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
			}
		}
	}

	@Override
	public void resultError(String messge) {
		if (getActivity() != null) {
			ToastUtil toastutil = new ToastUtil(getActivity());
			toastutil.centerToast(messge);
		}
	}

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// The super call runs first, so handleMessage still receives each message before the
			// switch handles it.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 carries the PeopleDetail from getDetail, and its fields are copied
				// into a Bundle passed under the extra key "detail".
				PeopleDetail result = new PeopleDetail();
				result = (PeopleDetail) msg.obj;
				Intent intent = new Intent(getActivity(),
						DetailedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cractCrorgUuid", result.getCractCrorgUuid());
				bundle.putString("cractOfficeShort",
						result.getCractOfficeShort());
				bundle.putString("cractOfficeNum", result.getCractOfficeNum());
				bundle.putString("cractVirtualNum", result.getCractVirtualNum());
				bundle.putString("cractPost", result.getCractPost());
				bundle.putString("cractEmail", result.getCractEmail());
				bundle.putString("cractMobile", result.getCractMobilePhone());
				bundle.putString("cractName", result.getCractName());
				bundle.putString("cractUuid", result.getCractUuid());
				bundle.putString("cractCode", result.getCractCode());
				intent.putExtra("detail", bundle);
				getActivity().startActivity(intent);
				pro.dismiss();
				break;
			case 2:
				// Message 2 carries the list from updateContacts, which is kept for later
				// restores.
				list = (List<DialModel>) msg.obj;
				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				Log.w("orm_con", list.toString());
				break;
			default:

				break;
			}
		}
	}

}
