/*
 * Lets the user pick units or people from a locally stored organisation tree and hands the picks
 * to a web page as a JSON string passed to a named JavaScript function. onCreate reads the
 * callback name, the starting level code and the content mode from the intent's "id" bundle, shows
 * a progress dialog and starts a background query. The worker thread posts the list to the static
 * uiHandler, which fills the list view and closes the dialog. The select button serialises
 * whatever is in the static orgMapAct map, and the Back button walks the MapAct path map before
 * closing.
 */
package com.syletro.activity;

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
import com.syletro.adapter.SelectSingleAdapter;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.HeadBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectActSingleActivity extends CommActivity implements View.OnClickListener  {
	
	/**
	 * Static so that worker threads reach the newest instance; each onCreate replaces it, and
	 * onDestroy clears it only while it still points at this instance's handler.
	 */
	public static UiHandler uiHandler;   
	/**
	 * This instance's own handler, kept so onDestroy can drop its queued messages even after a
	 * newer instance has replaced uiHandler.
	 */
	UiHandler ownHandler;
	
	public HeadBar headBar;
	
	SelectSingleAdapter adapter;
	
	ListView lvContacts;
	
	Button btn_selected;
	
	DateBaseHelper dateBaseHelper;
	
	List<OrgAndAct> list;

	Boolean isLastRow=false;
 	
	/**
	 * Selection set read by the select button; recreated empty in every onCreate and cleared after
	 * a submission.
	 */
	public static Map<String, OrgAndAct> orgMapAct;
    
  //存放路径Map
    public static Map<Integer,String> MapAct;
	
	/**
	 * Kept as is only when the intent has no "id" bundle; otherwise the bundle's "levelcode" value
	 * replaces it, null included.
	 */
	String levelcode1="0000";
	
	ProgressDialog pro;
	
	String UserID="";
	String UserName="";
	String typeSelect="";
	
	ImageView iv_delete;
	
	String jsname;
	
	/**
	 * "onlyUnit" loads units only, and any other value loads units and people; a missing key keeps
	 * the previous static value, so one instance's mode carries over to the next.
	 */
	public static String selectContentType = "onlyUnit";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
        
        Intent intent = getIntent();
		dateBaseHelper=new DateBaseHelper();
		if(intent!=null&&intent.getBundleExtra("id")!=null){
       	 Bundle bundle= intent.getBundleExtra("id");
       	 if (bundle!=null) {
       		jsname=bundle.getString("jsname");
       		levelcode1=bundle.getString("levelcode");
       		selectContentType = bundle.getString("selectContentType", selectContentType);
		}
         }
        
        pro = new ProgressDialog(SelectActSingleActivity.this); 
        pro=ProgressDialog.show(this, "", "正在加载数据，请稍后..."); 
        
        // Workers read the static field when they finish, so results go to whichever instance
        // published its handler last.
        uiHandler=ownHandler=new UiHandler();
        iv_delete=(ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        headBar=(HeadBar) findViewById(R.id.HeadBra);
        headBar.setTitle("选人提交");
        headBar.getImgRight().setVisibility(View.GONE);
        headBar.setWidgetClickListener(this);
        
        orgMapAct=new HashMap<String, OrgAndAct>();
        
        MapAct=new HashMap<Integer,String>();
        
		lvContacts =(ListView) findViewById(R.id.lv_Org);
		
		btn_selected=(Button) findViewById(R.id.btn_selected);
		
		btn_selected.setOnClickListener(this);
    	adapter=new SelectSingleAdapter(this);
    	if (selectContentType.equals("onlyUnit")) { // 仅查询单位
    		updateDepartment(levelcode1);
    	} else {
			updateDepartmentAndPeo(levelcode1);// 查询全部
    	}
	}
     
    /**
     * Runs the query off the UI thread and posts the list as message 1; if uiHandler is null by
     * then (activity destroyed), the result is dropped.
     */
    public void updateDepartment(final String crorgLevelCode){  
    	
    	new Thread(){
    		 public void run() {
    			 super.run();
    			 Message msg = new Message();
    			 msg.what=1;
    			 msg.obj = dateBaseHelper.getSelectDepart(crorgLevelCode); 
    			 UiHandler h = uiHandler;
    			 if(h!=null) h.sendMessage(msg);
    		 }
    	}.start();
    }
    /**
     * Same as updateDepartment, but the query also returns people.
     */
    public void updateDepartmentAndPeo(final String crorgLevelCode){  
    	new Thread(){
    		 public void run() {
    			 super.run();
    			 Message msg = new Message();
    			 msg.what=1;
    			 msg.obj = dateBaseHelper.getSelectDepartAndPeo(crorgLevelCode); 
    			 UiHandler h = uiHandler;
    			 if(h!=null) h.sendMessage(msg);
    		 }
    	}.start();
    }
    

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_selected:
				int size=orgMapAct.size();
				String info = "";
				// With nothing selected the button does nothing and the activity stays open.
				if(size>0){
					for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {  
					    OrgAndAct act = entry.getValue();
				     	// isAct "1" marks a unit, sent with an empty UserID and its full name; any
				     	// other value is a person, sent with its code and short name.
				     	if (act.getIsAct().equals("1")) {
						    typeSelect="Unit";
							UserID = "";
							UserName = act.getCractFullName();
						}else {
							typeSelect="person";
							UserID = act.getCractCode();
							UserName = act.getCractName();
						}
			    		// JSONObject.quote escapes quotes and backslashes in values; a unit named
			    		// A yields {"type":"Unit","UserID":"", "Name":"A"}.
			    		String item="{\"type\":"+JSONObject.quote(typeSelect)+",\"UserID\":"+JSONObject.quote(String.valueOf(UserID))+", \"Name\":"+JSONObject.quote(String.valueOf(UserName))+"}";
			    		if (info.equals("")) {
			    			info=info+item;
			    		}else {
			    			info=info+","+item;
						}
					} 
					// Two selections give "count":"2", with the count as a string, and results
					// holding both items joined by a comma.
					String res="{\"count\":\""+size+"\", \"message\":\"true\",\"results\":["+info+"]}";
					// 转义后作为 JS 单引号字符串传入
					if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
						// Backslashes are doubled first so the escapes added afterwards are not
						// doubled again; quotes and line terminators, U+2028/U+2029 included, are
						// escaped because any of them would end the single-quoted JS string.
						_WEBVIEW.loadUrl("javascript:"+jsname+"('"+res.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")+"')");
					}
					orgMapAct.clear();
	          		finish();
				}
				break;
			// MapAct keys run 0..n-1; for {0:"0001",1:"00010002"} key 1 is removed and "0001" is
			// reloaded with people, an emptied path reloads levelcode1, and an empty path closes
			// the activity.
			case R.id.Btn_Back:
				//判断是否是空，如果为空就finish()，否则就装载次全集键值取当前最大值并删除；  
		          
		        //首先判断map是否为空,不显示 界面  
		        if(MapAct.size()>0){  
		            //删除最后的键值 
		        	MapAct.remove(MapAct.size()-1);  
		            //如果键值是空，装载默认键值  
		            if(MapAct.size()==0){  
		            	updateDepartmentAndPeo(levelcode1);  
		            }else{
		            	updateDepartmentAndPeo(MapAct.get(MapAct.size()-1));  
		            }  
		        }  
		        else {
		        	finish();
				}	  
		          
			default:
				break;
			}
		}
 
	
	@Override
	protected void onDestroy() {
		ownHandler.removeCallbacksAndMessages(null);
		// The check keeps a newer instance's handler in place.
		if(uiHandler==ownHandler) uiHandler = null;
		if(pro!=null) pro.dismiss();
		super.onDestroy();
	}

  public class UiHandler extends Handler{ 
		
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			// Only the currently published handler acts, so results arriving at a replaced
			// instance are ignored.
			if(uiHandler!=this) return;
			switch (msg.what) {
			case 1:
				list=(List<OrgAndAct>) msg.obj;
		    	adapter.setList(list);
		    	lvContacts.setAdapter(adapter);
				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;
			// Handled the same way as message 1; this class itself only sends message 1.
			case 2:
				list=(List<OrgAndAct>) msg.obj;
		    	adapter.setList(list);
		    	lvContacts.setAdapter(adapter);

				pro.dismiss();
				Log.w("orm_con", list.toString());
				break;

			default:
				break;
			}
		};
		
	}

}
