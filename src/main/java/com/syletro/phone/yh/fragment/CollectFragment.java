/*
 * Shows the user's saved contacts and lets them search a remote address book from the same list.
 * On creation the fragment opens the local database if its file exists. A background thread reads
 * the collect table and posts the rows to UiHandler as message 2, which puts them on the list.
 * Text changes go through timerSearch, which either puts the saved list back or starts
 * AddressBookThreadImp; its callback resultData parses the reply with togetJson into a
 * SortAdapter. Tapping a row posts the selected uuid to the detail URL on a thread, and message 1
 * opens DetailedActivity. onAttach must run first, since it supplies both URLs.
 */
package com.syletro.phone.yh.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.syletro.phone.yh.adapter.CollectAdapter;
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

/**
 * 通讯录收藏联系人
 */
public class CollectFragment extends Fragment implements ExitTextChange, AddressBookThreadImp.ResultCallBack {

    /**
     * Shows either the saved-contacts adapter or the search-results adapter; item clicks tell them
     * apart by checking which adapter is set.
     */
    ListView lvContacts;
    /**
     * Saved contacts as last loaded by message 2; onclick and an empty search put this list back
     * on screen.
     */
    List<CollectModel> list;
    /**
     * Progress dialog shared by the click handler and the callbacks; UiHandler case 1 and
     * resultData dismiss it.
     */
    Dialog pro;
    public UiHandler uiHandler;
    /**
     * Static, so every instance shares it, and each onCreateView replaces it with a new helper.
     */
    public static DateBaseHelper dateBaseHelper;
    CollectAdapter adapter;
    /**
     * Stays null when the database file is missing; updateContacts then sends an empty list.
     */
    SQLiteDatabase dbSql;
    private String action;
    private String detailedaction;
    private boolean isSerch = false;
    private int pageLimit = 20;
    private int pageStart = 0;
    private SortAdapter sortadapter;
    Handler mhandler = new Handler();
    Timer tExit = null;
    private boolean flag1, flag2;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a CommActivity or the cast throws; the list and detail URLs are read
        // once here.
        action = ((CommActivity) activity).getAreaPhoneBookUrl();
        detailedaction = ((CommActivity) activity).getAreaPhoneBookDetailUrl();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container,
                false);
        adapter = new CollectAdapter(getActivity());
        dateBaseHelper = new DateBaseHelper();
        File file = new File(CommActivity.databaseFilename);
        if (file.exists()) {
            dbSql = dateBaseHelper.getSqliteDatabase();
        }
        uiHandler = new UiHandler();
        lvContacts = (ListView) rootView.findViewById(R.id.lv_ContactsAct);
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog stays in pro until UiHandler case 1 dismisses it once the detail
                // request returns.
                pro = new ProgressDialog(getActivity());
                pro = ProgressDialog.show(getActivity(), "", "正在加载，请稍后...");
                String url = "";
                // 判断是不是在搜索
                if (sortadapter != null && parent.getAdapter() == sortadapter) {
                    // The position refers to whichever adapter is showing: the search results when
                    // they are on the list, otherwise the saved contacts. In search results, person
                    // nodes carry their cractUuid in crorgUuid (see togetJson).
                    url = detailedaction + "?strMap.cractUuid="
                            + sortadapter.getListt().get(position).getCrorgUuid();
                } else {
                    // Saved rows store the contact's uuid as collectUuid, which the detail URL
                    // takes as strMap.cractUuid.
                    url = detailedaction + "?strMap.cractUuid="
                            + (adapter.getList().get(position).getCollectUuid());
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                getDetail(url, params);
            }

        });

        // Loads the saved contacts off the main thread; the list stays empty until message 2
        // arrives.
        updateContacts();
        return rootView;
    }

    /**
     * Runs the POST on a new thread and hands the PeopleDetail to uiHandler as message 1.
     * uiHandler was created in onCreateView on the main thread, so the result is handled there.
     */
    private void getDetail(final String url, final List<NameValuePair> params) {
        new Thread() {
            public void run() {
                super.run();
                PeopleDetail peopleDetail = new PeopleDetail();
                peopleDetail = HttpClients.doPost(url, params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = peopleDetail;
                uiHandler.sendMessage(msg);
            }

            ;
        }.start();
    }
	/**
	 * Handles results on the main thread by message code: 1 opens the detail screen, 2 shows
	 * freshly loaded saved contacts.
	 */
	public class UiHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			// super.dispatchMessage still calls handleMessage, which this class leaves empty, so
			// all the work is in the switch below.
			super.dispatchMessage(msg);
			switch (msg.what)
			{
				case 1:
					// 跳转到详细activity
					PeopleDetail pDetail = (PeopleDetail) msg.obj;
					Intent intent = new Intent(getActivity(),
							DetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cractCrorgUuid", pDetail.getCractCrorgUuid());
					bundle.putString("cractOfficeShort", pDetail.getCractOfficeShort());
					bundle.putString("cractOfficeNum", pDetail.getCractOfficeNum());
					bundle.putString("cractVirtualNum", pDetail.getCractVirtualNum());
					bundle.putString("cractPost", pDetail.getCractPost());
					bundle.putString("cractEmail", pDetail.getCractEmail());
					bundle.putString("cractMobile", pDetail.getCractMobilePhone());
					bundle.putString("cractName", pDetail.getCractName());
					bundle.putString("cractUuid", pDetail.getCractUuid());
					bundle.putString("cractCode", pDetail.getCractCode());
					// DetailedActivity receives every field inside one bundle under the key
					// "detail", not as separate extras.
					intent.putExtra("detail", bundle);
					getActivity().startActivity(intent);
					pro.dismiss();
					break;
				case 2:
					//更新
					list = (List<CollectModel>) msg.obj;
					adapter.setList(list);
					lvContacts.setAdapter(adapter);
					Log.w("orm_con", list.toString());
					break;
				default:
					break;
			}
		}

	}
    /**
     * Runs the query on a worker thread and always posts a message 2, even with no database.
     */
    private void updateContacts() {
    	new Thread(){
    		public void run() {
    			super.run();
    			//更新本地联系人集合
    			List<CollectModel> list = new ArrayList<CollectModel>();
    			// Sorting by _id descending puts the highest _id first.
    			String strSql = "select * from collect where 1 = 1 order by _id desc";
    			Cursor cr = dbSql == null ? null : dbSql.rawQuery(strSql, null);
    			if (cr != null) {
    				while (cr.moveToNext()) {
    					CollectModel collect = new CollectModel();
    					collect.setCollectName(cr.getString(cr.getColumnIndex("collectName")));
    					collect.setCollectUuid(cr.getString(cr.getColumnIndex("collectUuid")));
    					// The collectPost column goes into the model's collectParent field.
    					collect.setCollectParent(cr.getString(cr.getColumnIndex("collectPost")));
    					list.add(collect);
    				}
    				cr.close();
    			}
  			
    			Message msg=new Message();
    			msg.what=2;
    			msg.obj=list;
    			uiHandler.sendMessage(msg);
    		};
    		
    	}.start();
        
    }


    @Override
    public void onclick() {
        // Leaves search mode and puts the saved contacts back on the list.
        isSerch = false;
        adapter.setList(list);
        lvContacts.setAdapter(adapter);
    }

    //实时搜索，搜索间隔控制在500毫秒
    @Override
    public void TextChangedListener(String txt) {
        //创建一个开启搜索的计时器，作为控制参数
        timerSearch(txt);
    }

    /**
     * The loop makes two passes. On the first, flag2 is false, so it starts a 500 ms timer that
     * only clears flag2 and cancels itself. On the second, flag2 is normally still true, so flag1
     * is cleared and the search runs straight away on the calling thread.
     */
    private void timerSearch(String txt) {

        flag1 = true;
        flag2 = false;
        while (flag1) {
            if (!flag2) {
                flag2 = true;
                final Timer timer = tExit = new Timer();
                tExit.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        flag2 = false;
                        timer.cancel();
                    }
                }, 500);
            } else {
                flag1 = false;
                Log.i("TEST", "执行查找 ");
                // An empty query does no network request and shows the saved contacts again.
                if (TextUtils.isEmpty(txt)) {
                    isSerch = false;
                    adapter.setList(list);
                    lvContacts.setAdapter(adapter);
                } else {
                    try {
                        isSerch = true;
                        // The query text is URL-encoded as UTF-8. With paging at its start values,
                        // typing "ab" adds text=ab&page.start=0&page.limit=20.
                        String strAction = action + "parentUuid=896D156FAB734563B4702A01AF202CBA"
                                + "&text=" + URLEncoder.encode(txt, "UTF-8")
                                + "&page.start=" + pageStart + "&page.limit="
                                + pageLimit;
                        AddressBookThreadImp caction = new AddressBookThreadImp(
                                getActivity());
                        // Results come back through resultData or resultError on this fragment.
                        caction.setResultCallBack(this);
                        caction.execute(strAction);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 查找的数据的回调
    @Override
    public void resultData(String result) {
        // Skips all work once the fragment is detached, because the adapter and toast both need
        // the activity.
        if (getActivity() != null) {
            if (result != null) {
                // The search adapter is created once and reused; each result set replaces its
                // items.
                if (sortadapter == null) {
                    sortadapter = new SortAdapter(getActivity());
                }
                List<OrgAndAct> list01 = new ArrayList<OrgAndAct>();
                list01 = togetJson(result);
                sortadapter.setListt(list01);
                lvContacts.setAdapter(sortadapter);

            } else {

                if (getActivity() != null) {
                    // A null result is treated as a timeout, and the list keeps what it already
                    // showed.
                    new ToastUtil(getActivity()).centerToast("连接超时请重试");

                }
            }
    		// Also closes any progress dialog still open from a row click.
    		if (pro != null && pro.isShowing()) {
    			pro.dismiss();
    		}
        }
    }

    @Override
    public void resultError(String messge) {
    	// Shows the error only while attached.
    	if (getActivity()!=null) {
    		ToastUtil toastutil=new ToastUtil(getActivity());
    		toastutil.centerToast(messge);
		}

    }


    // 这里解析出ＪＳＯＮ，在加入安列表
    public List<OrgAndAct> togetJson(String strJson) {

        // Each array element becomes one OrgAndAct, in server order. Any parse error stops the
        // loop, and the items read so far are returned.
        List<OrgAndAct> list = new ArrayList<OrgAndAct>();
        try {
            JSONArray jList = new JSONArray(strJson);
            for (int i = 0; i < jList.length(); i++) {
                JSONObject jObj = jList.getJSONObject(i);
                OrgAndAct act = new OrgAndAct();
                // Nodes whose cmmNodeType is not "U" are read as organisation entries keyed by
                // uuid. "U" nodes are read as people in the else branch.
                if (!(jObj.get("cmmNodeType") + "").equals("U")) {
                    act.setIsAct(jObj.get("cmmNodeType") + "");
                    // 设置uuid
                    act.setUuid(jObj.getString("uuid"));
                    // 设置短名称
                    if (jObj.has("crorgShortName")) {
                        act.setCractName(jObj.getString("crorgShortName"));
                    }
                    // 脚注
                    if (jObj.has("cractPost")) {
                        act.setCractPost(jObj.getString("cractPost"));
                    }
                    // 设置完整名称
                    if (jObj.has("crorgFullName")) {
                        act.setCrorgFullName(jObj.getString("crorgFullName"));
                    }

                    // 设置级别
                    if (jObj.has("crorgLevelCode")) {
                        act.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
                    }

                    if (jObj.has("cractFullName")) {
                        act.setCractFullName(jObj.getString("cractFullName"));
                    }

                    if (jObj.has("cmmNodeType")) {
                        act.setCmmNodeType(jObj.getString("cmmNodeType"));
                    }

                    // 邮箱
                    if (jObj.has("cractEmail")) {
                        act.setCractEmail(jObj.getString("cractEmail"));
                    }

                    // 设置手机号
                    if (jObj.has("cractMobile")) {
                        act.setCractMobile(jObj.getString("cractMobile"));
                    }

                    // 设置虚拟号
                    if (jObj.has("cractVirtualNum")) {
                        act.setCractVirtualNum(jObj.getString("cractVirtualNum"));
                    }

                    // 设置办公号
                    if (jObj.has("cractOfficeNum")) {
                        act.setCractOfficeNum(jObj.getString("cractOfficeNum"));
                    }

                    // 设置办公上级
                    if (jObj.has("crorgUuid")) {
                        act.setCrorgUuid(jObj.getString("crorgUuid"));
                    }

                } else {
                    act.setIsAct(jObj.get("cmmNodeType") + "");
                    // 设置名称
                    if (jObj.has("cractName")) {
                        act.setCractName(jObj.getString("cractName"));
                    }
                    // 设置uuid

                    if (jObj.has("cractUuid")) {
                        // A person's cractUuid is stored in crorgUuid; the item click reads that
                        // field to build the detail URL.
                        act.setCrorgUuid(jObj.getString("cractUuid"));
                    }

                    // 设置部门名称
                    if (jObj.has("cractCrorgUuid")) {
                        // The same cractCrorgUuid value fills both the department field and
                        // cractCrorgUuid.
                        act.setCractdepartment(jObj.getString("cractCrorgUuid"));
                        act.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
                    }

                    // 设置部门名称/跳到详细界面使用
                    if (jObj.has("cractCrorgUuid")) {
                        act.setCractdepartment(jObj.getString("cractCrorgUuid"));
                        act.setCractCrorgUuid(jObj.getString("cractCrorgUuid"));
                    }

                    // 设置人员办公办

                    if (jObj.has("cractOfficeNum")) {
                        act.setCractOfficeNum(jObj.getString("cractOfficeNum"));
                    }

                    // 设置虚拟号

                    if (jObj.has("cractVirtualNum")) {
                        act.setCractVirtualNum(jObj.getString("cractVirtualNum"));
                    }

                    if (jObj.has("cractPost")) {
                        act.setCractPost(jObj.getString("cractPost"));
                    }

                    if (jObj.has("cractEmail")) {
                        act.setCractEmail(jObj.getString("cractEmail"));
                    }
                    // 设置手机号

                    if (jObj.has("cractMobile")) {
                        act.setCractMobile(jObj.getString("cractMobile"));
                    }

                }
                list.add(act);
            }

            return list;
        } catch (Exception e) {

            // The error is only printed; callers get the partial list, which is empty if the text
            // was not a JSON array.
            System.out.println(e.getMessage());
        }
        return list;
    }

    //更新联系人列表
    public void update() {
        // Public hook for reloading saved contacts, for example after one is added or removed.
        updateContacts();
    }

}
