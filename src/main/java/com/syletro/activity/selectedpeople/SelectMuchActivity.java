/*
 * Hosts a paged picker over an organisation tree and returns the chosen units and people to a
 * JavaScript callback. onCreate reads the launch bundle, then updateContactsAndPeo fetches one
 * page of children on a worker thread and posts it to the active UiHandler. The handler replaces
 * or appends the list shown by SelMuchAdapter. Tapping a row descends into it, pushing the current
 * parent and page onto two parallel stacks that the back button pops. Selections live in the
 * static orgMapAct shared with the adapter, and the confirm button turns them into a URL-encoded
 * JSON string passed to the function named by jsname.
 */
package com.syletro.activity.selectedpeople;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.example.syletro_mobile_yh.R;
import com.syletro.analysisjson.OrgAndActList;
import com.syletro.core.CommActivity;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.ListUtil;
import com.syletro.view.HeadBar;
import com.syletro.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectMuchActivity extends CommActivity implements View.OnClickListener,XListView.IXListViewListener{
	Button btn_selected;
	// 定义头部栏对象
	public HeadBar headBar;
	// 定义联系人列表
	XListView lvContacts;
	// 联系人数据集合
	List<OrgAndAct> list;
	// 定义联系人适配器
	SelMuchAdapter adapter;
	//定义跳转界面过来的参数
	public String jsname;
	public String orgId;
	public String selectpart = "";
	/**
	 * Only "check" means multi-select; any other value, including this default, is single-select.
	 */
	public String selecttype = "false";
	public String callbackparem;
	// 定义接受线程传出UI数据的Handler
	public static UiHandler uiHandler;
	UiHandler ownHandler;
	public class UiHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Drops messages meant for an instance that a newer one has replaced, or that
			// onDestroy has detached by nulling the pointer.
			if(uiHandler!=this) return;
			switch(msg.what){
			case 1:
				list = (List<OrgAndAct>)msg.obj;
				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;
			case 2:
				List<OrgAndAct> nlist = (List<OrgAndAct>) msg.obj;
				// Pages are requested with a limit of 20, so fewer than 20 rows means the last
				// page and pull-to-load is switched off.
				if (nlist.size()<20) {
					lvContacts.setPullLoadEnable(false);
				}else {
					lvContacts.setPullLoadEnable(true);
				}
				// Load-more appends to the current list. A fresh load first saves the current list
				// in listUitil, where the back button reads it, then swaps in the new page.
				if (isloadmore) {
					list.addAll(nlist);
				}else {
					listUitil.addList(list);
					list = nlist;
				}
				adapter.setList(list);
				lvContacts.setAdapter(adapter);
				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;
			default:
				break;
			}
		}
	}
	// 等待数据
	ProgressDialog pro;
	//数据层
	public static Activity activity;
	ImageView iv_delete;
	String UserID="";
	String UserName="";
	String typeSelect="";
	String strWjkUuId="";
	String wjkUrl="";
	private ListUtil listUitil;
	public static Map<Integer, String> MapAct;
	/**
	 * Selected items keyed by uuid; insertion order is kept, so the callback lists them in the
	 * order they were first chosen. It is static so the adapter and the dialog can reach it, and
	 * onCreate recreates it.
	 */
	public static LinkedHashMap<String, OrgAndAct> orgMapAct;
	OrgAndActList orgAndActList;
	int currentPage=0;
	boolean isloadmore=false;
	Handler mhandler;
	String parentUuid="";
	/**
	 * Parallel stacks: each descent pushes the parent uuid and page being left, and Back pops both
	 * together.
	 */
	private final LinkedList<String> uuidStack = new LinkedList<String>();
	private final LinkedList<Integer> pageStack = new LinkedList<Integer>();
	public static String Puuid="";
	public static String Pname = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
		
	    listUitil = new ListUtil();
		Log.i("C", "msg");
		orgAndActList=new OrgAndActList();
		mhandler= new Handler();
		//数据层赋值
		Intent intent=getIntent();
	    if(intent!=null&&intent.getBundleExtra("id")!=null){
	    	Bundle bundle=intent.getBundleExtra("id");
			if(bundle!=null){
				jsname=bundle.getString("jsname");
				orgId=bundle.getString("orgId");
				selecttype=bundle.getString("selecttype")==null?"false":bundle.getString("selecttype");
				callbackparem = bundle.getString("callbackparem");
				// Without a selectpart entry the mode becomes "false", which the adapter treats as
				// allowing both kinds.
				selectpart=bundle.getString("selectpart")==null?"false":bundle.getString("selectpart");
				wjkUrl=bundle.getString("submitUrl")==null?"":bundle.getString("submitUrl");
				
			}
	    }
	    Log.i("TEST","selecttype________"+selecttype);
		pro = new ProgressDialog(this);
		pro = ProgressDialog.show(this, "", "正在加载数据，请稍后...");
			
		// Makes this instance the message target before the first fetch starts.
		uiHandler = ownHandler = new UiHandler();
		iv_delete=(ImageView)findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		headBar=(HeadBar) findViewById(R.id.HeadBra);
		headBar.setTitle("提交选人");//title
		headBar.setWidgetClickListener(this);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		headBar.getImgRight().setBackgroundResource(R.drawable.tool_ic_open_press);
		headBar.getImgRight().setOnClickListener(this);//已选择人员的按钮
		
		// 通过id获取控件绑定
		lvContacts = (XListView)findViewById(R.id.lv_Org);
		lvContacts.setXListViewListener(this);
		
		headBar.getBtnBack().setOnClickListener(this);
		//数据层
		orgMapAct=new LinkedHashMap<String, OrgAndAct>();
		MapAct=new HashMap<Integer, String>();
		if(selectpart.equals("onlyWjk")){
			lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// Two-step pick in "onlyWjk": the first tap stores the row's org uuid and
						// loads its children. Once that is set, any later tap sends the tapped
						// row's org uuid to the callback and closes the screen.
						if (!strWjkUuId.equals("")) {
							OrgAndAct model = list.get(position);
							// jsname must be a dotted identifier such as "app.onPick", so it can
							// only name a function; any other value skips the call, but the screen
							// still closes.
							if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
								_WEBVIEW.loadUrl("javascript:" + jsname + "('"
										+ jsString(model.getCrorgUuid()) + "')");
							}
							finish();
							return;
						}
						currentPage=0;
		        		isloadmore=false;
						strWjkUuId=list.get(position).getCrorgUuid();
						updateContactsAndPeo(list.get(position).getCrorgUuid(), currentPage);
				}
	        });
		}else{
			lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.i("TEST","进入下一界面");
					OrgAndAct model = list.get(position);
					// Only rows with an org uuid can be entered, and only then is the current
					// level saved, which keeps the stacks in step with real descents.
					if(model.getCrorgUuid() != null) { uuidStack.push(parentUuid); pageStack.push(currentPage); }
	        		currentPage=0;
	        		isloadmore=false;
					if(model.getCrorgUuid() != null) {
						parentUuid=model.getCrorgUuid();
						updateContactsAndPeo(parentUuid, currentPage);
					}
				}
	        	});
		}
		
		btn_selected=(Button)findViewById(R.id.btn_selected);
		currentPage=0;
		isloadmore=false;
		btn_selected.setOnClickListener(this);//选人的确定按钮
		adapter=new SelMuchAdapter(this);
		parentUuid=orgId;
		updateContactsAndPeo(parentUuid, currentPage);
	}//end oncreate
	
	public void updateContactsAndPeo(final String uuid, final int begin){
		new Thread(){
			@Override
			public void run() {
				String urlStr = getAreaPhoneBookUrl();
				if(uuid != null && !uuid.equals("")){			
					// Pages are zero-based with 20 rows each: begin 2 asks for page.start=40 and
					// page.limit=20. With no uuid the base URL is used unchanged.
					urlStr += "parentUuid=" + uuid + "&page.start="+begin*20+"&page.limit=20";
				}
				
				urlStr = Utf8URLencode(urlStr);
					
				Message msg = new Message();
				msg.what = 2;
				msg.obj = orgAndActList.getListOrgAndAct(urlStr);
				// Reads the static pointer once, so a null set by onDestroy between the check and
				// the send cannot be hit.
				UiHandler h = uiHandler;
				if(h!=null) h.sendMessage(msg);
			};

		}.start();
	}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_selected://选人后的确定按钮
				 // Nothing happens when no item is selected.
				 if(orgMapAct.size() > 0){
					 String info = "";
					 for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {  
					      OrgAndAct orgAndAct = entry.getValue();
							// Non-"U" nodes are sent as "Unit" with uuid and cractFullName. "U"
							// nodes are sent as "person" with crorgFullName, and in the YUHANGCODE
							// area with cractCode instead of uuid.
							if(!(orgAndAct.getCmmNodeType().equals("U"))){
								typeSelect = "Unit";
								UserID = orgAndAct.getUuid();
							    UserName=orgAndAct.getCractFullName();
							}else{
								typeSelect = "person";
								if(getAreaCode() == YUHANGCODE){
									UserID = orgAndAct.getCractCode();
								}else{
									UserID = orgAndAct.getUuid();
								}
							    UserName=orgAndAct.getCrorgFullName();
							}
							if(info.equals("")){
								  info += "{\"type\":\""+typeSelect+"\",\"UserID\":\""+jsonEsc(UserID)+"\",\"Name\":\""+jsonEsc(UserName)+"\"}";
							}else{
								info +=",{\"type\":\""+typeSelect+"\",\"UserID\":\""+jsonEsc(UserID)+"\",\"Name\":\""+jsonEsc(UserName)+"\"}";
							}
					  }  
					 // With one unit the result is
					 // {"count":"1","message":"true","results":[{"type":"Unit","UserID":"…","Name":"…"}]};
					 // count is a string.
					 String res = "{\"count\":\""+orgMapAct.size()+"\",\"message\":\"true\",\"results\":["+info+"]}";
					    try {
							// URL-encoding turns quotes and apostrophes into %XX sequences and
							// spaces into "+", so the payload fits inside the single-quoted JS
							// argument; the receiving side has to decode it.
							res = URLEncoder.encode(res,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					  if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
						  // YUHANGCODE callbacks take only the payload; the others get
						  // callbackparem first, escaped by jsString.
						  if(getAreaCode() == YUHANGCODE){
							  _WEBVIEW.loadUrl("javascript:" + jsname + "('"+res+"')");
						  }else{
							  _WEBVIEW.loadUrl("javascript:" + jsname + "('"+jsString(callbackparem)+"','"+res+"')");  
						  }  
					  }
					  Log.d("debugJson", jsname+"__"+res);
					  orgMapAct.clear();
					  finish();
				 }
				break;
			case R.id.Btn_Back ://左边的返回按钮
				// A saved list means there is a level to return to. The rows are replaced in
				// place, so the adapter keeps the same list object, and the stacks give back the
				// parent and page. Otherwise the selection is cleared and the screen closes.
				List<OrgAndAct> list01=listUitil.getList();
				if(list01 != null){
					list.clear();
					if(!uuidStack.isEmpty()){
						parentUuid=uuidStack.pop();
						currentPage=pageStack.pop();
					}
							list.addAll(list01);
							adapter.notifyDataSetChanged();
				}else{
					orgMapAct.clear();
					finish();
				}
				break;
			case R.id.ib_right://已选定人员列表按钮
				DialogUtil util = new DialogUtil(this, orgMapAct);
				util.setCanceledOnTouchOutside(true);  //点击外面区域会让dialog消失
				util.submittheCandidates(this,adapter);
			break;
			
			}
		}
		
		private static String jsString(String value) {
			String s = String.valueOf(value);
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
						|| c == '-' || c == '_' || c == '.') {
					sb.append(c);
				} else {
					sb.append(String.format("\\u%04x", (int) c));
				}
			}
			return sb.toString();
		}
		
		private static String jsonEsc(String value) {
			String s = String.valueOf(value);
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
		
		private void onLoad(){
			lvContacts.stopRefresh();
			lvContacts.stopLoadMore();
			lvContacts.setRefreshTime("刚刚");
			}

		@Override
		public void onRefresh() {
			
			
		}

		@Override
		public void onLoadMore() {
			// After a 2-second delay on the UI thread, fetches the next page and marks the load as
			// an append, so UiHandler adds the rows instead of replacing them.
			mhandler.postDelayed(new Runnable(){
				@Override
				public void run(){
					currentPage++;
					updateContactsAndPeo(parentUuid, currentPage);
					isloadmore=true;
					onLoad();
				}
				
			},2000);
			
		}

		@Override
		protected void onDestroy() {
			// Drops queued messages, then clears the static pointer only if it still refers to
			// this instance, since a newer instance may already have replaced it.
			ownHandler.removeCallbacksAndMessages(null);
			if(uiHandler==ownHandler) uiHandler = null;
			if(pro!=null) pro.dismiss();
			super.onDestroy();
		}
	
}
