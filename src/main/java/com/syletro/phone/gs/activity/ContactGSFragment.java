/*
 * Shows a paged, drill-down contact directory fetched over HTTP. onAttach builds the base query
 * URL from the host activity's phone-book URL, so the host must be a CommActivityGS. onCreateView
 * then requests the first page for the root unit. Tapping an organisation pushes its uuid onto
 * mapPartenUuid and its title onto list_titlename, and headBack pops both. Typed text is debounced
 * for one second by a Timer before a search runs. Every fetch runs on a new thread that parses
 * JSON with togetJson and sends a message to the static uiHandler, whose what-code chooses how the
 * adapter, pageStart and pull-to-load state change on the main thread.
 */
package com.syletro.phone.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.syletro_mobile_yh.R;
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

/**
 * 联系人
 * 
 */
public class ContactGSFragment extends Fragment implements XListView.IXListViewListener {

	Context context;

	ProgressDialog pro;

	XListView lvContacts;

	ImageView iv_delete;

	ContactsActGSPhoneAdapter adapter;

	List<ActAndOrg> list;

	/**
	 * The browsing (non-search) list; it is restored into the adapter when the search text is
	 * cleared.
	 */
	public List<ActAndOrg> list_self;

	/**
	 * Acts as a stack of parent uuids keyed "1".."n", with the current level under key size().
	 * Drilling from the root adds "2", and headBack removes "2" and reloads the uuid under "1".
	 */
	public Map<String, String> mapPartenUuid;

	/**
	 * Parallel stack of titles, starting with the "本部门" label for the root level.
	 */
	public List<String> list_titlename;

	/**
	 * Base request URL ending in "&"; each request appends its own parameters.
	 */
	public String action = "";
	
	// 每页固定20条
	public final int pageLimit = 20;

	// 分页 下拉记录
	public int pageStart = 0;

	/**
	 * Saved page offset of the browsing list, so leaving search restores pageStart to it.
	 */
	public int ppageStart = 0; // 列表的pageStart

	// UUID
	public String parentUuid = "";

	public String ownerUuid = null;

	CommActivityGS common = new CommActivityGS();

	String str_search = "";

	boolean ser = false,// 检索查询
			isload = false,// 是否执行了onLoadMore
			istimer = false; // 是否开启了timer定时器

	boolean isLoadMore = true; // 有没更多数据

	Timer tExit = null;

	/**
	 * Static so the static togetJson can post to it; each onCreateView replaces it with a new
	 * instance.
	 */
	public static UiHandler uiHandler;

	/**
	 * When true, a what=1 reply is thrown away instead of appended. onLoadMore sets it back to
	 * false before it fetches.
	 */
	public boolean isClearList = false;

	public String ctitleName = "本部门";

