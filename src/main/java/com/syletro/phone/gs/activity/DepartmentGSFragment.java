/*
 * Shows an organization directory as a paged, drill-down list of departments and people fetched
 * over HTTP. Requests are built from a base URL that onAttach takes from the host activity, and
 * each is run by an AddressBookThreadImp, which calls back into resultData. That method parses the
 * JSON array with togetJson and either replaces or appends to the rows of the level shown (listT)
 * or of the current search (serchlist), 15 rows per page. Tapping a department saves the title,
 * parent uuid, page and rows onto ListUtil before loading the child level, and headBack pops them
 * to go back up. Typing in the host's search box starts a delayed search through
 * TextChangedListener, and the flags isSerch, isItem, isLoadMore, isClear and isDelete tell
 * resultData how to treat the next response.
 */
package com.syletro.phone.gs.activity;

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
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleDetail;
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
 * Serves as the XListView pull listener, the request callback and the search-box text listener, so
 * the list, the request tasks and the host activity all drive this one instance.
 */
public class DepartmentGSFragment extends Fragment implements XListView.IXListViewListener,AddressBookThreadImp.ResultCallBack,ExitTextChange{

	public DepartmentGSFragment(){}
	
	XListView lvContacts;
	ContactsGSAdapter adapter;
	public static Activity activity;
	/**
	 * Base query URL ending in "&", set in onAttach; it is static, so every request uses the value
	 * set by the last attached instance.
	 */
	private static String action;// 提交参数
	private  String detailedaction;
	Dialog pro;
	/**
	 * Static and replaced in onCreateView; getDetail posts its result here.
	 */
	public static  UiHandler uiHandler;
	public String ownerUuid = null;//当前登录人的ownerUuid
	public static String CractName = "";//部门或人员的名字

	private String actAndOrgUuid = "";//部门或人员的uuid
	String searchStr = "";
	/**
	 * Set by onLoadMore and cleared once resultData has used the page, so the response is appended
	 * to the rows instead of replacing them.
	 */
	private boolean isLoadMore = false;//判断刷新的参数
	private boolean flag1,flag2,flag3;//判断异常数据的参数
	/**
	 * True after a search result row was tapped; TextChangedListener ignores text changes while it
	 * is set, and onclick clears it.
	 */
	private boolean isSerchItem;
	/**
	 * Zero-based page indexes for browsing and for searching; a request asks for page.start =
	 * index * 15, so index 2 fetches rows 30 to 44.
	 */
	private int pageStart = 0;
	private int pageStartSerch = 0;
	/**
	 * Rows of the current search; the click handler reads it by position, so it must match what
	 * the adapter shows while isSerch is true.
	 */
	private List<OrgAndAct> serchlist;
	Handler mhandler = new Handler();
	/**
	 * Pending delayed search; each keystroke cancels it and schedules a new one.
	 */
	Timer tExit = null;
	/**
	 * Only the search task is kept here so a newer search can cancel it; other requests use local
	 * tasks that are not tracked.
	 */
	AddressBookThreadImp imp ;
	/**
	 * Rows of the level being browsed; the adapter is given this same list, so clearing it empties
	 * the view once notified.
	 */
	private List<OrgAndAct> listT ;

	private boolean isItem=false;//点击的时候控制添加到集合中的变量
	/**
	 * Set by onclick while a load-more is pending so that resultData drops the response to that
	 * request.
	 */
	private boolean isDelete;
	/**
	 * Stack of saved levels that the click handler pushes onto and headBack pops from.
	 */
	private ListUtil listUtil;
	private boolean isitemonclickFrst = true;
	static DateBaseHelper dateBaseHelper ;//本地数据库
	static final int currentPageSize = 15; // 每页记录数
	private boolean isSerch = false;
	private boolean  isClear= false; //为true时忽略一次非加载更多的返回结果

