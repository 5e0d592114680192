/*
 * Multi-select screen that loads organisation units, or units and people, and returns the selected
 * ones to a web page as JSON. onCreate reads the callback name, start level code and content type
 * from the "id" bundle. A background thread then queries DateBaseHelper and posts the list as
 * message 1 to the static uiHandler, which fills the list view and closes the progress dialog.
 * Selections live in the static orgMapAct and the drill-down path in the static MapAct, both
 * recreated empty in onCreate. Submit turns orgMapAct into JSON, calls the named JavaScript
 * function through CommActivity._WEBVIEW and finishes.
 */
package com.syletro.selectpeo.yh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.syletro.selectpeo.yh.adapter.ResultAdapter;
import com.syletro.selectpeo.yh.adapter.SelectMuchAdapter;
import com.syletro.view.HeadBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

//多选组织页面
public class SelectActMuchActivity extends CommActivity implements View.OnClickListener {
	/**
	 * Level code the first query starts from, and the one Back reloads when the path empties;
	 * "0000" until a bundle supplies one, and being static it carries the last supplied value into
	 * later instances.
	 */
	public static String levelcode1 = "0000";
	
	SelectMuchAdapter adapter;
	
	Button btn_selected;
	ImageView iv_delete;
 
	List<OrgAndAct> list; 
	/**
	 * Name of the JavaScript function that receives the result; submit calls it only when it
	 * matches a dotted identifier.
	 */
	String jsname;
	
	//先暂定为只有部门，这边一个参数是如果有人分上以后，回传的类型为人员，这里放的是用户code
	//如果是部门，则为空
	String UserID="";
	/**
	 * UserName and typeSelect are overwritten for each entry while the result is built, so after
	 * submit they hold the last entry's values.
	 */
	String UserName="";
	String typeSelect="";
	
	DateBaseHelper dateBaseHelper;
	
	 
	// 拿仅供查询部门和人员的方法用
	
	 
	public  static UiHandler uiHandler;
	/**
	 * Keeps this instance's own handler so onDestroy can cancel its messages and clear the static
	 * uiHandler only when no newer instance has replaced it.
	 */
	UiHandler ownHandler;
	ProgressDialog pro;
	
	/**已选择的组织集合 **/
	public static Map<String,OrgAndAct> orgMapAct;
	
	/**
	 * Drill-down path keyed by depth from 0; Back removes key size()-1 and reloads the level then
	 * at the top, so the keys must stay consecutive from 0.
	 */
	public static Map<Integer,String> MapAct;
	
