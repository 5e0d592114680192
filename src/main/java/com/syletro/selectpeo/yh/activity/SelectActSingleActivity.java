/*
 * Single-select screen that follows the same flow as the multi-select one: onCreate reads the
 * callback name, start level code and content type from the "id" bundle, a background thread loads
 * units or units and people, and the static uiHandler shows the result. Selections are read from
 * the static orgMapAct. Submit builds the JSON result, calls the JavaScript function through
 * CommActivity._WEBVIEW, resets orgMapAct, Puuid and Pname, and finishes. Back walks up the path
 * held in MapAct.
 */
package com.syletro.selectpeo.yh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.selectpeo.yh.adapter.SelectSingleAdapter;
import com.syletro.view.HeadBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SelectActSingleActivity extends CommActivity implements View.OnClickListener {
	String levelcode;
	String types;
	SelectSingleAdapter adapter;
	
	Button btn_selected;
	ImageView iv_delete;
 
	List<OrgAndAct> list; 
	String jsname;
	String wfrouteid;
	String wfrouteunid;
	
	//先暂定为只有部门，这边一个参数是如果有人分上以后，回传的类型为人员，这里放的是用户code
	//如果是部门，则为空
	String UserID="";
	String UserName="";
	String typeSelect="";
	
	DateBaseHelper dateBaseHelper ;
 	
	public  static UiHandler uiHandler;
	UiHandler ownHandler;
	ProgressDialog pro;
	
	/**已选择的组织集合 **/
	public static Map<String,OrgAndAct> orgMapAct;
	
	//专门为单选界面打造的编号
	public static String Puuid ="" ;
	/**
	 * Puuid and Pname are static and onCreate never resets them, so they outlive an instance until
	 * submit clears them; leaving through Back keeps them.
	 */
	public static String Pname = "";
	
	/**
	 * Depth-keyed path from 0; Back relies on the keys being consecutive so that size()-1 is the
	 * deepest level.
	 */
	public static Map<Integer,String> MapAct;
	
	 ListView lvContacts;
	 
	 Boolean isLastRow = false;
	 
	 
	 public static String selectContentType = "onlyUnit";
	 
	 //这边是递归调用的时候，组织编号，如果为0000则代表最顶级节点
	 String levelcode1="0000";
	 
	 public HeadBar headBar;
	
   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
		
		Intent intent = getIntent();
		dateBaseHelper = new DateBaseHelper();
		if(intent!=null){
			if(intent.getBundleExtra("id")!=null){
				Bundle bundle = intent.getBundleExtra("id");
				if(bundle!=null){
					jsname = bundle.getString("jsname");
					// levelcode1 is an instance field here, so each instance starts from "0000"
					// unless the bundle sets it.
					levelcode1 = bundle.getString("levelcode");
					selectContentType = bundle.getString("selectContentType", "onlyUnit");
				}
			}
		}
	    
		 new ProgressDialog(SelectActSingleActivity.this);
	 // pro stays up until the first list arrives or onDestroy runs.
	 pro = ProgressDialog.show(SelectActSingleActivity.this, "", "正在加载数据，请稍后...");
	
	    
	     // Created on the main thread so loader results run there; the static copy lets the loader
	     // threads reach the current instance.
	     uiHandler=ownHandler=new UiHandler();
		
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		
		headBar = (HeadBar)findViewById(R.id.HeadBra);
		
		headBar.setTitle("选人提交");
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.GONE);
		headBar.setWidgetClickListener(this);
		
		//用于接收已选的组织
		orgMapAct = new HashMap<String,OrgAndAct>();
		// Recreated on each onCreate, discarding selections and path from an earlier instance.
		MapAct = new HashMap<Integer,String>();
		
		lvContacts  = (ListView) findViewById(R.id.lv_Org);
		  
	 
		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);
		 
		 
			
		
		  adapter = new SelectSingleAdapter(this);
		  
			/** 初始化第一级数据 */
			if(selectContentType.equals("onlyUnit")){
				updateDepartment(levelcode1);
			}else{
				updateDepartmentAndPeo(levelcode1);
			}
		 
	}
	
	 
	/** 查询下属以及本身组织内容 */
	public void updateDepartment(final String crorgLevelCode) {
		 
		new Thread() {
			public void run() {
				 
				super.run();
			 
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepart(crorgLevelCode);
				// The static is read once, so a result arriving after onDestroy is dropped.
				UiHandler h = uiHandler;
				if(h!=null) h.sendMessage(msg);
			};
		}.start();

	}
	
	 
	/** 查询下属以及本身组织和人员内容 */
	public void updateDepartmentAndPeo(final String crorgLevelCode) {
		 
		new Thread() {
			public void run() {
				 
				super.run();
			 
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepartAndPeo(crorgLevelCode);
				UiHandler h = uiHandler;
				if(h!=null) h.sendMessage(msg);
			};
		}.start();

	}
	 
	
 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_selected:
		
			 // An empty selection leaves the screen open.
			 if(orgMapAct.size()>0){
				 //利用iterator进行遍历
				Iterator iterator=orgMapAct.entrySet().iterator();
				String info = "";
				  
				  while(iterator.hasNext()){
					  Map.Entry<String, OrgAndAct> entry =(Entry<String, OrgAndAct>) iterator.next();
					  OrgAndAct orgAndAct= entry.getValue();
					 
					  // Names are escaped as they are read, so the concatenation below inserts
					  // them unchanged; units send an empty UserID.
					  if(orgAndAct.getIsAct().equals("1")){
						   typeSelect = "Unit";
						   UserID="";
						   UserName = jsonEscape(orgAndAct.getCractFullName());
					  }else{
						   typeSelect = "person";
						   UserID=orgAndAct.getCractCode();
						   UserName = jsonEscape(orgAndAct.getCractName());
					  }
					  // Entries are comma-joined in HashMap order.
					  if(info.equals("")){ 
							info = info + "{\"type\":\""+typeSelect+"\",\"UserID\":\""+UserID+"\", \"Name\":\""+UserName+"\"}";
						 }else{
							info = info + ",{\"type\":\""+typeSelect+"\",\"UserID\":\""+UserID+"\", \"Name\":\""+UserName+"\"}";
						 }	
				  }
					  // One unit named Finance gives {"count":"1",
					  // "message":"true","results":[{"type":"Unit","UserID":"",
					  // "Name":"Finance"}]}.
					  String res = "{\"count\":\""+orgMapAct.size()+"\", \"message\":\"true\",\"results\":["+
								info+"]}";
					  // 转义后放入单引号括起的 JS 字符串
					  res = res.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
					// The text has already been escaped again for the single-quoted JS literal,
					// and the call runs only for a dotted identifier such as app.onPicked.
					if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				        CommActivity._WEBVIEW.loadUrl("javascript:" +jsname+ "('" + res + "')");
					}
			
				 
				orgMapAct.clear();
				
				Puuid = "";
				Pname = "";
				finish();
		 
			 }
			
			break;

		case R.id.Btn_Back:
			
			// Back always reloads units and people, whatever selectContentType is; after key
			// size()-1 is removed, the new top level is at size()-1, or the start code once the
			// path is empty.
			if(MapAct.size()>0){
				 
				MapAct.remove(MapAct.size()-1);
				
				if(MapAct.size()==0){
					updateDepartmentAndPeo(levelcode1);
				}else{
					updateDepartmentAndPeo(MapAct.get( MapAct.size()-1));
				}
				
			}else{
				finish();
			}
			
			break;
		default:
			break;
		}

	}
	 
	
	
 
	 
	
	
	 
	private static String jsonEscape(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes go first so the ones added before quotes are not doubled; null stays null.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	protected void onDestroy() {
		// Queued results are dropped first so none reaches views of a destroyed instance; the
		// static is cleared only if no newer instance has replaced it.
		ownHandler.removeCallbacksAndMessages(null);
		if(uiHandler==ownHandler) uiHandler = null;
		if(pro!=null) pro.dismiss();
		super.onDestroy();
	}

	public class UiHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			 
			super.dispatchMessage(msg);
			// A replaced handler ignores its messages.
			if(uiHandler!=this) return;
			
			int what = msg.what;
			switch (what) {
			case 1:
				
				// Each result replaces the shown level wholesale; this class only posts message 1,
				// and case 2 repeats the same steps.
				list = (List<OrgAndAct>) msg.obj;
			 
					adapter.setList(list);
					lvContacts.setAdapter(adapter);
				
				pro.dismiss();
				
				
				Log.w("orm_con", list.toString());
				
				break;
				
			case 2:
				 
				list = (List<OrgAndAct>) msg.obj; 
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
	 
}
