/*
 * Shows an organisation directory as a drill-down list of departments and people, with a search
 * box and a clear icon. Loads are requested through MActivity.getLocationData with either search
 * text or a parent department id. Results come back as messages to the shared uiHandler, which
 * replaces or extends the list shown by the adapter. mapT works as a stack of visited levels keyed
 * 0..n-1: opening a department or typing pushes an entry, and the clear icon pops one to restore
 * the previous id, search word and title. Inquiry and cacheAddressList fetch on background threads
 * and parse with togetJson, which also writes each row to the DBHelper cache, then post the result
 * as message 1; onCreateView must run first because it creates mapT, the list, the adapter and
 * uiHandler.
 */
package com.lorvinia.mainfun.msg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.dbmanager.DBHelper;
import com.lorvinia.mainfun.detail.PersonalInfoActivity;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.mainfun.msg.adapter.TCActAndOrgAdapter;
import com.lorvinia.modle.ActAndXiHUOrg;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.util.TimeUtile;
import com.lorvinia.view.TCListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCDepartFragment extends Fragment implements TCListView.IXListViewListener {

	//按部门搜索的Layout（搜索框）
	static public RelativeLayout searchView;
	static public EditText search;
	ImageView iv_delete;
	//详细列表
	TCListView   lvContacts;
	
	//页
	public int currentPage=0; //从零开始
	/**
	 * Used to turn a page number into a start offset in onLoadMore.
	 */
	public final int currentPageSize = 200; //每页200条记录
	
	//当前table的UUid
	public String parentUuid = "589A2BED96F34EBD954AE6153E3A1753";
	/**
	 * Search word of the current level, stored with parentUuid and the title in each mapT entry.
	 */
	public String searchName = "";
	public Boolean isDitTimes = false;
	public Boolean isSeaChange = true;

	/**
	 * 下拉刷新的逻辑变量
	 */
	private Handler mHandler;
	/**
	 * When true, the next list delivered as message 1 is appended instead of replacing the current
	 * one; onLoadMore sets it and the click handlers clear it.
	 */
	public Boolean isAddMore = false;
	public Boolean isExit = true;
	Timer tExit = null;
	
	DBHelper dbHelper;
	//页面加载动画提醒
	ProgressDialog progressDialog;
	//默认页（标题）
	public static String titleName = "";
	//最顶层HashMap,key为次序，value为"uuid,搜索词,标题"；
	public static Map<Integer, String> mapT;
	Bundle bundle;
	Intent intent;
	//适配器
	TCActAndOrgAdapter adapter;
	//list值
	List<ActAndXiHUOrg> list ;

	Activity activity;
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	/**
	 * Static, so background threads and MActivity post to the handler made by the most recent
	 * onCreateView; it must exist before any load starts.
	 */
	public static UiHandler uiHandler;
	
	@SuppressLint("HandlerLeak")
	public class UiHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Message 1 carries a parsed list from a load and honours isAddMore; message 4 only
			// swaps the adapter's list and leaves the list field untouched.
			switch (msg.what) {
			case 1:
				List<ActAndXiHUOrg> listChildren = (List<ActAndXiHUOrg>)msg.obj;
				if (listChildren.size()<20) {
					lvContacts.setPullLoadEnable(false);
				}else{
					lvContacts.setPullLoadEnable(false);
				}
				if (isAddMore) {
					list.addAll(listChildren);
				} else {
					// The delivered list itself becomes the field, so a later append adds to that
					// same object.
					list = listChildren;
					isAddMore = false;
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
				
			case 4:
				adapter.setList((List<ActAndXiHUOrg>)msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		uiHandler = new UiHandler();
		titleName = this.getString(R.string.titleTXL);
		mHandler = new Handler();
		View rootView = inflater.inflate(R.layout.activity_contacts_xi_hu, container, false);
		dbHelper = new DBHelper(getActivity());
		searchView = (RelativeLayout)rootView.findViewById(R.id.searchView1);
		search = (EditText)rootView.findViewById(R.id.search);
		// Every text change reloads: non-blank text replaces the top mapT entry and searches with
		// an empty parent id, while blank text pushes a new entry and reloads the children of
		// parentUuid.
		search.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (!s.toString().trim().equals("")) {
					searchName = search.getText().toString();
					// Removing key size-1 drops the newest level; on an empty map the key is -1
					// and nothing is removed.
					mapT.remove(mapT.size()-1);
					if (!searchName.equals("")) {
						mapT.put(mapT.size(), parentUuid+","+searchName+","+titleName);
					}
					
					
					((MActivity)getActivity()).getLocationData(s.toString().trim(),"",uiHandler);
				}else {
					searchName = search.getText().toString();
					mapT.put(mapT.size(), parentUuid+","+searchName+","+titleName);
					((MActivity)getActivity()).getLocationData(s.toString().trim(),parentUuid,uiHandler);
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
		iv_delete = (ImageView)rootView.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (search.getText().toString() != null
						&&!search.getText().toString().equals("")) {
					isSeaChange = false;
					isDitTimes = false;
					isAddMore = false;
					// setText runs the text watcher at once with empty text, so its blank branch
					// has already pushed an entry and started a load before the removal below.
					search.setText("");
					
					//移除最后一层记录
					mapT.remove(mapT.size()-1);
					if ( mapT.size()>0) {
						// Entries split on commas as id, search word, title; for example
						// "A1,,Sales" gives id A1, an empty word and title Sales.
						titleName = mapT.get(mapT.size()-1).split(",")[2];
						searchName = mapT.get(mapT.size()-1).split(",")[1];
						parentUuid =  mapT.get(mapT.size()-1).split(",")[0];
					}else {
						titleName =getString(R.string.titleTXL);
						searchName = "";
					}
					
					// Paging restarts at the first page of the restored level.
					currentPage = 0;
					((MActivity)getActivity()).getLocationData("",parentUuid,uiHandler);
					MActivity.headBar.setTitle(titleName);
					isSeaChange = true;
				}
			}
		});
		// Rebuilt here, so a recreated view starts with an empty level stack.
		mapT = new HashMap<Integer, String>();  
		list = new ArrayList<ActAndXiHUOrg>();
		lvContacts = (TCListView) rootView.findViewById(R.id.lv_Org);
		this.activity = this.getActivity();
		adapter = new TCActAndOrgAdapter(activity);
		lvContacts.setAdapter(adapter);
		((MActivity)getActivity()).getLocationData("",parentUuid,uiHandler);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// The static views are cleared only if they still belong to this fragment's view, so a
		// newer instance that already replaced them keeps its references.
		if (searchView == getView().findViewById(R.id.searchView1)) {
			searchView = null;
		}
		if (search == getView().findViewById(R.id.search)) {
			search = null;
		}
		super.onDestroyView();
	}
	/**
	 * Runs one Inquiry with the current id, word and page, one second later on a Timer thread.
	 */
	private void timerSearch(){
		tExit = new Timer();
		tExit.schedule(new TimerTask(){
			@Override
			public void run() {
				Inquiry(parentUuid,searchName,currentPage,currentPageSize);
			}
		}, 1000);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		intent = new Intent();
		bundle=new Bundle();
		lvContacts.setPullRefreshEnable(false);
		lvContacts.setPullLoadEnable(false);
		lvContacts.setXListViewListener(this);
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isSeaChange = false;
				isAddMore = false;
				isDitTimes = false;
				boolean flag1 = !adapter.getList().get(position)
						.getCmmNodeType().equals("U") ;
				boolean flag2 = !adapter.getList().get(position)
						.getCmmNodeType().equals("0") ;
				
				// A row counts as a department when its node type is neither "U" nor "0"; either
				// of those opens the person details screen with the row's uuid.
				if (flag1&flag2) {//不是人员，则进入该部门
					parentUuid = adapter.getList().get(position).getUuid();
					titleName = adapter.getList().get(position).getCrorgFullName();
					searchName = "";
					currentPage = 0;
					// The pushed entry has an empty search word between the id and the title.
					mapT.put(mapT.size(), adapter.getList().get(position).getUuid()+","+","+titleName);
					((MActivity)getActivity()).getLocationData("",parentUuid,uiHandler);
					search.setText("");
					MActivity.headBar.setTitle(titleName);
				}else {//如果是人员则打开人员详情
					Intent intent = new Intent(getActivity(),PersonalInfoActivity.class);
					intent.putExtra("Uuid", adapter.getList().get(position).getUuid());
					startActivity(intent);
				}
				isSeaChange = true;
			}
		});
	}
	/**
	 * 从服务器查询通讯录
	 */
	public void Inquiry(String uuid,String searchStr,int Page,int pageSize) {
		new Thread(){
			public void run() {
				super.run();
				
				List<ActAndXiHUOrg> list1 = new ArrayList<ActAndXiHUOrg>();
		        TCHttpUtil ht = new TCHttpUtil();
		        // The host activity must be both a TCComActivity and an MActivity, since it
		        // supplies the base URL and the encoder.
		        TCComActivity tcComActivity = (TCComActivity)activity;
				//查询的url地址
		       String urlStr =tcComActivity.getAreaPhoneBookUrl();
					// The query carries the parent id, the trimmed search text, the start offset
					// passed as Page and a fixed limit of 200.
					urlStr +="parentUuid="+uuid+"&text="+searchStr.trim()+"&page.start="+Page+"&page.limit="+200;
					urlStr = ((MActivity)activity).Utf8URLencode(urlStr);
					String requestStr = ht.httpGet(urlStr);
					List<ActAndXiHUOrg> list2 = togetJson(requestStr);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list2;
					// Posting to uiHandler hands the result back to the main thread, where message
					// 1 is handled.
					uiHandler.sendMessage(msg);
					
             }
		}.start();
	}
	/**
	 *缓存处理流程
	 */
	public void cacheAddressList(String uuid,String searchStr,int Page) {
		new Thread(){
			public void run() {
				super.run();
				
				List<ActAndXiHUOrg> list1 = new ArrayList<ActAndXiHUOrg>();
		        TCHttpUtil ht = new TCHttpUtil();
		        TCComActivity tcComActivity = (TCComActivity)activity;
		        // Without an attached activity the thread ends without sending anything.
		        if (tcComActivity != null) {
				//查询的url地址
		       String urlStr =tcComActivity.getAreaPhoneBookUrl();
					urlStr +="parentUuid="+uuid+"&text="+searchStr.trim()+"&page.start="+Page+"&page.limit="+200;
					urlStr = ((MActivity)activity).Utf8URLencode(urlStr);
					
					//查询缓存的更新日期
					String sTime = "";
					// An empty uuid falls back to the current parentUuid for the cache lookup.
					if (uuid.equals("")) {
						sTime = dbHelper.getAddTime(parentUuid);
					} else {
						sTime = dbHelper.getAddTime(uuid);
					}
					// No stored time means this department was never cached, so it is fetched and
					// togetJson stores the rows.
					if (sTime.equals("")) {//如果该部门缓存没有则插入数据
						String requestStr = ht.httpGet(urlStr);
						List<ActAndXiHUOrg> list2 = togetJson(requestStr);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = list2;
						uiHandler.sendMessage(msg);
					}else {//如果有则根据uuid和表名查询数据
						// When getTimeDiffer returns true, the cached rows are dropped with isDel
						// and refetched only if that returns true; otherwise nothing is posted and
						// the list keeps its old content.
						if (TimeUtile.getTimeDiffer(sTime)) {//缓存已过期，重新获取数据
							boolean isC = dbHelper.isDel(uuid.equals("") ? parentUuid : uuid,"UserDepartment");
							if (isC) {
								String requestStr = ht.httpGet(urlStr);
								List<ActAndXiHUOrg> list2 = togetJson(requestStr);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = list2;
								uiHandler.sendMessage(msg);
							}
						} else {//缓存未过期，去数据库找
							
							List<ActAndXiHUOrg> list =new ArrayList<ActAndXiHUOrg>();
							// Cached rows are matched on cractCrorgUuid, which togetJson fills
							// from the response or from parentUuid.
							String sql = "select * from UserDepartment where cractCrorgUuid=?";
							String[] sel = {uuid.equals("") ? parentUuid : uuid};
							list =dbHelper .getActAndOrgList(sel,sql);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = list;
							uiHandler.sendMessage(msg);
						}
					}
		        }
					
             }
		}.start();
	}
	

	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		// After two seconds on the main thread the next page is requested; for example, moving to
		// page 2 asks for start 2 × 200 = 400.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				int pNo = currentPage * currentPageSize;
				Inquiry(parentUuid, searchName,pNo,currentPageSize);
				// Setting this after starting the thread is enough, because the reply is a message
				// on this same main-thread queue and cannot be handled before this runnable
				// returns.
				isAddMore = true;
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("\ufffd\u0578\ufffd");
	}
	
	/**
	 * 解析通讯录json并写入缓存
	 * @param strJson2
	 * @return
	 */
	public List<ActAndXiHUOrg> togetJson(String strJson2) {
		List<ActAndXiHUOrg> list = new ArrayList<ActAndXiHUOrg>();
		try{
			// The response must be a JSON array; any parse error, including a missing required
			// key, ends the loop and returns the rows built so far, which are already in the
			// cache.
			JSONArray jList = new JSONArray(strJson2);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				
				//输出 
				ActAndXiHUOrg model = new ActAndXiHUOrg();
				if (jObj.has("cractName")) {
					model.setCractName(jObj.getString("cractName"));
				}
				// cmmNodeType and uuid are read with getString, so every object needs them; a
				// person ("U") also needs cractPost, cractVirtualNum and cractMobile, and any
				// other node needs crorgFullName and crorgLevelCode.
				model.setCmmNodeType(jObj.getString("cmmNodeType"));
				if (jObj.getString("cmmNodeType") .equals("U")){
					model.setCractFullName(jObj.getString("cractPost"));
					model.setCractVirtualNum(jObj.getString("cractVirtualNum"));
					model.setCractMobile(jObj.getString("cractMobile"));
				}else {
					
					model.setCrorgFullName(jObj.getString("crorgFullName"));
					model.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
				}
				
				if (jObj.has("cractEmail")) {
					model.setCractEmail(jObj.getString("cractEmail"));
				}
				// When present, crorgNum overwrites the virtual number set above.
				if (jObj.has("crorgNum")) {
					model.setCractVirtualNum(jObj.getString("crorgNum"));
				}
				//部门
				if (jObj.has("cractdepartment")) {
					model.setCractdepartment(jObj.getString("cractdepartment"));
				}
				if (jObj.has("cractCode")) {
					model.setCractCode(jObj.getString("cractCode"));
				}
				if (jObj.has("cractCrorgUuid")) {
					// A missing parent id, or the literal text "null", falls back to parentUuid as
					// it is when parsing runs, which is the key cached lookups query by.
					model.setCractCrorgUuid(jObj.getString("cractCrorgUuid").equals("null") ? parentUuid : jObj.getString("cractCrorgUuid"));
				}else {
					model.setCractCrorgUuid(parentUuid);
				}
				model.setUuid(jObj.getString("uuid"));
				model.setCmmNodeType(jObj.getString("cmmNodeType"));
				model.setAddTime(TimeUtile.getDate("yyyy-MM-dd hh-mm-ss"));
				list.add(model);
				// Each row is inserted as soon as it is parsed, carrying the add time from
				// TimeUtile.getDate.
				dbHelper.insertUserDepartment(model, "UserDepartment");
			}
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		
		return list;
	}
}