	/**
	 * Set once, from the first parsed crorgFullName, and then kept for every later instance
	 * because it is static.
	 */
	public static String initialTittle;

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		action = ((CommActivityGS) activity).getAreaPhoneBookUrl()
				+ "strMap.typeEnum=1,2,3&strMap.cractNature=2&";
		super.onAttach(activity);
	}

	/**
	 * Empty text cancels any pending search and puts back the browsing list and its offset. Other
	 * text cancels the pending timer and starts a new one, so only the last change made within one
	 * second triggers a request.
	 */
	public void TextChangedListener(String txt) {
		str_search = txt.trim();
		System.out.println(txt);
		if (txt.trim().isEmpty()) {
			if (istimer) { // 关闭定时器
				timerCancel();
			}
			ser = false;
			pageStart = ppageStart;
			adapter.setList(list_self);
			lvContacts.setAdapter(adapter);
			if (isLoadMore) {
				lvContacts.setPullLoadEnable(true);// 是否能下拉加载
			} else {
				lvContacts.setPullLoadEnable(false);// 是否能下拉加载
			}
		} else {
			if (istimer) { // 关闭定时器
				timerCancel();
			}
			timerSearch(txt); // 开Timer定时器
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts_yw_act,
				container, false);

		mapPartenUuid = new HashMap<String, String>();
		list_self = new ArrayList<ActAndOrg>();

		parentUuid = MainfGSActivity.uuid;
		ownerUuid = MainfGSActivity.ownerUuid;

		list_titlename = new ArrayList<String>();
		list_titlename.add("本部门");

		// Root parent uuid pushed under key "1".
		mapPartenUuid.put(String.valueOf(mapPartenUuid.size() + 1), parentUuid);
		String strAction;
		// When an owner uuid exists, it is sent as strMap.ownerUuid alongside parentUuid.
		if (ownerUuid != null) {
			strAction = action + "strMap.ownerUuid=" + ownerUuid + "&parentUuid="
					+ parentUuid + "&page.start=" + pageStart + "&page.limit="
					+ pageLimit;
		} else {
			strAction = action + "parentUuid=" + parentUuid + "&page.start=" + pageStart
					+ "&page.limit=" + pageLimit;
		}
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete_act);
		uiHandler = new UiHandler();

		adapter = new ContactsActGSPhoneAdapter(getActivity());

		lvContacts = (XListView) view.findViewById(R.id.lv_ContactsAct);
		lvContacts.setPullRefreshEnable(true);// 允许下拉刷新
		lvContacts.setPullLoadEnable(true);// 是否能下拉加载
		lvContacts.setXListViewListener(this);

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// A node of type "U" opens the detail screen with its uuid. Any other type drills
				// down by reloading the list with that node as parent, starting again at
				// page.start 0.
				ActAndOrg ao = adapter.list.get(position);
				if (ao.getCmmNodeType().equals("U")) {// 个人
					Intent intent = new Intent();
					intent.setClass(getActivity(), DetailedGSActivity.class);
					intent.putExtra("Uuid", ao.getUuid());
					startActivity(intent);
				} else {
					String oaction = "";
					if (ownerUuid != null) {
						oaction = action + "strMap.ownerUuid=" + ownerUuid
								+ "&parentUuid=" + ao.getUuid()
								+ "&page.start=" + 0 + "&page.limit="
								+ pageLimit;
					} else {
						oaction = action + "parentUuid=" + ao.getUuid()
								+ "&page.start=" + 0 + "&page.limit="
								+ pageLimit;
					}
					isClearList = true;
					ctitleName = ao.getCrorgFullName();
					list_titlename.add(ctitleName);
					MainfGSActivity.headBar.setTitle(ctitleName);
					mapPartenUuid.put(
							String.valueOf(mapPartenUuid.size() + 1),
							ao.getUuid());
					// Reply arrives as what=4, which replaces list_self rather than appending to
					// it.
					getData1(oaction);
				}
			}
		});
		getData(strAction);
		return view;

	}

	public void onclick() {
		ser = false;
		pageStart = ppageStart;
		adapter.setList(list_self);
		lvContacts.setAdapter(adapter);
		if (isLoadMore) {
			lvContacts.setPullLoadEnable(true);// 是否能下拉加载
		} else {
			lvContacts.setPullLoadEnable(false);// 是否能下拉加载
		}
	}

	public void headBack() {
		// One stack entry means the root level, so going back closes the activity.
		if (mapPartenUuid.size() == 1) {
			getActivity().finish();
		} else {
			// Pops the top level, then reloads the new top; with size 3, key "3" is removed and
			// the uuid under "2" is fetched.
			mapPartenUuid.remove(String.valueOf(mapPartenUuid.size()));
			String strAction = action
					+ (ownerUuid != null ? "strMap.ownerUuid=" + ownerUuid + "&" : "")
					+ "parentUuid="
					+ mapPartenUuid.get(String.valueOf(mapPartenUuid.size()))
					+ "&page.start=" + 0 + "&page.limit=" + pageLimit;
			getData1(strAction);
			isClearList = true;
			// The second-last title belongs to the level being returned to. The root label is
			// shown as the name parsed into initialTittle.
			if (list_titlename.get(list_titlename.size() - 2).equals("本部门")) {
				MainfGSActivity.headBar.setTitle(initialTittle);
			} else {
				MainfGSActivity.headBar.setTitle(list_titlename
						.get(list_titlename.size() - 2));
			}
			list_titlename.remove(list_titlename.size() - 1);
		}
	}

	// 初始化数据用
	public void getData(final String url) {
		// The dialog shown here is dismissed only by the what=1 branch of uiHandler.
		pro = new ProgressDialog(context);
		pro = ProgressDialog.show(context, "", "正在加载，请稍后...");// 进度对话框
		new Thread() {// 创建一个新的线程
			public void run() {
				HttpUtil http = new HttpUtil();
				// Writes the shared field list on the worker thread; the what=1 branch reads it
				// after this message.
				list = togetJson(http.httpGet(url));// 获取json格式的字符串、转JSONArray
				uiHandler.sendEmptyMessage(1);// 获取成功标志
			}
		}.start();
	}

	// 点击插查更多联系人用
	public void getData1(final String url) {
		// Drill-down and back fetch; it shows no progress dialog, and its reply is what=4.
		new Thread() {// 创建一个新的线程
			public void run() {
				HttpUtil http = new HttpUtil();
				List<ActAndOrg> lists = togetJson(http.httpGet(url));// 获取json格式的字符串、转JSONArray
				// 创建消息添加列表项
				Message msg = new Message();
				msg.what = 4;
				msg.obj = lists;
				uiHandler.sendMessage(msg);// 获取成功标志
			}
		}.start();
	}

	/**
	 * Search pages after the first, sent by POST; the what=2 branch appends them unless pageStart
	 * is 0.
	 */
	private void searchGetData(final String url) {
		new Thread() {// 创建一个新的线程
			public void run() {

				HttpUtil http = new HttpUtil();
				List<ActAndOrg> lists = togetJson(http.httpPost(url));// 获取json格式的字符串、转JSONArray
				// 创建消息添加列表项
				Message msg = new Message();
				msg.what = 2;
				msg.obj = lists;
				uiHandler.sendMessage(msg);// 获取成功标志
			}
		}.start();
	}

	/**
	 * First search page; the what=3 branch replaces the adapter list.
	 */
	private void searchGetData1(final String url) {
		new Thread() {// 创建一个新的线程
			public void run() {

				HttpUtil http = new HttpUtil();
				List<ActAndOrg> lists = togetJson(http.httpPost(url));// 获取json格式的字符串、转JSONArray
				// 创建消息添加列表项
				Message msg = new Message();
				msg.what = 3;
				msg.obj = lists;
				uiHandler.sendMessage(msg);// 获取成功标志
			}
		}.start();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// isload blocks a second load during the 800 ms delay. onXListstop clears it right after
		// the fetch thread starts, not when the reply arrives.
		if (!isload) {
			uiHandler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					isClearList = false;
					HttpUtil http = new HttpUtil();
					// In search mode the owner parameter is left out and the root parentUuid is
					// used. Otherwise the top of the uuid stack is used. The text parameter is
					// always appended.
					String actionMore = action
							+ (!ser && ownerUuid != null ? "strMap.ownerUuid=" + ownerUuid + "&" : "")
							+ "parentUuid="
							+ (ser ? parentUuid : mapPartenUuid.get(String.valueOf(mapPartenUuid.size())))
							+ "&text="
							+ common.Utf8URLencode(str_search) + "&page.start="
							+ pageStart + "&page.limit=" + pageLimit;

					if (ser) {
						searchGetData(actionMore);
					} else {
						// Reply is what=1, which appends to list_self and advances both page
						// offsets.
						getData(actionMore);// 执行
					}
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

	private void timerSearch(final String txt) {

		tExit = new Timer();// 获取Timer对象，开启一个线程
		// The task runs on the Timer's own thread, so it sets pageStart and ser off the main
		// thread.
		tExit.schedule(new TimerTask() { // timer内部执行了一个TimerTask任务
					@SuppressLint("NewApi")
					@Override
					public void run() {
						// Reset so the first search page starts at 0; what=3 then moves pageStart
						// to 20 for the next load-more.
						pageStart = 0;
						String actionMore = action + "parentUuid=" + parentUuid
								+ "&text="
								+ common.Utf8URLencode(txt)
								+ "&page.start=" + pageStart + "&page.limit="
								+ pageLimit;
						ser = true;
						searchGetData1(actionMore);
					}
				}, 1000); // 1000后timer线程执行

		istimer = true; // 标记Timer定时器开启
	}

	private void timerCancel() {
		tExit.cancel(); // Timer定时器取消
		istimer = false; // 标记Timer定时器已取消
	}

	public static List<ActAndOrg> togetJson(String strJson) {
		List<ActAndOrg> list = new ArrayList<ActAndOrg>();
		try {
			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) { // 遍历 JSONArray 中的对象
				JSONObject jObj = (JSONObject) jList.get(i);
				ActAndOrg model = new ActAndOrg();
				model.setUuid(jObj.getString("uuid"));
				// togetJson runs on worker threads, so the header title is set through
				// uiHandler.post on the main thread.
				if (initialTittle == null && jObj.has("crorgFullName")) {
					// Takes the third "-" segment; "A-B-C-D" gives "C". A name with fewer than two
					// dashes throws, and the catch returns the models built so far.
					initialTittle = jObj.getString("crorgFullName").split("-", -1)[2];
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							MainfGSActivity.headBar.setTitle(initialTittle);
						}
					});
				}
				if (jObj.has("cractName")) {
					model.setCractName(jObj.getString("cractName"));
				}
				if (jObj.has("crorgShortName")) {
					// The short name fills the full-name field, so drill-down titles show
					// crorgShortName.
					model.setCrorgFullName(jObj.getString("crorgShortName"));
				}
				if (jObj.has("crorgLevelCode")) {
					model.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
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
				list.add(model);
			}
			return list;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return list;

	}

	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Posted Runnables arrive here with what 0 and fall to the default branch after super
			// has run them.
			super.dispatchMessage(msg);
			int msgid = msg.what;
			switch (msgid) {
			case 1:
				// Row count before the update, used to scroll to the first new row.
				int end = 0;
				if (adapter.list != null) {
					end = adapter.list.size();
				}
				// After a drill-down or back, a pending load-more page is replaced with an empty
				// list. Nothing is then appended, and pull-to-load is switched off because 0 < 20.
				if (isClearList) {
					list = new ArrayList<ActAndOrg>();
				}
				if (list != null && list.size() > 0) {
					list_self.addAll(list);
					adapter.setList(list_self);
					lvContacts.setAdapter(adapter);
					// A full page of 20 moves the offset to 20 and leaves loading enabled; a page
					// of 7 disables loading.
					pageStart += pageLimit;
					ppageStart = pageStart;
				}
				if (list.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);// 是否能下拉加载
					isLoadMore = false;
				} else {
					lvContacts.setPullLoadEnable(true);// 是否能下拉加载
					isLoadMore = true;
				}
				// Scrolls only when the previous content already filled a page.
				if (end >= pageLimit) {
					lvContacts.setSelection(end);
					lvContacts.setSelected(true);
				}
				pro.dismiss();
				break;
			case 2:

				int length = 0;
				if (adapter.list != null) {
					length = adapter.list.size();
				}
				List<ActAndOrg> lists = (List<ActAndOrg>) msg.obj;
				// Offset 0 replaces the list; any other offset appends the page to the search
				// results.
				if (pageStart == 0) {
					adapter.setList(lists);
				} else {
					adapter.list.addAll(lists);
				}
				pageStart += pageLimit;

				lvContacts.setAdapter(adapter);
				if (lists.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);// 是否能下拉加载
				} else {
					lvContacts.setPullLoadEnable(true);// 是否能下拉加载
				}
				if (length >= pageLimit) {
					lvContacts.setSelection(length);
					lvContacts.setSelected(true);
				}

				break;
			case 3:
				List<ActAndOrg> list1 = (List<ActAndOrg>) msg.obj;
				adapter.setList(list1);
				pageStart += pageLimit;
				lvContacts.setAdapter(adapter);
				if (list1.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);// 是否能下拉加载
				} else {
					lvContacts.setPullLoadEnable(true);// 是否能下拉加载
				}
				break;
			case 4:
				List<ActAndOrg> list2 = (List<ActAndOrg>) msg.obj;
				// Cleared in place because the adapter may hold this same list object. pageStart
				// becomes pageLimit because exactly one page was loaded from 0.
				list_self.clear();
				list_self.addAll(list2);

				adapter.setList(list_self);
				pageStart = pageLimit;
				ppageStart = pageStart;
				lvContacts.setAdapter(adapter);
				if (list2.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);// 是否能下拉加载
				} else {
					lvContacts.setPullLoadEnable(true);// 是否能下拉加载
				}
				break;
			default:
				break;
			}
		}
	}

}
