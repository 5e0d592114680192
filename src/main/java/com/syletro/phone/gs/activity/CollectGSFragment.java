/*
 * Shows the contacts saved in the local collect table and lets the user search the remote address
 * book in the same list. On attach it reads the search URL from the hosting activity. On view
 * creation it opens the database if its file exists, and a worker thread loads the saved rows and
 * posts them to UiHandler, which installs them in CollectGSAdapter. Typed text reaches
 * TextChangedListener, which sends a search whose JSON reply, through resultData, replaces the
 * adapter with a SortAdapter. onclick or empty text restores the saved list.
 */
package com.syletro.phone.gs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.syletro.phone.yh.adapter.SortAdapter;
import com.syletro.phone.yh.model.CollectModel;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.AddressBookThreadImp;
import com.syletro.phone.yh.thread.ExitTextChange;
import com.syletro.phone.yh.thread.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectGSFragment extends Fragment implements ExitTextChange,AddressBookThreadImp.ResultCallBack{//收藏联系人界面
	
	    
	SQLiteDatabase dbSql;
	
	 ListView lvContacts;
	/**
	 * Static so that CollectGSAdapter can reach it for name lookups and deletes; onCreateView
	 * replaces it with a new helper each time it runs.
	 */
	public static DateBaseHelper dateBaseHelper;
	private String action;//领导url+ 查询条件
	private String detailedaction;//联系人 Detailed
	/**
	 * Last list loaded from the database. It stays null until the first load's message has been
	 * handled, and the adapter then counts it as empty.
	 */
	List<CollectModel> list;
	CollectGSAdapter adapter;
	private SortAdapter sortadapter;
	public UiHandler uiHandler; 
	private boolean isSerch = false;
	/**
	 * Appended to every search request; pageStart stays 0 here, so each search asks for the first
	 * 20 results.
	 */
	private int pageLimit = 20;
	private int pageStart = 0;
	Dialog pro;
	Handler mhandler = new Handler();
	Timer tExit = null;

    /*
     * 从activity中获取请求地址
     */
	@Override
	public void onAttach(Activity activity) {
		
		//从activity中获取action
		action=((CommActivityGS)activity).getAreaPhoneBookUrl();
		// Both casts need the hosting activity to be a CommActivityGS, or they throw
		// ClassCastException.
		detailedaction=((CommActivityGS)activity).getAreaPhoneBookDetailUrl();
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutInflater = inflater.inflate(
				R.layout.fragment_collection, container, false);
		
		adapter = new CollectGSAdapter(getActivity());
		dateBaseHelper = new DateBaseHelper();
		//连接数据库
		String databaseFilename =CommActivity.databaseFilename;
		File dir = new File(databaseFilename);
		// The database is opened only when the file already exists; without it updateContacts
		// posts an empty list.
		if (dir.exists()) {
			dbSql = dateBaseHelper.getSqliteDatabase();
		}
		
		
		uiHandler = new UiHandler();

		
		//初始化实列
		lvContacts = (ListView) layoutInflater.findViewById(R.id.lv_ContactsAct);
			//为listView set点击事件处理
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//开启intent 实现界面调转
				Intent intent=new Intent();
				intent.setClass(getActivity(), DetailedGSActivity.class);
				// The adapter currently on the list decides which list the position indexes into.
				if (sortadapter != null && parent.getAdapter() == sortadapter) {
					
					// After a search the ListView holds SortAdapter rows, so the Uuid sent is that
					// row's crorgUuid. For a saved entry it is the row's collectUuid.
					intent.putExtra("Uuid",((OrgAndAct) sortadapter.getListt().get(position)).getCrorgUuid());//唯一性标识
				}else {
					
					intent.putExtra("Uuid", adapter.getList().get(position).getCollectUuid());//唯一性标识
				}
				
				//start
				startActivity(intent);
				
			}
		
		});

		
		// Rows appear only once the worker's message 2 reaches UiHandler, after this view has been
		// returned.
		updateContacts();
		
		return layoutInflater;
	}
	
	
	/*
	 * 根据 关键字 infor 进行请求request
	 * 实现页面调转 
	 */
	private void getDetail(final String url,final List<NameValuePair> request) {
		// Runs the POST on a new thread and hands the PeopleDetail to UiHandler as message 1,
		// which opens DetailedActivity with its fields. The object created first is replaced by
		// the response.
		new Thread() {
			public void run() {
				super.run();

				PeopleDetail infor = new PeopleDetail();
				infor = HttpClients.doPost(url, request);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = infor;
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * dbSql Cursor查询数据
	 */
	private void updateContacts() {
		// Reads the collect table on a worker thread, newest first by _id. It posts message 2 even
		// when dbSql is null, with an empty list in that case.
		new Thread() {
			public void run() {
				super.run();
				List<CollectModel> list1 = new ArrayList<CollectModel>();
				String strSql = "select * from "
				+ "collect"//查询收藏数据
						+ " where 1 = 1 "
						+ " order by _id desc";//

				Cursor cur = null != dbSql ? dbSql.rawQuery(strSql, null) : null;//进行查询根据strSql
				if (null != cur) {
					while (cur.moveToNext()) {
						CollectModel collectmodl = new CollectModel();
						collectmodl.setCollectName(cur.getString(cur.getColumnIndex("collectName"))); // 获得姓名
						collectmodl.setCollectUuid(cur
								.getString(cur.getColumnIndex("collectUuid"))); // 获得唯一性标识
						// The collectPost column fills collectParent, which the adapter shows
						// directly or resolves to an organisation name.
						collectmodl.setCollectParent(cur
								.getString(cur.getColumnIndex("collectPost"))); // 获得所属机构
				
						list1.add(collectmodl);
					}
					cur.close();
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list1;
				uiHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/*
	 * 初始化消息机制
	 */
	public class UiHandler extends Handler {
		/**
		 * The handler is built in onCreateView, so it runs on the UI thread and may touch views.
		 * Message 1 carries a PeopleDetail; message 2 carries the saved list.
		 */
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				PeopleDetail result = (PeopleDetail) msg.obj;
				Intent intent = new Intent(getActivity(), DetailedActivity.class);
				Bundle bd = new Bundle();
				bd.putString("cractCrorgUuid", result.getCractCrorgUuid());//机构信息
				bd.putString("cractOfficeShort", result.getCractOfficeShort());//固定电话
				bd.putString("cractOfficeNum", result.getCractOfficeNum());//办公室电话
				bd.putString("cractPost", result.getCractPost());//岗位
				bd.putString("cractEmail", result.getCractEmail());
				bd.putString("cractMobile", result.getCractMobilePhone());//手机号
				bd.putString("cractName", result.getCractName());//领导姓名
				bd.putString("cractUuid", result.getCractUuid());//领导唯一性标识
				intent.putExtra("detail", bd);
				getActivity().startActivity(intent);
				pro.dismiss();
				break;
			case 2:
				list = (List<CollectModel>) msg.obj;
				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				Log.w("orm_con", list.toString());
				break;
			}
		}
	}




	@Override
	public void onclick() {
		isSerch = false;

		// Puts the saved list back after a search, discarding the SortAdapter rows.
		adapter.setList(list);
		lvContacts.setAdapter(adapter);

	}

	/**
	 * 联系人搜索快捷访问
	 */

	private boolean flag1;
	/**
	 * flag2 is also cleared by the timer thread.
	 */
	private boolean flag2;

	@Override
	public void TextChangedListener(String txt) {
		timerSearch(txt);


	}
	@SuppressWarnings("static-access")
	private void timerSearch(final String txt) {

		// The loop normally runs twice. The first pass sets flag2 and schedules a timer that
		// clears it after 500 ms. The second pass finds flag2 still set, ends the loop and
		// performs the search at once.
		flag1 = true;
		flag2 = false;
		while (flag1) {

			if (!flag2) {
				flag2 = true;
				tExit = new Timer();
				final Timer timer = tExit;
				tExit.schedule(new TimerTask() {
					public void run() {
						flag2 = false;
						timer.cancel();
					}
				}, 500);
			} else {
				flag1 = false;
				Log.i("TEST", "执行查找 ");
				// Empty text restores the saved list instead of querying the server.
				if (TextUtils.isEmpty(txt)) {
					isSerch = false;

					adapter.setList(list);
					lvContacts.setAdapter(adapter);
				} else {

					try {
						isSerch = true;
						// With action "u?", uuid "A1" and text "li si", this builds
						// "u?parentUuid=A1&text=li+si&page.start=0&page.limit=20". String.valueOf
						// turns a null action into the text "null".
						StringBuilder strAction = new StringBuilder(String.valueOf(action))
								.append("parentUuid=")
								.append(((MainfGSActivity) getActivity()).uuid)
								.append("&text=")
								.append(URLEncoder.encode(txt, "UTF-8"))
								.append("&page.start=").append(pageStart)
								.append("&page.limit=").append(pageLimit);

						AddressBookThreadImp addressBookThread = new AddressBookThreadImp(getActivity());
						addressBookThread.setResultCallBack(this);
						// The reply comes back through resultData, or resultError on failure.
						addressBookThread.execute(strAction.toString());


					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

			}
		}
	}

	/**
	 * Does nothing once the fragment is detached. A null result (no network or failed request)
	 * shows a timeout toast and leaves the list as it was; otherwise the parsed rows replace the
	 * ListView's adapter.
	 */
	@Override
	public void resultData(String result) {
		if (getActivity()!=null) {
			if (null != result) {
				if (null == sortadapter) {
					sortadapter = new SortAdapter(getActivity());

				}

				List<OrgAndAct> list01 = togetJson(result);
			sortadapter.setListt(list01);
				lvContacts.setAdapter(sortadapter);

				}else {
					if (getActivity()!=null) {
						new ToastUtil(getActivity())
								.centerToast("连接超时请重试");
					}

				}
				if (null != pro && pro.isShowing()) {
					pro.dismiss();
				}

			}
	}
	@Override
	public void resultError(String messge) {

		if (getActivity()!=null) {
		ToastUtil toastutil=new ToastUtil(getActivity());
		toastutil.centerToast( messge);
		}
		
	};
	
//to json
	public List<OrgAndAct> togetJson(String strJson) {
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		 
			try {
				JSONArray jList = new JSONArray(strJson);
				for (int i = 0; i < jList.length(); i++) {
					JSONObject jObj = jList.getJSONObject(i);
					OrgAndAct modl = new OrgAndAct();
					if (!("" + jObj.get("cmmNodeType")).equals("U")) {
						modl.setIsAct("" + jObj.get("cmmNodeType"));
						modl.setUuid( jObj.getString("uuid"));
						if (jObj.has("crorgShortName")) {
							modl.setCractName(jObj.getString("crorgShortName"));
						}

						if (jObj.has("cractPost")) {
							modl.setCractPost(jObj.getString("cractPost"));
						}
						if (jObj.has("crorgFullName")) {
							modl.setCrorgFullName(jObj.getString("crorgFullName"));
						}
						if (jObj.has("crorgLevelCode")) {
							modl.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
						}
						if (jObj.has("cractFullName")) {
							modl.setCractFullName(jObj.getString("cractFullName"));
						}
						if (jObj.has("cmmNodeType")) {
							modl.setCmmNodeType(jObj.getString("cmmNodeType"));
						}
						if (jObj.has("cractEmail")) {
							modl.setCractEmail(jObj.getString("cractEmail"));
						}
						if (jObj.has("cractMobile")) {
							modl.setCractMobile(jObj.getString("cractMobile"));
						}
						if (jObj.has("cractVirtualNum")) {
							modl.setCractVirtualNum(jObj.getString("cractVirtualNum"));
						}
						if (jObj.has("cractOfficeNum")) {
							modl.setCractOfficeNum(jObj.getString("cractOfficeNum"));
						}
						if (jObj.has("crorgUuid")) {
							modl.setCrorgUuid(jObj.getString("crorgUuid"));
						}
					} else {
						modl.setIsAct("" + jObj.get("cmmNodeType"));
						if (jObj.has("cractName")) {
							modl.setCractName(jObj.getString("cractName"));
						}
						if (jObj.has("cractUuid")) {
							modl.setCrorgUuid(jObj.getString("cractUuid"));
						}
						;
						if (jObj.has("cractCrorgUuid")) {
							modl.setCractdepartment(jObj.getString("cractCrorgUuid"));
							modl.setCractCrorgUuid(jObj
									.getString("cractCrorgUuid"));
						}
						if (jObj.has("cractCrorgUuid")) {
							modl.setCractdepartment(jObj.getString("cractCrorgUuid"));
							modl.setCractCrorgUuid(jObj
									.getString("cractCrorgUuid"));
						}
						if (jObj.has("cractOfficeNum")) {
							modl.setCractOfficeNum(jObj.getString("cractOfficeNum"));
						}
						if (jObj.has("cractVirtualNum")) {
							modl.setCractVirtualNum(jObj
									.getString("cractVirtualNum"));
						}

						if (jObj.has("cractPost")) {
							modl.setCractPost(jObj.getString("cractPost"));
						}

						if (jObj.has("cractEmail")) {
							modl.setCractEmail(jObj.getString("cractEmail"));
						}

						if (jObj.has("cractMobile")) {
							modl.setCractMobile(jObj.getString("cractMobile"));
						}

					}

					list.add(modl);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		return list;
	}
	
	/**
	 * Valid only while attached, since getActivity() returns null after detach.
	 */
	public void headBack() {
		getActivity().finish();
	}
	
	
	/**
	 * Reloads the saved list from the collect table; the rows arrive through message 2.
	 */
	public void update() {
		updateContacts();
	}

	
}