	 ResultAdapter rAdapter;
		//自定义对话框
	AlertDialog alertDialog;
	 ListView lvContacts;
	 
	 
	 //这边是判断调用这个组织界面的类型，如果是onlyUnit 则为只选择组织，否则为选择组织和人员
	 public static String selectContentType = "onlyUnit";
	 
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
					levelcode1 = bundle.getString("levelcode");
					selectContentType = bundle.getString("selectContentType", "onlyUnit");
				}
			}
		}
	    
		 new ProgressDialog(SelectActMuchActivity.this);
		 // pro stays up until the handler receives the first list or onDestroy runs.
		 pro = ProgressDialog.show(SelectActMuchActivity.this, "", "正在加载数据，请稍后...");
	
	    
	     // The handler is created on the main thread, so messages from the loader threads run
	     // there; the static copy is how those threads reach the current instance.
	     uiHandler=ownHandler=new UiHandler();
		
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		
		
		headBar = (HeadBar)findViewById(R.id.HeadBra);
		
		headBar.setTitle("选人提交");
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.VISIBLE);
		headBar.getRealTitle().setText("已选名单");
		
		headBar.setWidgetClickListener(this);
		 
		//用于接收已选的组织
		orgMapAct = new HashMap<String,OrgAndAct>();
		// Each onCreate replaces both maps, discarding selections and path left by an earlier
		// instance.
		MapAct = new HashMap<Integer,String>();
		
		lvContacts  = (ListView) findViewById(R.id.lv_Org);
		
	 
		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);
		 
		 
			
		
		  adapter = new SelectMuchAdapter(this);
		 
			if(selectContentType.equals("onlyUnit")){
				updateDepartment(levelcode1);
			}else{
				updateDepartmentAndPeo(levelcode1);
			}
 
	}
	
	
	/** 查询下属以及本身组织内容 */
	public void updateDepartment(final String crorgLevelCode) {
		 
		// The query runs off the main thread; its result returns as message 1 and UiHandler shows
		// it.
		new Thread() {
			public void run() {
				 
				super.run();
			 
				Message msg = new Message();
				msg.what = 1;
				msg.obj = dateBaseHelper.getSelectDepart(crorgLevelCode);
				// The static is read once into h, so a result that finishes after onDestroy
				// cleared it is dropped instead of delivered.
				UiHandler h = uiHandler;
				if(h!=null) h.sendMessage(msg);
			};
		}.start();

	}
	
	 
	/** 查询下属以及本身组织和人员内容 */
	public void updateDepartmentAndPeo(final String crorgLevelCode) {
		 
		// Same flow as updateDepartment, but the query also returns people.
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
	
	 

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_selected:
		
			 // With nothing selected the press does nothing and the screen stays open.
			 if(orgMapAct.size()>0){
				 //利用iterator进行遍历
				Iterator iterator=orgMapAct.entrySet().iterator();
				String info = ""; 
				
				  
				  while(iterator.hasNext()){
					  Map.Entry<String, OrgAndAct> entry =(Entry<String, OrgAndAct>) iterator.next();
					  OrgAndAct orgAndAct= entry.getValue();
					 
					  
					  // isAct "1" marks a unit, sent with an empty UserID and its full name;
					  // anything else is sent as a person with its code and short name.
					  if(orgAndAct.getIsAct().equals("1")){
						   typeSelect = "Unit";
						   UserID="";
						   UserName = orgAndAct.getCractFullName();
					  }else{
						   typeSelect = "person";
						   UserID=orgAndAct.getCractCode();
						   UserName = orgAndAct.getCractName();
					  }
				  
					  
					  // Entries are joined with commas and come out in HashMap order, not in the
					  // order they were selected.
					  if(info.equals("")){ 
							info = info + "{\"type\":\""+typeSelect+"\",\"UserID\":\""+jsonEscape(UserID)+"\", \"Name\":\""+jsonEscape(UserName)+"\"}";
						 }else{
							info = info + ",{\"type\":\""+typeSelect+"\",\"UserID\":\""+jsonEscape(UserID)+"\", \"Name\":\""+jsonEscape(UserName)+"\"}";
						 }	
					 
				  } 
				   
						// For one unit named Finance this yields {"count":"1",
						// "message":"true","results":[{"type":"Unit","UserID":"",
						// "Name":"Finance"}]}, with count as a quoted string.
						String res = "{\"count\":\""+orgMapAct.size()+"\", \"message\":\"true\",\"results\":["+
								info+"]}";
						// 转义后放入单引号括起的 JS 字符串
						res = res.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
						// Escaping is layered: jsonEscape makes values valid JSON, then the line
						// above protects the single-quoted JS literal. A name a\b becomes a\\b,
						// then a\\\\b in the URL, which JavaScript reads as a\\b and JSON as a\b.
						// A jsname that is not a plain or dotted identifier, such as app.onPicked,
						// skips the call, but the screen still clears and closes.
						if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				        CommActivity._WEBVIEW.loadUrl("javascript:" +jsname+ "('" + res + "')");
						}
			
				 
				orgMapAct.clear();
			 
				finish();
		 
			 }
			
			break;

		case R.id.Btn_Back:
			
			// With path {0:"0001", 1:"00010003"}, Back removes key 1 and reloads "0001"; from
			// {0:"0001"} it reloads levelcode1; with an empty path it closes the screen.
			if(MapAct.size()>0){
				 
				MapAct.remove(MapAct.size()-1);
				
				if(MapAct.size()==0){
					if(selectContentType.equals("onlyUnit")){
						updateDepartment(levelcode1);
					}else{
						updateDepartmentAndPeo(levelcode1);
					}
				}else{
					if(selectContentType.equals("onlyUnit")){
						updateDepartment(MapAct.get( MapAct.size()-1));
					}else{
						updateDepartmentAndPeo(MapAct.get( MapAct.size()-1));
					}
				}
				
			}else{
				finish();
			}
			
			break;
		case R.id.tv_ReslTitle:
			
			// Snapshot of the current selections for the dialog; entries added to orgMapAct later
			// do not appear in it.
			final List<OrgAndAct> listReslutActs = new ArrayList<OrgAndAct>();
			rAdapter = new ResultAdapter(SelectActMuchActivity.this);
			
			Iterator iterator1= orgMapAct.entrySet().iterator();
			
		 
		 while(iterator1.hasNext()){
			 Map.Entry<String, OrgAndAct> entry =(Entry<String, OrgAndAct>) iterator1.next();
			 OrgAndAct org= entry.getValue();
			 
			 listReslutActs.add(org);

		 }
		 
		 

		
			 // The dialog closes only through its own button, which just dismisses it; that button
			 // shares the id btn_selected with the submit button but is looked up in the dialog
			 // view, so it does not submit.
			 alertDialog = new AlertDialog.Builder(this,R.style.dialog).create();
			
			View view = View.inflate(SelectActMuchActivity.this, R.layout.dialog_organ, null);
	        alertDialog.setCanceledOnTouchOutside(false);
	        alertDialog.setView(view);
	       
	        ListView list_selected = (ListView) view.findViewById(R.id.lv_dialog);
	        
	        rAdapter.setList(listReslutActs);
	        
	        list_selected.setAdapter(rAdapter);
	        
	        
		 
	        
	        
	       Button bt_ok = (Button) view.findViewById(R.id.btn_selected);
	        
	        bt_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			 
					alertDialog.dismiss();
				}
			});
		 
			
	        alertDialog.show();
		
	        break;
		default:
			break;
		}

	}
	
	
	
 
	 
	
	
	 
	/**
	 * Backslashes are doubled before quotes are escaped; the reverse order would double the
	 * backslash added for each quote.
	 */
	private static String jsonEscape(String s){
		return s==null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	protected void onDestroy() {
		// Queued messages are dropped first so a late result cannot touch views of a destroyed
		// activity.
		ownHandler.removeCallbacksAndMessages(null);
		if(uiHandler==ownHandler) uiHandler = null;
		if(pro!=null) pro.dismiss();
		super.onDestroy();
	}

	public class UiHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			 
			super.dispatchMessage(msg);
			// A handler that is no longer the published one belongs to a replaced instance, so its
			// messages are ignored.
			if(uiHandler!=this) return;
			
			int what = msg.what;
			switch (what) {
			case 1:
				
				// Each result replaces the shown level entirely, and setting the adapter again
				// rebuilds the list view for it.
				list = (List<OrgAndAct>) msg.obj;
				
			 
				
					adapter.setList(list);
					lvContacts.setAdapter(adapter);
				
				pro.dismiss();
				
				
				Log.w("orm_con", list.toString());
				
				break;
				
			// The loaders in this class only post message 1; case 2 does the same work.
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
