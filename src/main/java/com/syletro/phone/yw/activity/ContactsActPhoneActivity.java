/*
 * Loads the accounts under a parent uuid from a server and lists them. The selected entries are
 * then sent as JSON to a JavaScript function in the shared WebView. onCreate reads jsname,
 * parentUuid and selectContentType from the intent, shows a progress dialog and starts
 * updateContacts. That worker thread posts the parsed list to UiHandler with what=2. UiHandler
 * fills the adapter and closes the dialog on the main thread. On confirm, the entries in the
 * static orgMapAct are joined into comma strings, rebuilt as a JSON array and passed to jsname;
 * the map is then cleared and the activity finishes.
 */
package com.syletro.phone.yw.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.phone.yw.adapter.ContactsActPhoneAdapter;
import com.syletro.phone.yw.model.ActAndOrg;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsActPhoneActivity extends CommActivity  implements
		View.OnClickListener {
	/**
	 * Holds the chosen entries keyed by string; it is recreated in onCreate and cleared after each
	 * successful confirm.
	 */
	public static Map<String, ActAndOrg> orgMapAct;
	ListView lvContacts;
	List<ActAndOrg> list;
	/**
	 * Assigned in onCreate before updateContacts starts, so the worker thread always finds a
	 * handler.
	 */
	public static UiHandler uiHandler;
	ContactsActPhoneAdapter adapter;
	Button btn_selected;
	EditText ev_search;
	ImageView iv_delete;
	RelativeLayout Layout_search;
	public HeadBar headBar;
	public String Puuid = "";
	public String Pname = "";
	ProgressDialog pro;
	String UserID = "";
	String UserName = "";
	String jsname;
	String selectContentType;
	
	/**
	 * intent属性
	 */
	String parentUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
		Intent intent = getIntent();
		if(intent != null && intent.getBundleExtra("id") != null){
		Bundle bundle = intent.getBundleExtra("id");
		if(bundle != null){
			jsname =bundle.getString("jsname");	
			parentUuid = bundle.getString("parentUuid");	
			selectContentType = bundle.getString("selectContentType");
		  }
		}
		
		pro = new ProgressDialog(this);
		// show() creates and displays a new dialog, replacing the one built on the line above;
		// UiHandler dismisses it when the list arrives.
		pro = ProgressDialog.show(this, "", "正在加载数据，请稍后...");
		uiHandler = new UiHandler();

		Layout_search = (RelativeLayout) findViewById(R.id.Layout_search);
		ev_search = (EditText) findViewById(R.id.search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		headBar = (HeadBar) findViewById(R.id.HeadBra);
		headBar.setTitle("本部门");
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.GONE);
		headBar.setWidgetClickListener(this);
		orgMapAct  = new HashMap<String, ActAndOrg>();
		lvContacts = (ListView) findViewById(R.id.lv_Org);

		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);

		// Created before the request starts, so UiHandler can attach the fetched list to it.
		adapter = new ContactsActPhoneAdapter(this);
		updateContacts(parentUuid);
	}

	/**
	 * 跟新联系人列表
	 * @param uuid 上级UUID
	 */
	private void updateContacts(final String uuid){
		new Thread() {
			@Override
			public void run() {
				super.run();
				HttpUtil ht = new HttpUtil();
				String urlStr = "http://203.0.113.13:80/pt/public/service/findDescendantsAccount.action?";
				// A null parentUuid is appended as the text "null"; the result then goes through
				// Utf8URLencode, which leaves ASCII unchanged.
				urlStr = urlStr+"parentUuid="+uuid;
				urlStr=Utf8URLencode(urlStr);
				Message msg = new Message();
				msg.what = 2;
				// Parsing runs on the worker thread, so the UI thread receives a ready list;
				// what=2 is the only case UiHandler acts on.
				msg.obj = togetJson(ht.httpPost(urlStr));
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.Btn_Back:
			finish();
			break;
			
		case R.id.btn_selected:
			// With no selection, the button does nothing and the activity stays open.
			if (orgMapAct.size() > 0) {
				// i counts entries so that a comma follows each one except the last: u1 and u2
				// give "u1,u2".
				int i = 1;
				for (Map.Entry<String, ActAndOrg> entry : orgMapAct.entrySet()) {
					ActAndOrg orgAndAct = entry.getValue();
					if(orgAndAct.getUuid().toString()==null){
						if(i==orgMapAct.size()){
							Puuid=Puuid+"";
						}else{
							Puuid= Puuid+","; 
						}
					}else{
						if(i==orgMapAct.size()){
							Puuid=Puuid+orgAndAct.getUuid().toString(); 
						}else{
							Puuid= Puuid+orgAndAct.getUuid().toString()+","; 
						}
					}
					if(orgAndAct.getUuid().toString()==null){
						if(i==orgMapAct.size()){
							Pname=Pname+"";
						}else{
							Pname= Pname+",";
						}
					}else{
						if(i==orgMapAct.size()){
							Pname=Pname+orgAndAct.getCractFullName().toString(); 
						}else{
							Pname= Pname+orgAndAct.getCractFullName().toString()+","; 
						}
					}
					i++;
				}
				// 转移uuid数组
				String uuidarry[] = Puuid.split(",");
				
				// 转移姓名数组
				String namearry[] = Pname.split(",");
				
				// Objects pair uuid and name by index, for example {"UserID":"u1",
				// "Name":"Ann"},{"UserID":"u2", "Name":"Bo"}.
				String jsonall="";
				for(int o=0;o<namearry.length;o++){
					if(o==(namearry.length-1)){
						jsonall=jsonall+"{" + "\"UserID\":" + "\"" + uuidarry[o] + "\", "
	                    + "\"Name\":" + "\"" + namearry[o]+ "\"" + "}";
					}else{
						jsonall=jsonall+"{" + "\"UserID\":" + "\"" + uuidarry[o] + "\", "
	                    + "\"Name\":" + "\"" + namearry[o]+ "\"" + "},";
					}
				}

	            // count is the number of names as a string: two names give {"count":"2",
	            // "message":"true","results":[...]}.
	            String json = "{\"count\":"  +"\""+namearry.length+"\", \"message\":\"true\",\"results\":[";
	            String bao =json + jsonall+ "]}";
	            
	            //设置返回回去的格式，参数放在JS单引号字符串中，需转义
	            String typeArg = String.valueOf(selectContentType).replace("\\", "\\\\").replace("'", "\\'");
	            String baoArg = bao.replace("\\", "\\\\").replace("'", "\\'");
	            // Only a dotted identifier path such as a.b.c is called; otherwise nothing is
	            // sent, but the map is still cleared and the activity finishes.
	            if (jsname != null && jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
	            	CommActivity._WEBVIEW.loadUrl("javascript:"+jsname+"(" +"'"+typeArg+"'"+ "," + "'"+baoArg +"'" + ")");
	            }
				/*在获取参数的时候 去清空一次，因为第二次的值会保存在map里的 所以在返回的时候去掉一次map*/
				orgMapAct.clear();
				// Both strings grow across loop passes, so they are reset after sending.
				Puuid="";
				Pname="";
				finish();
			}
			break;
		}
	}

	/**
	 * JAVA 解析JASON
	 */
	public List<ActAndOrg> togetJson(String strJson) {
		// Expects a JSON array of objects with uuid, cractName, cractMobile, relevanceOrgPath and
		// cmmNodeType. On any exception, such as bad JSON or a missing key, parsing stops and the
		// objects read so far are returned.
		List<ActAndOrg> list = new ArrayList<ActAndOrg>();
		try {
			JSONArray jList = new JSONArray(strJson);
			for (int i = 0; i < jList.length(); i++) {
				JSONObject jObj = jList.getJSONObject(i);
				ActAndOrg model = new ActAndOrg();
				model.setUuid(jObj.getString("uuid"));
				model.setCractFullName(jObj.getString("cractName"));
				model.setCractMobile(jObj.getString("cractMobile"));
				model.setCractdepartment(jObj.getString("relevanceOrgPath"));
				model.setCmmNodeType(jObj.getString("cmmNodeType"));
				list.add(model);
			}
			return list;

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return list;
	}

	/**
	 * dispatchMessage calls super first, which runs handleMessage, then binds the list to the
	 * ListView for what 2 and closes the progress dialog.
	 */
	public class UiHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				list = (List<ActAndOrg>) msg.obj;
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
