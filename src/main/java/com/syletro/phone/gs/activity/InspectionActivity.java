/*
 * Shows a paged list of records fetched over HTTP. Tabs pick the query URL and a search box
 * filters the records by title. onCreate reads uuid and foottype from the intent's "id" bundle,
 * builds the five query URLs, wires up the views and asks for the first page. getlist and the
 * search timer tasks fetch on background threads, parse the reply with togetJson and post a what=1
 * Message to handler, which runs on the main thread and either replaces or extends list before
 * rebinding the adapter. The shared fields dourl, pageno, isloadmore and infoState link tab
 * clicks, search and load-more, and each tab click resets them.
 */
package com.syletro.phone.gs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.syletro_mobile_yh.R;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar_YH;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionActivity extends Activity implements
		android.view.View.OnClickListener, XListView.IXListViewListener {
	/**
	 * When this box holds any text, the list switches to a title search and load-more stops adding
	 * pages.
	 */
	EditText searchtext;
	InspectionAdapter adapter;
	List<DataInfo> list;
	ImageView img1_1, img1_2, img1_3, img2_1, img2_2,searchclear;
	RelativeLayout searchLayout;
	HeadBar_YH headbar;
	Handler handler;
	LinearLayout footer1, footer2;
	RelativeLayout part1_1, part1_2, part1_3, part2_1, part2_2;
	ProgressDialog pro;
	String url1_1, url1_2, url1_3, url2_1, url2_2;
	/**
	 * The value "2" selects the footer2 tab group and url2_1. Any other value, null included,
	 * selects footer1.
	 */
	String uuid,foottype;
	/**
	 * Replaced on every text change. Cancelling the old Timer drops its task if that task has not
	 * run yet, so only an edit followed by a 1 second pause sends a query.
	 */
	Timer timer;
	/**
	 * Base URL of the selected tab, without paging parameters. handler drops any getlist reply
	 * that is tagged with a different URL.
	 */
	String dourl;
	/**
	 * When true, handler appends the next reply to list instead of replacing list.
	 */
	boolean isloadmore = false;XListView listview;
	/**
	 * State filter added to the search URL: "" for all, otherwise "3", "4" or "0", matching the
	 * selected tab.
	 */
	String infoState = "";
	/**
	 * Page index, turned into an item offset as pageno * pagesize. For example, pageno 2 gives
	 * page.start=30 with page.limit=15.
	 */
	int pageno = 0;int pagesize = 15;

	/**
	 * Ends both the pull-down and pull-up animations of the XListView.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The Runnable runs on the main thread 2 seconds after the pull-up, so it reads and writes
		// the same fields that handler uses.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Search results are not paged, so no further page is appended to them.
				if (!searchtext.getText().toString().equals("")) {
					listview.setPullLoadEnable(false);
					onLoad();
					return;
				}
				pageno++;
				// On the first load-more, pageno becomes 1, so pNo is 15 and the request asks for
				// page.start=15&page.limit=15.
				int pNo = pageno * pagesize;
				getlist(dourl, pNo);
				// Setting this after getlist still works: the reply is handled on this same main
				// thread only after this Runnable returns, and by then the flag is already true.
				isloadmore = true;
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection);
		// If the "id" bundle or its keys are missing, uuid and foottype stay null, and the null
		// uuid is joined into the URLs as the text "null".
		Intent it = this.getIntent();
		if (it != null) {
			if (it.getBundleExtra("id") != null) {
				Bundle b = it.getBundleExtra("id");
				if (b.getString("uuid") != null) {
					uuid = b.getString("uuid");
				}
				if (b.getString("foottype") != null) {
					foottype = b.getString("foottype");
				}
			}
		}
		// uuid must be read before these URLs are built. dourl holds whichever one is active.
		url1_1 = "http://10.71.80.127:8090/public/mobile/ydLdInfobaseList.action?uuid="
				+ uuid;
		url1_2 = "http://10.71.80.127:8090/public/mobile/ydLdInfobaseList.action?uuid="
				+ uuid + "&strMap.infoState=3";
		url1_3 = "http://10.71.80.127:8090/public/mobile/ydLdInfobaseList.action?uuid="
				+ uuid + "&strMap.infoState=4";
		url2_1 = "http://10.71.80.127:8090/public/mobile/ydLdInfobaseList.action?uuid="
				+ uuid + "&strMap.infoState=0";
		url2_2 = "http://10.71.80.127:8090/public/mobile/ydLdHzdActionanInfoList.action?ldbaseCusr="
				+ uuid;
		// 加载进度显示框

		ProgressDialog pro2 = new ProgressDialog(this);
		// Dismissed only in handler, when a reply that passes the dourl check arrives.
		pro = pro2.show(this, "", "正在加载，请稍候......");

		footer1 = (LinearLayout) findViewById(R.id.footer1);
		footer2 = (LinearLayout) findViewById(R.id.footer2);
		part1_1 = (RelativeLayout) findViewById(R.id.part1_1);
		part1_2 = (RelativeLayout) findViewById(R.id.part1_2);
		part1_3 = (RelativeLayout) findViewById(R.id.part1_3);
		part2_1 = (RelativeLayout) findViewById(R.id.part2_1);
		part2_2 = (RelativeLayout) findViewById(R.id.part2_2);
		searchLayout = (RelativeLayout) findViewById(R.id.Layout_search);
		searchtext = (EditText) findViewById(R.id.searchtext);
		// 实时监听搜索框内容
		searchtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cancelling the pending search on each keystroke restarts the 1 second wait.
				if (timer != null) {
					timer.cancel();
				}
				// Any text change starts again from the first page and replaces the list.
				isloadmore = false;
				pageno = 0;
				timer = new Timer();
				// An emptied box reloads page 0 of the selected tab. For example, dourl +
				// "&page.start=0&page.limit=15".
				if (searchtext.getText().toString().equals("")) {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							List<DataInfo> list2 = new ArrayList<DataInfo>();
							HttpUtil http = new HttpUtil();
							String url = dourl + "&page.start=" + pageno
									+ "&page.limit=" + pagesize;
							list2 = togetJson(http.httpGet(url));
							Message msg = new Message();
							msg.what = 1;
							msg.obj = list2;
							// These messages carry no "url" extra, so handler's dourl check always
							// lets them through.
							handler.sendMessage(msg);
						}
					}, 1000);
				} else {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							List<DataInfo> list2 = new ArrayList<DataInfo>();
							HttpUtil http = new HttpUtil();
							// The search sends no paging parameters. The title is escaped with
							// Uri.encode, and infoState keeps the search within the selected tab's
							// state.
							String url = "http://10.71.80.127:8090/public/mobile/ydLdInfobaseList.action?uuid="
									+ uuid
									+ "&strMap.FTitle="
									+ Uri.encode(searchtext.getText().toString())
									+ "&strMap.infoState=" + infoState;
							list2 = togetJson(http.httpGet(url));
							Message msg2 = new Message();
							msg2.what = 1;
							msg2.obj = list2;
							handler.sendMessage(msg2);
						}
					}, 1000);
				}
			}
		});
		// 设置点击监听
		part1_1.setOnClickListener(this);
		part1_2.setOnClickListener(this);
		part1_3.setOnClickListener(this);
		part2_1.setOnClickListener(this);
		part2_2.setOnClickListener(this);
		// 初始化按钮图片
		img1_1 = (ImageView) findViewById(R.id.img1_1);
		img1_2 = (ImageView) findViewById(R.id.img1_2);
		img1_3 = (ImageView) findViewById(R.id.img1_3);
		img2_1 = (ImageView) findViewById(R.id.img2_1);
		img2_2 = (ImageView) findViewById(R.id.img2_2);
		searchclear = (ImageView)findViewById(R.id.iv_delete);
		searchclear.setOnClickListener(this);

		listview = (XListView) findViewById(R.id.listview);
		listview.setPullRefreshEnable(true);// 设置可以下拉刷新
		listview.setPullLoadEnable(true);// 设置可以上拉加载

		listview.setXListViewListener(this);
		// position is used directly as an index into list, and selectType and the item uuid are
		// passed to the details screen inside the "det" bundle.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(InspectionActivity.this,
						InspectionDetailsActivity.class);
				Bundle b = new Bundle();
				DataInfo di = list.get(position);
				b.putString("selectType", di.getSelectType());
				b.putString("uuid1", di.getUuid());
				i.putExtra("det", b);
				startActivity(i);
			}
		});
		adapter = new InspectionAdapter(this);
		headbar = (HeadBar_YH) findViewById(R.id.headbar);
		headbar.setTitle("批示督查");
		headbar.setWidgetClickListener(this);
		// Created on the main thread in onCreate, so handleMessage runs there and may touch the
		// views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Replies from getlist carry their base URL. A reply for a tab that is no
					// longer selected is dropped, so a slow earlier tab cannot overwrite the
					// current one.
					String from = msg.getData().getString("url");
					if (from != null && !from.equals(dourl)) {
						break;
					}
					List<DataInfo> sonlist = (List<DataInfo>) msg.obj;
					// 当集合所包含的数量小于每页显示条数时隐藏底部加载
					if (sonlist.size() < pagesize) {
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
					// 判断是否为点击加载后返回的状态
					if (isloadmore) {
						list.addAll(sonlist);
					} else {
						// Stores the parsed list object itself, which later load-more replies
						// extend in place.
						list = (List<DataInfo>) msg.obj;
					}
					// Taken before setAdapter, which shows the list from the top, so that a
					// load-more can restore the scroll position afterwards.
					int first = listview.getFirstVisiblePosition();
					adapter.setList(list);
					// 设置适配器
					listview.setAdapter(adapter);
					if (isloadmore) {
						listview.setSelection(first);
					}
					// 关闭加载进度显示框
					pro.dismiss();

					break;

				default:
					break;
				}
			};
		};
		// The first page is asked for once the list, its adapter and the handler that receives it exist.
		// foottype "2" shows footer2 and starts on url2_1 with infoState "0". Any other value,
		// null included, uses footer1 and url1_1.
		if (foottype != null && foottype.equals("2")) {
			footer1.setVisibility(View.GONE);
			footer2.setVisibility(View.VISIBLE);
			// 绑定列表数据
			getlist(url2_1, 0);
			// url地址
			dourl = url2_1;
			// 查询条件
			infoState = "0";
		} else {
			getlist(url1_1, 0);
			dourl = url1_1;
		}
	}


	/**
	 * startno is an item offset, not a page number. The fetch and parse run on a new thread, and
	 * only the Message is handed back to the main thread.
	 */
	public void getlist(String strurl ,final int startno) {
		new Thread() {
			public void run() {
				List<DataInfo> list1 = new ArrayList<DataInfo>();
				HttpUtil http = new HttpUtil();
				String url = strurl + "&page.start=" + startno + "&page.limit=" + pagesize;
				list1 = togetJson(http.httpGet(url));
				Message msg1 = new Message();
				msg1.what = 1;
				msg1.obj = list1;
				// Tags the reply with its base URL so that handler can discard it if the user has
				// switched tabs in the meantime.
				msg1.getData().putString("url", strurl);
				handler.sendMessage(msg1);
			}
		}.start();
		
	}

	/**
	 * Parses by the reply's shape. When "records" is an array (url2_2), it holds the items. Otherwise "records" is
	 * an object whose "list" holds the items and whose "selectType" picks the field layout. On
	 * JSONException it returns the items parsed so far, possibly none.
	 */
	protected List<DataInfo> togetJson(String jsonStr) {
		List<DataInfo> list = new ArrayList<DataInfo>();
		try {
			JSONObject object = new JSONObject(jsonStr);
			// getString returns the raw JSON text of "records", so a leading "[" shows whether it
			// is an array or an object.
			if (object.getString("records").trim().startsWith("[")) {
				JSONArray JList = new JSONArray(object.getString("records"));
				for (int i = 0; i < JList.length(); i++) {
					JSONObject jo = JList.getJSONObject(i);
					DataInfo model = new DataInfo();
					if (jo.has("ldInfobase")) {
						LdInfobase ldInfobase = new LdInfobase();
						JSONObject jo1 = jo.getJSONObject("ldInfobase");
						if (jo1.has("ldbaseTitle")) {
							ldInfobase.setLdbaseTitle(jo1
									.getString("ldbaseTitle"));
						}
						model.setLdInfobase(ldInfobase);
					}
					if (jo.has("ldhzdRdate")) {
						// Keeps the text before the first "T", which is the date part of a
						// timestamp written as date, then T, then time.
						model.setLdhzdRdate(jo.getString("ldhzdRdate").split(
								"T")[0]);
					}
					if (jo.has("uuid")) {
						model.setUuid(jo.getString("uuid"));
					}
					list.add(model);
				}
			} else {
				JSONObject object1 = new JSONObject(object.getString("records"));
				// With selectType "3", each item nests its title, receive number and instructions
				// under ldInfobase, and its leader in ldunLeader. Any other value means the fields
				// sit flat on the item and the leader is under ldSecretaryconfig.
				if (object1.getString("selectType").equals("3")) {
					JSONArray JList = new JSONArray(object1.getString("list"));
					for (int i = 0; i < JList.length(); i++) {
						JSONObject jo = JList.getJSONObject(i);
						DataInfo model = new DataInfo();
						if (jo.has("ldunLeader")) {
							model.setLdunLeader(jo.getString("ldunLeader"));
						}
						if (jo.has("ldInfobase")) {
							LdInfobase ldInfobase = new LdInfobase();
							JSONObject jo1 = jo.getJSONObject("ldInfobase");
							if (jo1.has("ldbaseReceiveno")) {
								ldInfobase.setLdbaseReceiveno(jo1
										.getString("ldbaseReceiveno"));
							}
							if (jo1.has("ldbaseTitle")) {
								ldInfobase.setLdbaseTitle(jo1
										.getString("ldbaseTitle"));
							}
							if (jo1.has("ldInstructions")) {
								LdInstructions li = new LdInstructions();
								JSONObject jo2 = jo1
										.getJSONObject("ldInstructions");
								if (jo2.has("ldinsState")) {
									li.setLdinsState(jo2
											.getString("ldinsState"));
								}
								if (jo2.has("ldinsFiledate")) {
									li.setLdinsFiledate(jo2.getString(
											"ldinsFiledate").split("T")[0]);
								}
								ldInfobase.setLdInstructions(li);
							}
							model.setLdInfobase(ldInfobase);
						}
						if (jo.has("uuid")) {
							model.setUuid(jo.getString("uuid"));
						}
						// Every item copies the reply's selectType, which onItemClick forwards to
						// the details screen.
						model.setSelectType(object1.getString("selectType"));
						list.add(model);
					}
				} else {
					JSONArray JList = new JSONArray(object1.getString("list"));
					for (int i = 0; i < JList.length(); i++) {
						JSONObject jo = JList.getJSONObject(i);
						DataInfo model = new DataInfo();
						if (jo.has("ldSecretaryconfig")) {
							LdSecretaryconfig ls = new LdSecretaryconfig();
							JSONObject jo1 = jo.getJSONObject("ldSecretaryconfig");
							if (jo1.has("ldsecLeadername")) {
								ls.setLdsecLeadername(jo1.getString("ldsecLeadername"));
							}
							model.setLdSecretaryconfig(ls );
						}
						if (jo.has("ldbaseReceiveno")) {
							model.setLdbaseReceiveno(jo
									.getString("ldbaseReceiveno"));
						}
						if (jo.has("ldbaseTitle")) {
							model.setLdbaseTitle(jo.getString("ldbaseTitle"));
						}
						if (jo.has("ldInstructions")) {
							LdInstructions li = new LdInstructions();
							JSONObject jo2 = jo.getJSONObject("ldInstructions");
							if (jo2.has("ldinsState")) {
								li.setLdinsState(jo2.getString("ldinsState"));
							}
							if (jo2.has("ldinsFiledate")) {
								li.setLdinsFiledate(jo2.getString(
										"ldinsFiledate").split("T")[0]);
							}
							model.setLdInstructions(li);
						}
						if (jo.has("uuid")) {
							model.setUuid(jo.getString("uuid"));
						}
						model.setSelectType(object1.getString("selectType"));
						list.add(model);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inspection, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.part1_1:
			// Each tab case fetches page 0, resets the paging and search state, sets dourl, and
			// swaps the icons so that only the chosen tab is highlighted.
			getlist(url1_1, 0);
			pageno = 0;
			infoState = "";
			isloadmore = false;
			dourl = url1_1;
			img1_1.setBackgroundResource(R.drawable.sywj);
			img1_2.setBackgroundResource(R.drawable.jjdq_1);
			img1_3.setBackgroundResource(R.drawable.ycq_1);
			break;
		case R.id.part1_2:
			getlist(url1_2, 0);
			pageno = 0;
			infoState = "3";
			isloadmore = false;
			dourl = url1_2;
			img1_1.setBackgroundResource(R.drawable.sywj_1);
			img1_2.setBackgroundResource(R.drawable.jjdq);
			img1_3.setBackgroundResource(R.drawable.ycq_1);
			break;
		case R.id.part1_3:
			getlist(url1_3, 0);
			pageno = 0;
			infoState = "4";
			isloadmore = false;
			dourl = url1_3;
			img1_1.setBackgroundResource(R.drawable.sywj_1);
			img1_2.setBackgroundResource(R.drawable.jjdq_1);
			img1_3.setBackgroundResource(R.drawable.ycq);
			break;
		case R.id.part2_1:
			getlist(url2_1, 0);
			pageno = 0;
			infoState = "0";
			isloadmore = false;
			dourl = url2_1;
			img2_1.setBackgroundResource(R.drawable.message);
			img2_2.setBackgroundResource(R.drawable.mail_list_1);
			break;
		case R.id.part2_2:
			getlist(url2_2, 0);
			pageno = 0;
			infoState = "";
			isloadmore = false;
			dourl = url2_2;
			img2_1.setBackgroundResource(R.drawable.message_1);
			img2_2.setBackgroundResource(R.drawable.mail_list);
			break;
		case R.id.Btn_Back: // 左上角返回按钮事件
			finish();
			break;
		case R.id.ib_right: // 右上角搜索按钮显示搜索框
			// Closing the search box also hides the soft keyboard.
			if (searchLayout.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
				searchLayout.setVisibility(View.GONE);
			} else {
				searchLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_delete://搜索框清空内容按钮
			// Clearing the text also fires afterTextChanged, which schedules its own reload of
			// dourl one second later, on top of the getlist call below.
			searchtext.setText("");
			getlist(dourl,0);
			pageno = 0;
			isloadmore = false;
			break;
		}

	}

	@Override
	public void onRefresh() {
		
	}
}