	@Override
	public void onAttach(Activity activity) {
		// The host must be both a CommActivityGS and a MainfGSActivity, or these casts fail.
		action=((CommActivityGS) activity).getAreaPhoneBookUrl() + "strMap.typeEnum=1,2,3&strMap.cractNature=2&";

		detailedaction=((CommActivityGS) activity).getAreaPhoneBookDetailUrl();

		MainfGSActivity	mainfGsActivity=(MainfGSActivity) activity;
		// Copied at attach time; when it is null, requests leave out the strMap.ownerUuid
		// parameter.
		ownerUuid=MainfGSActivity.ownerUuid;	
		super.onAttach(activity);
	}

	@SuppressLint({ "NewApi", "UseSparseArrays" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_contacts,
				container, false);
		// The static handler and database helper are replaced each time a view is created.
		uiHandler = new UiHandler();
		dateBaseHelper = new DateBaseHelper();
		listT = new ArrayList<OrgAndAct>();
		lvContacts = (XListView) rootView.findViewById(R.id.xlv_Org);
		activity = getActivity();
		adapter = new ContactsGSAdapter(activity);
		// Load-more starts enabled; resultData turns it off once a page comes back with fewer than
		// 15 rows.
		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);
		lvContacts.setXListViewListener(this);
		lvContacts.setAdapter(adapter);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before any tap, since the click handler and headBack use it as the level stack.
		listUtil = new ListUtil();
		pageStart = 0;
		// Loads page 0 of the starting level in browse mode.
		updateActAndOrg("CD2D77C010144755BF32CB5E0A8A88DC", "");
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {			  
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				BackupTxt txt = new BackupTxt();
				List<OrgAndAct> list = new ArrayList<OrgAndAct>();
				// Resets the flags so the response to this tap counts as a fresh level load and is
				// not dropped or ignored.
				isLoadMore= false ;
				isClear = false;
				String currtName = MainfGSActivity.headBar.getTitle();
				isDelete = false ;
				// One dialog is created on the first tap and reused; resultData or the branches
				// that make no request dismiss it.
				if(pro==null){
					pro = new ProgressDialog(getActivity()).show(getActivity(), "", "正在加载，请稍后...");
				}else{
					pro.show();
				}
				if (isSerch) {//查询
					//serchlist是查询返回的集合
					if (serchlist == null) {
						pro.dismiss();
						return;
					}
					if(!serchlist.get(arg2).getIsAct().equals("U")){//查询时点击的item不是用户
					String crorgUuid = serchlist.get(arg2).getCrorgUuid();
					pageStartSerch = 0;
					String strAction=null;
					if(ownerUuid!=null){
						// pageStartSerch was just reset, so this asks for page.start=0 and
						// page.limit=15.
						strAction = action+ "strMap.ownerUuid="+ownerUuid + "&parentUuid=" + crorgUuid+ "&page.start="+ pageStartSerch * currentPageSize+ "&page.limit=" + currentPageSize;
					}else{
						strAction = action
							  + "&parentUuid=" + crorgUuid
							  + "&page.start="+ pageStartSerch * currentPageSize
							  + "&page.limit=" + currentPageSize;
					}
					AddressBookThreadImp imp = new AddressBookThreadImp(getActivity());
					imp.setResultCallBack(DepartmentGSFragment.this);
					imp.execute(strAction);
					if(!currtName.equals("")){
						txt.setTittle(currtName); 
					}else{
						txt.setTittle(MainfGSActivity.headBar.getTitle());  
					}
					// A copy is saved because listT itself is cleared when the child level's rows
					// arrive.
					list.addAll(listT);
					txt.setActAndOrgUuid(actAndOrgUuid);
					txt.setPageIndex(pageStart);
					txt.setListViewState(lvContacts.getMark());
					listUtil.addbackupTxt(txt);
					listUtil.addList(list);
					MainfGSActivity.headBar.setTitle(serchlist.get(arg2).getCractName());
					// The opened unit becomes the level shown, so its rows go into listT and
					// load-more pages it, as when it is opened from the tree.
					isSerch = false;
					isItem = true;
					actAndOrgUuid = crorgUuid;
					pageStart = 0;
					}else{//查询点击的item是用户
						pro.dismiss();
						Intent intent  =new Intent();
						intent.setClass(getActivity(), DetailedGSActivity.class);
					    intent.putExtra("Uuid",serchlist.get(arg2).getUuid());  
						 startActivity(intent);
					}
					// Keeps the next text change from starting a new search.
					isSerchItem = true ;
				} else {//不是查询时点击
					// Leaving search mode on a tree tap, so stale search rows cannot be indexed
					// later.
					if (serchlist != null) {
						serchlist.clear();
					}
					if(!listT.get(arg2).getIsAct().equals("U")){//非查询时点击的item不是用户
						// Makes resultData clear listT before adding the child rows, so the
						// parent's rows do not stay above them.
						isItem=true;//标志点击item操作
						txt.setTittle(MainfGSActivity.headBar.getTitle());   //获取当前的title 的值,
						CractName=listT.get(arg2).getCractName();
						String	temp = CractName;
						// The parent's uuid and page are saved before both are overwritten for the
						// child level, so headBack can restore them.
						txt.setActAndOrgUuid(actAndOrgUuid);//点击item前保存父层的ActAndOrgUuid
						actAndOrgUuid = listT.get(arg2).getCrorgUuid();
						txt.setPageIndex(pageStart);
						pageStart = 0;
						String strAction=null;
						if(ownerUuid!=null){
							strAction = action + "strMap.ownerUuid="+ ownerUuid+ "&parentUuid=" + actAndOrgUuid+ "&page.start="+ pageStart * currentPageSize+ "&page.limit=" + currentPageSize;
						}else{
							strAction = action
									+ "&parentUuid=" + actAndOrgUuid
									+ "&page.start="+ pageStart * currentPageSize
									+ "&page.limit=" + currentPageSize;
						}
						AddressBookThreadImp imp = new AddressBookThreadImp(getActivity());
						imp.setResultCallBack(DepartmentGSFragment.this);
						imp.execute(strAction);
						list.addAll(listT);
						txt.setListViewState(lvContacts.getMark());
						listUtil.addbackupTxt(txt);
						listUtil.addList(list);
						MainfGSActivity.headBar.setTitle(CractName);
					}else{//不是查询时,点击的item是用户
						// A person row opens the detail screen with that row's uuid; no request is
						// made, so the dialog is dismissed here.
						Intent intent  =new Intent();
							intent.setClass(getActivity(), DetailedGSActivity.class);
							intent.putExtra("Uuid",listT.get(arg2).getUuid());  
						    startActivity(intent);
						    pro.dismiss();
					}
				}
				 // The back button is shown after every tap so the user can reach headBack.
				 MainfGSActivity.headBar.getBtnBack().setVisibility(View.VISIBLE);
				 MainfGSActivity.headBar.getBtnBack().setBackgroundDrawable(getResources().getDrawable(R.drawable.fanhui));
			}
		});
	}
	
	/**
	 * 查询详情
	 * */
	private void getDetail(final String url,final List<NameValuePair> params) {
		// Runs the POST off the main thread and hands the PeopleDetail to uiHandler with what 2,
		// where case 2 opens the detail screen.
		new Thread() {
            @Override
			public void run() {
            	PeopleDetail Drawables =new PeopleDetail(); 
            	Drawables=HttpClients.doPost( url, params);
         	  		Message msg = new Message();  
 		            msg.what = 2 ;  
 		            msg.obj = Drawables ;   
 		            uiHandler.sendMessage(msg);
				}
	}.start();
}

	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler{
	@Override
	public void dispatchMessage(Message msg) {
		// The switch runs after the normal dispatch, for every message this handler receives.
		super.dispatchMessage(msg);
			int what = msg.what ; 
			switch(what){  
			// Replaces the browse rows; a batch under 15 means no further page, so load-more is
			// turned off.
			case 1:
				List<OrgAndAct> list = (List<OrgAndAct>) msg.obj;
				if(list.size()<15){
					lvContacts.setPullLoadEnable(false);
				}else{
					lvContacts.setPullLoadEnable(true);
				}
				Log.w("list", list.toString());
				listT.clear();
				listT.addAll(list);
				adapter.setList(listT);
				adapter.notifyDataSetChanged();
				break ;
 // Copies the person's fields into a Bundle stored under "detail" and opens DetailedActivity from
 // the static activity.
 case 2://查询人员详情页面
      	    PeopleDetail result = (PeopleDetail) msg.obj;
      Intent intent = new Intent(activity, DetailedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cractCrorgUuid", result.getCractCrorgUuid());
		bundle.putString("cractOfficeShort",result.getCractOfficeShort());
		bundle.putString("cractOfficeNum",result.getCractOfficeNum());
		bundle.putString("cractVirtualNum", result.getCractVirtualNum() );
		bundle.putString("cractPost", result.getCractPost());
		bundle.putString("cractEmail", result.getCractEmail() );
		bundle.putString("cractMobile",result.getCractMobilePhone());
		bundle.putString("cractName", result.getCractName());
		bundle.putString("cractUuid", result.getCractUuid());
		bundle.putString("cractCode", result.getCractCode());
		intent.putExtra("detail", bundle);
		activity.startActivity(intent);
	    break;
 default:
	    break;
	      }
		}
   } 
	/**
	 * Builds the request for the current mode and runs it; browse mode pages the children of
	 * actAndOrgUuid, search mode pages matches for the search box text.
	 */
	private void updateActAndOrg(String actAndOrgUuid, String actAndOrgName) {
		// 此处执行http请求
		String strAction=null;
		// Browse example: pageStart 1 yields page.start=15&page.limit=15 under the given
		// parentUuid.
		if (!isSerch) {
			if(ownerUuid!=null){
				strAction = action+ "strMap.ownerUuid="+ownerUuid+ "&parentUuid=" + actAndOrgUuid+ "&page.start="+ pageStart * currentPageSize+ "&page.limit=" + currentPageSize;
			}else{
				strAction = action+ "parentUuid=" + actAndOrgUuid+ "&page.start="+ pageStart * currentPageSize+ "&page.limit=" + currentPageSize;
			}
		} else {
			// Search mode sends the box text URL-encoded as UTF-8 with parentUuid left empty,
			// paged by pageStartSerch.
			try {
				if(ownerUuid!=null){
					strAction = action
							  + "strMap.ownerUuid="+ownerUuid
							  + "&parentUuid="
							  + "&text=" 
							  + URLEncoder.encode(MainfGSActivity.ev_search.getText().toString(),"UTF-8")
							  + "&page.start="+ pageStartSerch * currentPageSize
							  + "&page.limit=" + currentPageSize;
				}else{
					strAction = action
							  + "&parentUuid="
							  + "&text=" 
							  + URLEncoder.encode(MainfGSActivity.ev_search.getText().toString(),"UTF-8")
							  + "&page.start="+ pageStartSerch * currentPageSize
							  + "&page.limit=" + currentPageSize;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A new task is made per call, so several requests can be in flight at once.
		AddressBookThreadImp imp = new AddressBookThreadImp(getActivity());
		imp.setResultCallBack(DepartmentGSFragment.this);
		imp.execute(strAction);
	}
	
	@Override
	public void onRefresh() {//点击刷新
	}
	@Override
	public void onLoadMore() {//点击加载更多
		// Advances only the page counter of the mode being shown; isLoadMore tells resultData to
		// append the rows.
		if (isSerch) {
			pageStartSerch++;
		} else {
			pageStart++;
		}
		isLoadMore = true ;
		updateActAndOrg(actAndOrgUuid, "");
	}
	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("刚刚");
	}
	
	/**通讯录回退功能*/
	public void headBack() {
	    isSerch = false ;
			List<OrgAndAct> list = listUtil.getList();
			if(list!=null){
			// Only when itemSelected is 2 does back go up a level; otherwise, as with an empty
			// stack, it finishes the activity.
			if(MainfGSActivity.itemSelected!=2){
			  activity.finish();
			}else{
			listT.clear();;
			listT.addAll(list);
			adapter.setList(listT);
			adapter.notifyDataSetChanged();
			BackupTxt txt=listUtil.getBackupTxt();
			pageStart=txt.getPageIndex();
			actAndOrgUuid=txt.getActAndOrgUuid();
			Log.i("TEST","title"+txt.getTittle());
			MainfGSActivity.headBar.setTitle(txt.getTittle());
			// Mark 1 and 2 are the values resultData sets for a last page and a full page of the
			// saved level.
			if(txt.getListViewState()==1){
				lvContacts.setPullLoadEnable(false);
			}else if(txt.getListViewState()==2){
				lvContacts.setPullLoadEnable(true);
			}
			 }
			}
			else{
			activity.finish();
		}
	}
	
	@Override
	public void resultData(String result) {
		// The order matters: a dropped load-more response is handled first, then a fragment that
		// is no longer attached, and only then is the result used.
		if(isDelete){
			lvContacts.stopLoadMore();
			isDelete = false ;
			isLoadMore = false ;
			if(pro!=null){
				pro.dismiss();
			}
		}else if(getActivity()==null){
			if(pro!=null){
				pro.dismiss();
			}
		}else{
		
		// A null result means no response arrived, shown as a timeout message.
		if (result != null)// 判断JSON 字符串是否为空
		{  
			Log.i("TEST", "result_______"+result);
			// An empty JSON array: in search mode it means no matches or no further page, in
			// browse mode an empty level or the end of paging.
			if(result.equals("[]")){
				if(isSerch){
					if(flag3){
						flag3 = false ;
						if(adapter==null){
							adapter = new ContactsGSAdapter(activity);
						}
						List<OrgAndAct> list02 = togetJson(result);					
						adapter.setList(list02);
						lvContacts.setPullLoadEnable(false);
						lvContacts.setAdapter(adapter);
					}else{
						Log.i("TEST", "Department_result仍然执行");
						lvContacts.setPullLoadEnable(false);
						if(pro!=null){
							pro.dismiss();
							
						}
						if(isLoadMore){
							lvContacts.stopLoadMore();
							new ToastUtil(getActivity()).centerToast("没有多余数据") ;
							isLoadMore = false ;
						}else{
							new ToastUtil(getActivity()).centerToast("没有相关数据") ;
						}
					}
				}else{
					// After a load-more the level simply has no more rows; otherwise the new level
					// is empty and the shown rows are cleared.
					if(isLoadMore){
						lvContacts.stopLoadMore();
						lvContacts.setPullLoadEnable(false);
						lvContacts.setMark(1);
						isLoadMore = false ;
						new ToastUtil(getActivity()).centerToast("没有多余数据") ;
					}else{
						listT.clear();
						adapter.setList(listT);
						adapter.notifyDataSetChanged();
						new ToastUtil(getActivity()).centerToast("没有相应数据") ;
					}
					if(pro!=null){
						pro.dismiss();
					}
				}
				
				
			}else{
				// A tapped department's first rows arrive here, so the parent rows in listT are
				// dropped before the new ones are merged.
				if(isItem){
					listT.clear();
					isItem = false ;
				}
				List<OrgAndAct> list01 = togetJson(result);
				int count = list01.size();
				if (count > 0) {// 如果查询结果集数量>0则更新列表
					// 如果加载更多触发的列表更新
					if (isSerch) {//查询时更新数据
						if (isLoadMore) {
							if (serchlist != null) {
								serchlist.addAll(list01);
							}
							isLoadMore = false;
						} else {
							// The reference is replaced, so the click handler reads positions from
							// the newest search.
							serchlist = list01;// 单击事件用
						}
						adapter.setList(serchlist);
						adapter.notifyDataSetChanged();
						
						if(pro!=null){
							pro.dismiss();
						}
					} else {//非查询时更新数据
						if (isLoadMore) {
							listT.addAll(list01);
							isLoadMore = false;
						} else {
							// Ignores this one non-load-more result and returns before the adapter
							// or the dialog is touched.
							if(isClear){
								isClear = false ;
								return ;
							}
							listT.clear();
							listT.addAll(list01);
						}
						adapter.setList(listT);
						adapter.notifyDataSetChanged();
						if(pro!=null){
							pro.dismiss();
						}
					}
					// 根据返回数量设置是否可以加载更多
					if (count < 15) {
						lvContacts.stopLoadMore();
						lvContacts.setPullLoadEnable(false);
						if(!isSerch){
							lvContacts.setMark(1);
						}
						if(pro!=null){
							pro.dismiss();
						}
					} else {
						lvContacts.stopLoadMore();
						lvContacts.setPullLoadEnable(true);
						if(!isSerch){
							lvContacts.setMark(2);
						}
						if(pro!=null){
							pro.dismiss();
						}
					}
				} else {
					// Reached when the body is not "[]" but no rows were parsed, for example when
					// togetJson failed on the first element.
					if (isSerch) {
						if(flag3){
							flag3 = false ;
							if(adapter==null){
								adapter = new ContactsGSAdapter(activity);
							}
							List<OrgAndAct> list02 = togetJson(result);					
							adapter.setList(list02);
							lvContacts.setPullLoadEnable(false);
							lvContacts.setAdapter(adapter);
						}else {
							if(pro!=null){
								pro.dismiss();
							}
							new ToastUtil(getActivity()).centerToast("没有查到相关数据,请换一种方式");
						}
					} else {
						// Browse mode keeps the rows already shown and just ends paging for this
						// level.
						isLoadMore = false ;
						adapter.setList(listT);
						adapter.notifyDataSetChanged();
						lvContacts.stopLoadMore();
						lvContacts.setPullLoadEnable(false);
						lvContacts.setMark(1);
						if(pro!=null){
							pro.dismiss();
						}
					}
				}
			}
		}else{
			if(pro!=null){
				pro.dismiss();
			}
			new ToastUtil(getActivity()).centerToast("网络超时请重试") ;
		}
		}
	}
	
	/**
	 * Turns each array element into an OrgAndAct; a cmmNodeType of "U" marks a person, any other
	 * value a unit, and each kind reads its own set of optional keys.
	 */
	public List<OrgAndAct> togetJson(String strJson){
		List<OrgAndAct> list = new ArrayList<OrgAndAct>();
		try {
			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				OrgAndAct model = new OrgAndAct();
				if (!(""+ jObj.get("cmmNodeType")).equals("U")) {// 非人员节点
					model.setIsAct(""+ jObj.get("cmmNodeType"));
					model.setUuid(jObj.getString("uuid"));
					// 将部门的名称按照分隔符分离
					if (jObj.has("crorgShortName")) {
						String z = "";
						z = jObj.getString("text");
						if(jObj.has("crorgFullName")){
							String[] x = jObj.getString("crorgFullName").split("-");
							if(x.length>=2){
							String t = x[x.length-2];
							z = jObj.getString("text").replace(t,"");
							}
						}
						model.setCractName(z);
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
				}else{
					model.setUuid(jObj.getString("uuid"));
					model.setIsAct(""+ jObj.get("cmmNodeType"));
					if (jObj.has("cractName")) {
						model.setCractName(jObj.getString("cractName"));
					}
					// For a person the person's own uuid is stored in crorgUuid.
					if (jObj.has("cractUuid")) {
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
			return list ; 
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return list ;
	}
	
	@Override
	public void resultError(String messge) {
		// Shows the message only while the fragment is attached.
		if(getActivity()!=null){
			ToastUtil util = new ToastUtil(getActivity());
			util.centerToast(messge);
		}
	}
	
	@Override
	public void onclick() {
		// A load-more still pending when search closes must not change the restored rows, so
		// resultData is told to drop it.
		if (isLoadMore) {
		  isDelete = true;	
		}
		// 点击搜索图标
		if(isSerchItem){
			// This only clears the flag, so the closing tied to a search-row tap restores nothing.
			isSerchItem = (!isSerchItem)?true:false;
		}else{
		if (serchlist != null) {
			serchlist.clear();
		}
		isSerch = false;
		adapter.setList(listT);
		adapter.notifyDataSetChanged();
		// Load-more stays on only if the rows fill every page so far: with pageStart 1, 30 rows
		// enable it and 22 rows disable it.
		if (!(listT.size() < (pageStart + 1) * currentPageSize)) {
			lvContacts.setPullLoadEnable(true);
			lvContacts.setMark(2);
		} else {
			lvContacts.setPullLoadEnable(false);
			lvContacts.setMark(1);
		}
		}
	}
	
	@Override
	public void TextChangedListener(String txt) {
		//判断值是手动写入还是selectitem产生的
		if(!isSerchItem){
		timerSearch(txt);
		}
	}
	
	private void timerSearch(final String txt){
		// Each keystroke restarts the 400 ms wait, so only the last text in a burst is searched.
		if(tExit!=null){
			tExit.cancel();
		}
		tExit = new Timer(); 
		tExit.schedule(new TimerTask() {
			@Override
			public void run()  {
				// The timer thread posts to the main thread, where the task is created, cancelled
				// and run.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						// A search still running is cancelled so an older result cannot follow the
						// newer one.
						if(imp!=null && imp.getStatus() == AsyncTask.Status.RUNNING){
							imp.cancel(true);
						}
						imp = new AddressBookThreadImp(getActivity());
						// Empty text reloads the current parent level with an empty text filter;
						// isSerch is left as it is.
						if(TextUtils.isEmpty(txt)){
							String strAction=null;
							if(ownerUuid!=null){
								strAction = action
										+ "strMap.ownerUuid="+ownerUuid
										+ "&parentUuid=" + actAndOrgUuid
										+ "&text=" 
										+ "&page.start="+ pageStartSerch * currentPageSize
										+ "&page.limit=" + currentPageSize;
							}else{
							strAction = action
									+ "&parentUuid=" + actAndOrgUuid
									+ "&text=" 
									+ "&page.start="+ pageStartSerch * currentPageSize
									+ "&page.limit=" + currentPageSize;
							}
							imp.setResultCallBack(DepartmentGSFragment.this);
							imp.execute(strAction);
						}else{
						try {
							isClear = false ;
							// Non-empty text switches to search mode and restarts paging at page
							// 0.
							isSerch = true ;
							pageStartSerch = 0 ;
							String strAction=null;
							if(ownerUuid!=null){
								strAction = action
										+ "strMap.ownerUuid="+ownerUuid
										+ "&parentUuid=" 
										+ "&text=" 
										+ URLEncoder.encode(txt,"UTF-8")
										+ "&page.start="+ pageStartSerch
										+ "&page.limit=" + currentPageSize;
							}else{
								strAction = action
										+ "&parentUuid=" 
										+ "&text=" 
										+ URLEncoder.encode(txt,"UTF-8")
										+ "&page.start="+ pageStartSerch
										+ "&page.limit=" + currentPageSize;
							}
							imp.setResultCallBack(DepartmentGSFragment.this);
							imp.execute(strAction);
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
