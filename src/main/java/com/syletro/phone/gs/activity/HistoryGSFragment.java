/*
 * Shows the local dial history, read from a database on a worker thread, and swaps in server
 * search results in the same ListView while search text is present. Typing goes through
 * TextChangedListener to timerSearch, which waits 600 ms, then starts an AddressBookThreadImpGS
 * request tagged with a timestamp. The reply comes back through resultData, which drops stale
 * replies, parses them with togetJson and sets Sort_History_Adapter. History loads arrive as
 * message 2 on UiHandler and set HistoryGSAdapter, and the tap listener checks which adapter is
 * current to decide between dialing and opening details.
 */
package com.syletro.phone.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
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
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleDetail;
import com.syletro.phone.yh.model.DialModel;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.ExitTextChange;
import com.syletro.phone.yh.thread.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the local dial history and, while a search is typed, server search results in the same
 * list; the adapter set on the list decides which one the taps read from.
 */
public class HistoryGSFragment extends Fragment implements
		ExitTextChange, AddressBookThreadImpGS.ResultCallBackGS {
	// 页码数
	private int pageLimit = 20;
	/**
	 * Both values go into every search URL; they are not changed here, so each search asks for the
	 * first 20 results.
	 */
	private int pageStart = 0;
	private boolean flag1, flag2;
	// 是否搜索
	private boolean isSerch = false;
	// ListView 历史通讯录
	ListView lvContacts;
	HistoryGSAdapter adapter;
	private Sort_History_Adapter sortadapter;
	Handler mhandler = new Handler();
	private String detailedaction;
	private String action;
	/**
	 * Start time of the latest search. resultData drops replies whose echoed time is older, so a
	 * request sent at 1000 that answers after one sent at 1500 is ignored because 1000 < 1500.
	 */
	private long theTimeStamp;
	/**
	 * Latest typed text; resultData shows results only while this is non-empty, so a reply
	 * arriving after the box was cleared leaves the history in place.
	 */
	private String serchTxt;
	Timer tExit = null;// 延迟对话，减小无用查询，减轻系统负担！
	/**
	 * Cached history from the last database load, reused by onclick without querying again.
	 */
	List<DialModel> list;
	public String ownerUuid = null;
	/**
	 * Static, replaced on every onActivityCreated and read by updateContacts from a worker thread.
	 */
	public static DateBaseHelper dateBaseHelper;// 数据库

	public UiHandler uiHandler;

	// 加载对话框
	Dialog pro;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Taken from a static field of MainfGSActivity when the view is built.
		ownerUuid = MainfGSActivity.ownerUuid;
		View view = inflater.inflate(R.layout.fragment_history, container,
				false);
		lvContacts = (ListView) view.findViewById(R.id.lv_ContactsAct);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 实例化数据库
		dateBaseHelper = new DateBaseHelper();
		adapter = new HistoryGSAdapter(getActivity());
		uiHandler = new UiHandler();

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// position indexes whichever adapter is showing, so the adapter last set on the
				// list decides.
				if (sortadapter != null && parent.getAdapter() == sortadapter) {
					if (sortadapter != null) {

						// In search mode position indexes the parsed search results.
						OrgAndAct ao = (OrgAndAct) sortadapter.getListt().get(
								position);

						String phone = ao.getCractMobile();

						// Rows without a mobile number do nothing when tapped.
						if (!TextUtils.isEmpty(phone)) {
							DateBaseHelper dateBaseHelper = new DateBaseHelper();
							// ****************存入数据库********************
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss ");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							// Saves the contact as a history row with type "0" and the current
							// time, so the next updateContacts lists it.
							ContentValues cv = new ContentValues();
							cv.put("crActAndOrgUnid", ao.getCrorgUuid());
							cv.put("crActAndOrgName", ao.getCractName());
							cv.put("crActAndOrgMoblie", ao.getCractMobile());
							cv.put("crActAndOrgType", "0");
							cv.put("crdialTitme", str);
							cv.put("crOrgName", ao.getCractMobile());
							dateBaseHelper.dailInsert(cv);
							// *****************************************************
							Intent intent = new Intent();
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still places the call.
							intent.setAction(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					}

				} else {
					// History mode: opens the detail screen keyed by the stored unid.
					final DialModel model = adapter.getList().get(position);
					Intent intent = new Intent();
					intent.setClass(getActivity(), DetailedGSActivity.class);
					intent.putExtra("Uuid", model.getCrActAndOrgUnid());
					startActivity(intent);
				}
			}
		});
		// Runs after adapter and uiHandler exist, because the worker thread posts to uiHandler and
		// message 2 fills adapter.
		updateContacts();
	}

	/**
	 * Posts the network result as message 1, which UiHandler turns into a DetailedActivity launch
	 * with the fields copied into a Bundle.
	 */
	private void getDetail(final String url, final List<NameValuePair> params) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				PeopleDetail detail = new PeopleDetail();
				detail = HttpClients.doPost(url, params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = detail;
				uiHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 回退键
	 */
	public void headBack() {
		getActivity().finish();
	}

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Created in onActivityCreated, so these cases run on the main thread; any other what
			// value is ignored.
			switch (msg.what) {

				case 1:
					PeopleDetail result = (PeopleDetail) msg.obj;
					Intent intent = new Intent(getActivity(),
							DetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cractCrorgUuid",
							result.getCractCrorgUuid());
					bundle.putString("cractOfficeShort",
							result.getCractOfficeShort());
					bundle.putString("cractOfficeNum",
							result.getCractOfficeShort());
					bundle.putString("cractPost", result.getCractPost());
					bundle.putString("cractEmail", result.getCractEmail());
					bundle.putString("cractMobile",
							result.getCractMobilePhone());
					bundle.putString("cractName", result.getCractName());
					bundle.putString("cractUuid", result.getCractUuid());
					intent.putExtra("detail", bundle);
					getActivity().startActivity(intent);
					pro.dismiss();
					break;
					// 从数据库中查询历史列表
				case 2:
					// Replaces the cache and puts the history adapter back, so later taps take the
					// history branch of the click listener.
					list = (List<DialModel>) msg.obj;
					adapter.setList(list);
					lvContacts.setAdapter(adapter);
					Log.w("orm_con", list.toString());
					break;

			}
		}
	}

	/**
	 * 从数据库查询历史表！
	 * */
	private void updateContacts() {
		// Keeps the database query off the main thread; only the handler touches the views.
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

	/**
	 * 获取通讯录接口地址
	 * 
	 */
	@Override
	public void onAttach(Activity activity) {
		// The host activity must be a CommActivityGS or this cast throws. The URLs read here must
		// be set before any search, which appends its query directly to action.
		action = ((CommActivityGS) activity).getAreaPhoneBookUrl();
		detailedaction = ((CommActivityGS) activity).getAreaPhoneBookDetailUrl();
		super.onAttach(activity);
	}

	/**
	 * 取消键响应
	 */
	@Override
	public void onclick() {
		// Cancel restores the cached history without a new query.
		isSerch = false;
		adapter.setList(list);
		lvContacts.setAdapter(adapter);
	}

	/**
	 * 输入框输入变化
	 */
	@Override
	public void TextChangedListener(String txt) {
		serchTxt = txt;
		timerSearch(txt);
	}

	private void timerSearch(final String txt) {

		// Clearing the text cancels any pending search and reloads history from the database.
		if (TextUtils.isEmpty(txt)) {
			if (tExit != null) {
				tExit.cancel();
			}
			updateContacts();
			isSerch = false;
		} else {
			if (tExit != null) {
				tExit.cancel();
			}
			// Each change cancels the previous timer, so only text left unchanged for 600 ms is
			// searched; typing "a" then "ab" quickly sends just "ab".
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer callbacks run on a background thread; posting to mhandler, created
					// with the fragment, moves the request start and the shared fields onto that
					// handler's thread.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								isSerch = true;
								// Only the search text is URL-encoded; parentUuid and the paging
								// values are appended as they are.
								String strAction = action + "parentUuid="
										+ MainfGSActivity.uuid + "&text="
										+ URLEncoder.encode(txt, "UTF-8") + "&page.start="
										+ pageStart + "&page.limit=" + pageLimit;
								final AddressBookThreadImpGS imp = new AddressBookThreadImpGS(
										getActivity());
								Log.i("TEST", "imp.toString()-----------"
										+ imp.toString());
								imp.setResultCallBack(HistoryGSFragment.this);
								// Sent as the second argument so the callback can return it to
								// resultData for the staleness check.
								theTimeStamp = System.currentTimeMillis();
								imp.execute(strAction, theTimeStamp+"");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 600);
		}
	}

	/**
	 * Rows whose cmmNodeType is "U" are read as people, with cractName as the name and cractUuid
	 * stored as crorgUuid. Other rows are read as organizations named by crorgShortName. On any
	 * parse error the items added so far are returned, so with three elements where the second
	 * throws, only the first comes back.
	 */
	public List<OrgAndAct> togetJson(String strJson) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		try {
			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				OrgAndAct model = new OrgAndAct();
				// get throws if cmmNodeType is missing, which ends parsing at that element.
				if (!(jObj.get("cmmNodeType") + "").equals("U")) {
					model.setIsAct(jObj.get("cmmNodeType") + "");
					model.setUuid(jObj.getString("uuid"));
					if (jObj.has("crorgShortName"))
						model.setCractName(jObj.getString("crorgShortName"));
					// ****************部门***************
					if (jObj.has("cractPost"))
						model.setCractPost(jObj.getString("cractPost"));
					if (jObj.has("crorgFullName"))
						model.setCrorgFullName(jObj.getString("crorgFullName"));
					if (jObj.has("crorgLevelCode"))
						model.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
					// ****************人员***************
					if (jObj.has("cractFullName"))
						model.setCractFullName(jObj.getString("cractFullName"));
					if (jObj.has("cmmNodeType"))
						model.setCmmNodeType(jObj.getString("cmmNodeType"));
					if (jObj.has("cractEmail"))
						model.setCractEmail(jObj.getString("cractEmail"));
					if (jObj.has("cractMobile"))
						model.setCractMobile(jObj.getString("cractMobile"));
					if (jObj.has("cractVirtualNum"))
						model.setCractVirtualNum(jObj.getString("cractVirtualNum"));
					if (jObj.has("cractOfficeNum"))
						model.setCractOfficeNum(jObj.getString("cractOfficeNum"));

					if (jObj.has("crorgUuid"))
						model.setCrorgUuid(jObj.getString("crorgUuid"));

				} else {
					// The node type is stored as the isAct value in both branches.
					model.setIsAct(jObj.get("cmmNodeType") + "");
					if (jObj.has("cractName"))
						model.setCractName(jObj.getString("cractName"));
					if (jObj.has("cractUuid"))
						model.setCrorgUuid(jObj.getString("cractUuid"));
					// ****************部门***************
					if (jObj.has("cractCrorgUuid")) {
						model.setCractdepartment(jObj.getString("cractCrorgUuid"));
						model.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
					}
					if (jObj.has("cractCrorgUuid")) {
						model.setCractdepartment(jObj.getString("cractCrorgUuid"));
						model.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
					}
					if (jObj.has("cractOfficeNum"))
						model.setCractOfficeNum(jObj.getString("cractOfficeNum"));
					if (jObj.has("cractVirtualNum"))
						model.setCractVirtualNum(jObj.getString("cractVirtualNum"));
					if (jObj.has("cractPost"))
						model.setCractPost(jObj.getString("cractPost"));
					// ****************人员***************
					if (jObj.has("cractEmail"))
						model.setCractEmail(jObj.getString("cractEmail"));
					if (jObj.has("cractMobile"))
						model.setCractMobile(jObj.getString("cractMobile"));
				}

				list.add(model);
			}

			return list;
		} catch (Exception e) {

			System.out.println(e.getMessage());
		}
		return list;
	}

	@Override
	public void resultError(String messge) {
		// Toasts only while the fragment is still attached to an activity.
		if (getActivity() != null) { // 是否有窗体可显示
			ToastUtil toastutil = new ToastUtil(getActivity());
			toastutil.centerToast(messge);
		}

	}

	@Override
	public void resultData(String result, String time) {
		Log.i("TEST", "resultData(String result)===================" + result);
		// time must be a numeric string or parseLong throws; replies older than the latest search
		// are skipped.
		if (Long.parseLong(time) >= theTimeStamp) {
			if (getActivity() != null) {// 是否有窗体可显示
				if (serchTxt != null && !serchTxt.equals("")) {
					// A null result is shown as a connection timeout.
					if (result != null) {
						// Created once and reused, with its search string and list replaced on
						// each reply.
						if (sortadapter == null) {
							sortadapter = new Sort_History_Adapter(
									getActivity());
						}
						sortadapter.setStrSearch(serchTxt);
						List<OrgAndAct> list01 = togetJson(result);
						sortadapter.setListt(list01);
						lvContacts.setAdapter(sortadapter);
					} else {
						if (getActivity() != null) {// 是否有窗体可显示
							ToastUtil toastutil = new ToastUtil(getActivity());
							toastutil.centerToast("连接超时请重试");
						}
					}
					// Closes the loading dialog if one is showing.
					if (pro != null) {
						if (pro.isShowing()) {
							pro.dismiss();
						}
					}
				}
			}
		}

	}

}
