/*
 * Shows one chat group's members in a grid, read from the local UserMember table, and lets a group
 * manager add or remove members. While loading, the member ids are joined into a "|"-separated
 * string. Each add or remove rebuilds that string, puts it in an update URL and sends it on a
 * background thread. When the reply contains "true", the handler refetches groups and members on
 * another thread and then reloads the grid from the database. A long press switches the adapter
 * into delete mode, which changes what a tap on a member does.
 */
package com.lorvinia.mainfun.msg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.addgroupmember.AddGroupMember;
import com.lorvinia.mainfun.msg.adapter.GroupMemberAdapter;
import com.lorvinia.modle.Member;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;
import com.lorvinia.zxing.TCMipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends TCComActivity implements View.OnClickListener{
	/**
	 * Grid rows. After getData the last row is the "$$Add$$" placeholder, and the click handler
	 * finds it by its last position.
	 */
	List<Member> list;
	GroupMemberAdapter adapter;
	GridView lv;
	TCHeadBar bar;
	String  groupId;
	String  groupName;
	String url ="";
	/**
	 * Ids of the loaded members with the chat domain suffix stripped, joined by "|". For example,
	 * rows with ids a and b give "a|b". It is rebuilt on every getData.
	 */
	String memberArrary ="";
	ProgressDialog pro;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmember);
		groupId = this.getIntent().getStringExtra("groupId");
		groupName = this.getIntent().getStringExtra("receiveName");

		list = new ArrayList<Member>();
		adapter = new GroupMemberAdapter(this);
		
		lv = (GridView)findViewById(R.id.lvGroupMember);
		adapter.setList(list);
		lv.setAdapter(adapter);
		
		bar = (TCHeadBar)findViewById(R.id.xhBar);
		
		bar.setTitle(getResourcesString(R.string.gourpMember));
		bar.setWidgetClickListener(this);
		
		getData();
		
		setLvItemClick();
	}
	
	/**
	 * 是否是登陆人的群
	 */
	private boolean isLoginUserQx(){
		String userName =this.getAreaUserName();
		SQLiteDatabase db = null; 
		Cursor c = null;
		DatabaseManager.initializeInstance(new DBOpenHelper(
				getApplicationContext()));
		db = DatabaseManager.getInstance().openDatabase();
		// Looks for a row of this group with userType 1 whose userId equals the login user name. A
		// match shows the QR image in the head bar and registers the long-press listener. Both
		// branches return true, so getData always appends the add placeholder.
		String sql = "select * from UserMember where groupId = ? and userType = 1 and userId = ?";
	    c = db.rawQuery(sql,new String[]{groupId, String.valueOf(userName)});
	    
	    if(c.getCount()>0){
	    	bar.getImgRight().setVisibility(View.VISIBLE);
	    	bar.setRightImg(R.drawable.bg_qrgroupm);
			setLvItemLongClick();
	    	return true;
	    }else{
	    	bar.getImgRight().setVisibility(View.INVISIBLE);
	    	return true;
	    }
	}
	
	
	/**
	 * 加载群成员
	 */
	private void getData(){
		// Resets the list and the id string so that reloads triggered by handler message 1 do not
		// duplicate rows or ids.
		list.clear();
		
		memberArrary = "";
		
		SQLiteDatabase db = null; 
		Cursor c = null;
		DatabaseManager.initializeInstance(new DBOpenHelper(
				getApplicationContext()));
		db = DatabaseManager.getInstance().openDatabase();
		String sql = "select * from UserMember where groupId = ? ";
	    c = db.rawQuery(sql,new String[]{groupId});
	    while (c.moveToNext()) { 
	    	Member member = new Member();
	    	member.setGroupId(c.getString(c.getColumnIndex("groupId")));;
	    	member.setUserType(c.getString(c.getColumnIndex("userType")));;
	    	String userId = c.getString(c.getColumnIndex("userId"));
	    	member.setUserId(userId);;
	    	member.setUserName(c.getString(c.getColumnIndex("userName")));;
	    	member.setAvatarid(c.getString(c.getColumnIndex("avatarid")));;
	    	
	    	// Only the first id is added without a leading "|", so three rows a, b, c build
	    	// "a|b|c".
	    	if(memberArrary.equals("")){
				memberArrary += userId.replace("@chat.example", "");
	    	}else{
				memberArrary += ("|" +userId.replace("@chat.example", ""));
	    	}
	    	list.add(member);
	    } 
	    
		if(isLoginUserQx()){
			Member member = new Member();
				member.setGroupId("$$Add$$");
				member.setUserType("$$Add$$");
				member.setUserName("$$Add$$");
			list.add(member);
		}
		
	    // The adapter is refreshed before the cursor and database are closed. isLoginUserQx,
	    // called just above, opens its own cursor through DatabaseManager.
	    adapter.setList(list);
	    adapter.notifyDataSetChanged();
	    c.close();
	    DatabaseManager.getInstance().closeDatabase();
		
	}
	
	private void setLvItemClick(){
		
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view,
						final int position, long id) {
					// The placeholder check comes first, so in delete mode a tap on the last cell
					// still opens AddGroupMember with request code 1000.
					if(position == list.size()-1){
						Intent intent = new Intent(GroupMemberActivity.this,AddGroupMember.class);
						startActivityForResult(intent,1000);
					}else if(!adapter.isDel()){
						// In normal mode, a tap opens a chat with the tapped member's id and name.
						Intent in = new Intent(GroupMemberActivity.this,ToChatActivity.class);
						in.putExtra("friendName1", list.get(position).getUserId());
						in.putExtra("receiveName", list.get(position).getUserName());
						startActivity(in);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(GroupMemberActivity.this);   
				        builder.setMessage(getResources().getString(R.string.tssccy));   
				        builder.setTitle(getResources().getString(R.string.ts));   
				        builder.setPositiveButton(getResources().getString(R.string.tsqd), new DialogInterface.OnClickListener() {   
				            public void onClick(DialogInterface dialog, int which) {   
				            	
				            	String member = "";
				            	
				            	// Drops the tapped id from the joined list. It first tries "|id"
				            	// and falls back to the bare id. For "a|b|c", removing b gives
				            	// "a|c", while removing a gives "|b|c".
				            	if(!memberArrary.equals("")){
				            		  if(memberArrary.contains("|"+list.get(position).getUserId().replace("@chat.example", ""))){
				            			  member = memberArrary.replace("|"+list.get(position).getUserId().replace("@chat.example", ""),"");
				            		  }else if(memberArrary.contains(list.get(position).getUserId().replace("@chat.example", ""))){
				            			  member = memberArrary.replace(list.get(position).getUserId().replace("@chat.example", ""),"");
				            		  }
				            	}
				            	
				            	url = TCHttpUrlUtil.UPDATAGROUP+"groupid="+groupId.replace("@linktimegroup.chat.example", "")+"&groupname="+groupName+"&members="+member+"&managers="+sendUserId.replace("@chat.example", "");
				            	// The "|" separators become "$" in the sent URL, so "a|c" is sent
				            	// as "a$c". The result is passed through Utf8URLencode before the
				            	// request.
				            	url = url.replace("|", "$");
				            	updateGroup(Utf8URLencode(url));
				               	dialog.dismiss();   
				              }   
				         });   
				         builder.setNegativeButton(getResources().getString(R.string.tsqx), new DialogInterface.OnClickListener() {   
				              public void onClick(DialogInterface dialog, int whichButton) {   
				                dialog.dismiss();   
				              }   
				         });   
				         builder.create().show();  
					}
				}
			});

	}
	
	private void setLvItemLongClick(){
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Enters delete mode. The send button becomes a done button and the QR image is
				// hidden until onClick handles btnSend.
				adapter.setIsDel(true);
				adapter.notifyDataSetChanged();
				
				bar.getBtnSend().setVisibility(View.VISIBLE);
				bar.getBtnSend().setText(getResourcesString(R.string.tswc));
				bar.getImgRight().setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}
	
	private void addGroupMember(){
		Intent intent = new Intent(this, TCMipcaActivityCapture.class);
	    // Uses request code 1, which onActivityResult handles in its non-1000 branch as a scanned
	    // code.
	    startActivityForResult(intent, 1);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000){
			
			if(data!=null){
	        	
				// The picker returns one id in "cractCode". It is appended to the current members
				// and the whole list is sent as the new membership.
				String arrray = data.getStringExtra("cractCode").replace("@chat.example","");
				if(!memberArrary.equals("")){
					arrray = memberArrary + "|" +arrray;
				}
				
				url = TCHttpUrlUtil.UPDATAGROUP+"groupid="+groupId.replace("@linktimegroup.chat.example", "")+"&groupname="+groupName+"&members="+arrray+"&managers="+sendUserId.replace("@chat.example", "");
				url = url.replace("|", "$");
				updateGroup(Utf8URLencode(url));
			}
		}else{
			if(data!=null){
				String arrray = data.getStringExtra("title").replace("@chat.example","");
				
				// Takes the text between the last "USERID:" and the last "END:VCARD", minus the
				// one character just before "END:VCARD". For example, "...USERID:42\nEND:VCARD"
				// yields "42". Text lacking either marker only shows a failure toast.
				if(arrray.lastIndexOf("USERID:") != -1 && arrray.lastIndexOf("END:VCARD") != -1){
					arrray = arrray.substring(arrray.lastIndexOf("USERID:")+"USERID:".length(), arrray.lastIndexOf("END:VCARD")-1);
					
					if(!memberArrary.equals("")){
						arrray = memberArrary + "|" +arrray;
					}
					
					url = TCHttpUrlUtil.UPDATAGROUP+"groupid="+groupId.replace("@linktimegroup.chat.example", "")+"&groupname="+groupName+"&members="+arrray+"&managers="+sendUserId.replace("@chat.example", "");
					url = url.replace("|", "$");
					updateGroup(Utf8URLencode(url));
				}else{
		        	Toast.makeText(GroupMemberActivity.this, getResourcesString(R.string.tssmsb), Toast.LENGTH_LONG).show();
				}
				Log.d("debugQR", arrray);
	        }
		}
	}
	
	/**
	 * The handler is created while the activity is constructed, so it runs on the main thread. The
	 * background threads post results here so that the adapter and views are only touched on that
	 * thread.
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					// Message 0 carries the raw update reply. The groups are refetched only if the
					// reply text contains "true".
					if(msg.obj.toString().contains("true")){
						initGroupAndMember();
					}
				break;
				
				case 1:
					// Message 1 is posted after the server groups are parsed, so getData reads the
					// table only after parenJson has returned.
					getData();
					break;
				
				default:
					break;
			}
				
		}
	};
	/**
	 * 请求服务器更新群成员
	 */
	private void updateGroup(final String url){
		final ProgressDialog dia = new ProgressDialog(this);

		new Thread() {
			public void run() {
				TCHttpUtil http = new TCHttpUtil();
				String strJson = http.httpGet(url);
				Log.d("debugQR", strJson);
				// The reply string is sent as message 0 and checked in dispatchMessage.
				Message msg = handler.obtainMessage(0, strJson);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * 拿到群成员保存到本地数据库
	 */
	private void initGroupAndMember(){
		new Thread(new Runnable() {
			public void run() {
				try {
					TCHttpUtil http = new TCHttpUtil();
					String result = http.httpGet("http://203.0.113.10:9090/plugins/linktimegroup/linktimegroup?act=getGroupsAndUsers&owner="+getAreaUserName().replace("@chat.example", ""));
					JsonUtile jsonUtile = new JsonUtile(GroupMemberActivity.this);
					// Per the method's comment, parenJson stores the fetched groups and members
					// locally. An exception here is only printed, and message 1 is then never
					// sent, so the grid keeps its old rows.
					jsonUtile.parenJson(result);
					Message msg = handler.obtainMessage(1);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.Btn_Back06) {
			finish();
		} else if (id == R.id.ib_right) {
			// The right image is only made visible for a manager, and it opens the QR scanner.
			addGroupMember();
		} else if (id == R.id.btnSend) {
			// Leaves delete mode by hiding the done button and switching the adapter back.
			bar.getBtnSend().setVisibility(View.GONE);
			adapter.setIsDel(false);
			adapter.notifyDataSetChanged();
			
			// Called again to restore the QR image for a manager. Its return value is ignored.
			isLoginUserQx();
		}
		
	}
}
