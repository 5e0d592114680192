/*
 * Shows an organisation and contact directory as a paged, pull-to-load list with a search box and
 * drill-down navigation. Typing, clearing the search and tapping rows all update shared state
 * (parentUuid, searchName, titleName, currentPage) and a breadcrumb map, mapT, then call Inquiry.
 * Inquiry fetches one page over HTTP on a background thread, and togetJson parses it into
 * ActAndOrg rows. The rows come back to the main thread through the static uiHandler, which
 * replaces or appends the list depending on isAddMore. uiHandler must exist, which it does once
 * onActivityCreated has run, before any Inquiry result arrives.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.phone.gs.activity.MainfGSActivity;
import com.syletro.phone.yw.activity.ActAndOrgActivity;
import com.syletro.phone.yw.activity.DetailedYWActivity;
import com.syletro.phone.yw.adapter.ActAndOrgYWAdapter;
import com.syletro.phone.yw.model.ActAndOrg;
import com.syletro.util.HttpUtil;
import com.syletro.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentYWFragment extends Fragment implements XListView.IXListViewListener{
	
	private Handler mHandler;
	/**
	 * Static header title; it is also the third field of each mapT entry, so clearing a search can
	 * restore the title of the level below it.
	 */
	public static String titleName = "组织通讯录";
	
	//组织通讯录
	XListView lvContacts;
	List<ActAndOrg> list;
	ActAndOrgYWAdapter adapter;
	Intent intent;
	Bundle bl;
	Activity activity;
	
	//标记当前页数
	public int currentPage = 0;
	//标记每页的显示数目
	public final int currentPageSize = 20;
	/**
	 * Set to true just before a contact row opens its detail screen.
	 */
	public static boolean flag = false;
	Date d1;
	Date d2;//定义时间类型
	
	long diffTime;
	//标记选择 当前的父节点
	public String parentUuid = "";
	//标记当前的ownerUuid
	public String ownerUuid = "";
	//输入框
	public static EditText search;
	//查询记录
	public String searchName = "";
	//显示进度条
	ProgressDialog progressDialog;
	//存储最上面栏里 点击的组织/联系人的UUID
	public static Map<Integer, String> mapT;
	/**
	 * Static so that the anonymous request thread can reach it by class name; each new instance
	 * replaces the previous handler.
	 */
	public static UiHandler uiHandler;

	//删除选择框的正文内容
	ImageView iv_delete;
	//搜索消抖动
	public Boolean isDitTimes = false;
	//允许进入请求
	public Boolean isSeaChange = true;
	//区分 下拉更多 和点击其他控件
	public Boolean isAddMore = false;
	//判断是否可以允许
	public Boolean isExit = true;
	String nextTime = "";  // 下一个用户输入关键字的时间 
	/**
	 * Pending debounce timer for typed searches; timerSearch cancels it before scheduling a new
	 * one.
	 */
	Timer tExit = null;
	
	public static InputMethodManager inputMethodManager;
	public static RelativeLayout searchView;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		inputMethodManager = (InputMethodManager)inflater.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		mHandler = new Handler();
		View view = inflater.inflate(R.layout.activity_contacts_yiwu, container,
				false);
		searchView= (RelativeLayout) view.findViewById(R.id.searchView1);
		//查询框
		search = (EditText) view.findViewById(R.id.search);
		// Read once when the view is built; while non-null, Inquiry sends it as strMap.ownerUuid.
		ownerUuid = MainfGSActivity.ownerUuid;
		//搜索框内容改变
		search.addTextChangedListener(new TextWatcher() {
			@SuppressLint("SimpleDateFormat")
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//是否是文本输入框发生改变
				if (isSeaChange && searchView.getVisibility()==View.VISIBLE) {
					//是否是初始化
					if (!searchName.equals("")) {
						searchName=search.getText().toString();
						//清除原有记录条件
						mapT.remove(mapT.size()-1);
						//解决搜索框的 backStask的问题
						if (!searchName.equals("")) {
							mapT.put(mapT.size(),parentUuid+","+searchName+","+titleName);
						}
						
					}else {
						searchName=search.getText().toString();
						mapT.put(mapT.size(),parentUuid+","+searchName+","+titleName);
					}
					//延迟查询
					timerSearch();
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Acts only when there is text to clear; it pops the search entry and returns to
				// the level stored beneath it.
				if (search.getText().toString()!=null&&!search.getText().toString().equals("")) {
					isSeaChange=false;
					isDitTimes = false;
					isAddMore = false;
					search.setText("");
					//清除原有记录条件
					mapT.remove(mapT.size()-1);
					//返回上一个记录
					if(mapT.size()>0){
						// Splitting with limit 3 keeps commas inside the title and keeps an empty
						// middle field: "a,,Dept A" gives parent "a", search "" and title "Dept
						// A".
						titleName = mapT.get(mapT.size()-1).split(",", 3)[2];
						searchName = mapT.get(mapT.size()-1).split(",", 3)[1];
						parentUuid = mapT.get(mapT.size()-1).split(",", 3)[0];
					}else {
						titleName = "通讯录";
						searchName = "";
						parentUuid = "";
					}
					
					// A changed query always restarts at offset 0, so the handler replaces the
					// list rather than appending.
					currentPage = 0;
					Inquiry(parentUuid, searchName,currentPage, currentPageSize);
					
					ActAndOrgActivity.headBar.setTitle(titleName);
					isSeaChange = true;
				}
			}
		});
		
		//存储激活下级的UUID
		mapT = new HashMap<Integer, String>();
		
		//初始化
		list = new ArrayList<ActAndOrg>();
		lvContacts = (XListView) view.findViewById(R.id.lv_Org);
		
		activity = getActivity();
		
		// 设置点击事件
		ActAndOrgActivity.headBar.getImgRight().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// When itemSelected is 0 the head-bar icon toggles the search bar of
				// ContactsActYWFragment; otherwise it toggles this fragment's bar. Showing a bar
				// also focuses its field and forces the keyboard open.
				if (ActAndOrgActivity.itemSelected == 0) {
					if (ContactsActYWFragment.searchView.getVisibility()==View.GONE) {
						ContactsActYWFragment.searchView.setVisibility(View.VISIBLE);
						ContactsActYWFragment.search.requestFocus();
						// 显示软键盘方法
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
				                 InputMethodManager.HIDE_IMPLICIT_ONLY); 
					}else{
						ContactsActYWFragment.searchView.setVisibility(View.GONE);
						ContactsActYWFragment.searchView.setVisibility(View.GONE);
						// 隐藏软键盘,如果软键盘显示则隐藏，反之则显示  
						inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,  
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}else {
					if (searchView.getVisibility()==View.GONE) {
						searchView.setVisibility(View.VISIBLE);
						search.requestFocus();
						// 显示软键盘方法
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
								InputMethodManager.HIDE_IMPLICIT_ONLY); 
					}else{
						searchView.setVisibility(View.GONE);
						searchView.setVisibility(View.GONE);
						// 隐藏软键盘,如果软键盘显示则隐藏，反之则显示  
						inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,  
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏
				inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,  
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		return view;
	}

	
	/**
	 * Each keystroke restarts a 1000 ms timer, so a burst of typing sends one request with the
	 * last searchName. The TimerTask runs on the Timer thread, and the fields are read when it
	 * fires. For GONGSHUCODE the search covers the whole tree (empty parent); other areas search
	 * under the current parentUuid.
	 */
	private void timerSearch() {
			//延迟执行1s
			 if (tExit != null) {
				 tExit.cancel();
			 }
			 tExit = new Timer();
			 tExit.schedule(new TimerTask() {
		            @Override
		            public void run() {
		            			int type = ((CommActivity) DepartmentYWFragment.this.activity).getAreaCode();
		            			currentPage = 0;
		            			if (type ==CommActivity.GONGSHUCODE) {
		            				Inquiry("", searchName,currentPage, currentPageSize);
			            		}else {
			            			Inquiry(parentUuid, searchName,currentPage, currentPageSize);
								}
		            }
		         }, 1000);
	}

	//页面加载后
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 //用来实例跳转到其他activity
		 intent = new Intent();
		 bl = new Bundle();
		 
		 // The adapter needs the activity captured in onCreateView, which has run by the time this
		 // method is called.
		 adapter = new ActAndOrgYWAdapter(activity);
		 lvContacts.setAdapter(adapter);
		 
		// 设置允许进行上拉、下拉操作
		lvContacts.setPullRefreshEnable(true);
		lvContacts.setPullLoadEnable(true);
		//设置监听
		lvContacts.setXListViewListener(this);
		
		// A row whose cmmNodeType is not "U" is an organisation: it becomes the new parent, its
		// entry "uuid,,name" is pushed onto mapT and its children load from offset 0. A "U" row is
		// a contact and opens DetailedYWActivity with its uuid.
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				isSeaChange = false;
				isAddMore = false;
				isDitTimes = false;
				
					if (!list.get(position).getCmmNodeType().equals("U")) {
						//显示当前的uuid
						parentUuid = list.get(position).getUuid();
						//点击后显示对应的父节点名
						titleName = list.get(position).getCrorgFullName();
						// 置为空
						searchName = "";
						currentPage = 0;
						//存储当前点击的UUID
						mapT.put(mapT.size(), (list.get(position).getUuid())+","+","+titleName);
						if (ownerUuid !=null) {
							Inquiry(parentUuid, searchName, currentPage,currentPageSize);
						}else {
							Inquiry(parentUuid, searchName, currentPage,currentPageSize);
						}
						
						//查询名称置空
						search.setText("");	
						ActAndOrgActivity.headBar.setTitle(titleName);	
					}else {
						//从组织 进入详情时 联系人时，即使接口重复了 也不需要 再执行一遍
						flag = true;
						Intent intent = new Intent();
						intent.setClass(getActivity(), DetailedYWActivity.class);
						intent.putExtra("Uuid", list.get(position).getUuid());
						startActivity(intent);
					}
					// Watching the search box resumes only after the programmatic setText("")
					// above has run.
					isSeaChange = true;
				}
		});
		
		uiHandler = new UiHandler();
		// First load: the root level (empty parentUuid) with no search text.
		if (list.size()<=0) {
			Inquiry(parentUuid, searchName, currentPage,currentPageSize);
		}
	}
	@SuppressLint("HandlerLeak") 
	public class UiHandler extends Handler{

	    	@Override  
	    	public void dispatchMessage(Message msg) {
	    		super.dispatchMessage(msg);
	    		// what 1 is the only message Inquiry sends. A page of fewer than 20 rows is
	    		// treated as the last one, so pull-up loading is disabled (7 rows disables it, 20
	    		// keeps it on).
	    		switch (msg.what) {
				case 1:
					
				List<ActAndOrg> listChildren = (List<ActAndOrg>) msg.obj;
				if (listChildren.size()<20) {
					lvContacts.setPullLoadEnable(false);
				}else {
					lvContacts.setPullLoadEnable(true);
				}
				
				if (!isAddMore) {
					// The field is replaced with the received list object, so row clicks index the
					// same list the adapter shows.
					list = listChildren;
					isAddMore = false;
				}else {
					list.addAll(listChildren);
					// The flag is cleared in both branches, so later results replace the list
					// unless onLoadMore sets the flag again.
					isAddMore = false;
				}
				
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
				if (progressDialog !=null) {
					progressDialog.dismiss();
				}
				
				break;
			}
		}
	}
	
	
	//异步请求信息
	public void Inquiry(final String uuid, final String text,final int pagerNo, final int pageSize) {
		new Thread() {
			@Override
				public void run() {
					super.run();
					// The request runs off the main thread; only the parsed list is handed to the
					// UI through uiHandler.
					List<ActAndOrg> list = new ArrayList<ActAndOrg>();
					//调用http请求工具方法
					HttpUtil ht = new HttpUtil();
					//获取对应 的请求接口
					String urlStr = ((CommActivity) DepartmentYWFragment.this.activity).getAreaPhoneBookUrl();
						
					// pagerNo is sent unchanged as page.start: 0 for a new query, or a row offset
					// from onLoadMore. The limit in the URL is always 20.
					if (ownerUuid !=null) {
						urlStr = urlStr+ "strMap.ownerUuid=" +ownerUuid +
						"&parentUuid=" +uuid+ "&text=" +text.trim()
						+"&page.start=" +pagerNo+"&page.limit=20";
					}else {
						urlStr = urlStr+ "parentUuid=" +uuid+ "&text=" +text.trim()
						+"&page.start=" +pagerNo+"&page.limit=20";
					}
					
					
					int type = ((CommActivity) DepartmentYWFragment.this.activity).getAreaCode();
					//根据区域来进行区分字段查询
					CommActivity activity = (CommActivity) DepartmentYWFragment.this.activity;
					// Only JIANGGANCODE adds a cractNature filter; other area codes send no extra
					// field.
					switch (type) {
					case CommActivity.JIANGGANCODE://高校
						urlStr = urlStr + "&strMap.cractNature=1,2";
						break;
					}
					// Besides CommActivity, the host must be an ActAndOrgActivity, because it
					// supplies the URL encoding.
					urlStr = ((ActAndOrgActivity) DepartmentYWFragment.this.activity).Utf8URLencode(urlStr);
					//获取链接返回的字符串
					String request = ht.httpGet(urlStr);
					list = togetJson(request);
					//调用handler返回
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					// uiHandler was created on the main thread in onActivityCreated, so
					// dispatchMessage runs there and can touch the list view.
					DepartmentYWFragment.uiHandler.sendMessage(msg);
					
					return;
				}
		
		}.start();
	}


	public void onRefresh() {
	}

	/**
	 * After a 2000 ms delay on the main thread, the page counter becomes a row offset: page 1
	 * starts at 20 and page 2 at 40. isAddMore makes the handler append the next result, and
	 * onLoad stops the footer animation right away.
	 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				currentPage++;
				int pNo = currentPage * 20;
				Inquiry(parentUuid,searchName,pNo,20);
				isAddMore = true;
				onLoad();
			}
		}, 2000);
	}
	

	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		// Sets the label that XListView shows as the last refresh time.
		lvContacts.setRefreshTime("刚刚");
	}
	
	//解析返回的json数组
			public List<ActAndOrg> togetJson(String strJson) {
				//初始化对象
				List<ActAndOrg> list = new ArrayList<ActAndOrg>();
				try {
			    	//开始解析josn数组
					JSONArray jList = new JSONArray(strJson);
					for (int i = 0; i < jList.length(); i++) {
						JSONObject jObj = jList.getJSONObject(i);
						ActAndOrg model = new ActAndOrg();
						if (jObj.getString("cmmNodeType").equals("U")) {
							
								model.setCractFullName(jObj.getString("cractName"));
								model.setCractVirtualNum(jObj.getString("cractVirtualNum"));
								model.setCractMobile(jObj.getString("cractMobile"));
								if (jObj.has("crorgNum")) {
									model.setCractVirtualNum(jObj.getString("crorgNum"));
								}
							
						}else {
							model.setCrorgFullName(jObj.getString("crorgShortName"));
							model.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
						}
						model.setUuid(jObj.getString("uuid"));
						model.setCmmNodeType(jObj.getString("cmmNodeType"));
						
						list.add(model);
					}
					
					return list;
				} catch (Exception e) {
					// Any exception while parsing, such as bad JSON or a missing key, is printed,
					// and the rows read before it are returned, possibly none.
					System.out.println(e.getMessage());
				}
				return list;
			}
	
}
