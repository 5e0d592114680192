package com.lorvinia.mainfun.msg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.db.dbmanager.DBHelper;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.mainfun.msg.adapter.AllpowerfuViewHodler;
import com.lorvinia.mainfun.msg.adapter.AllpowerfulAdapter;
import com.lorvinia.modle.User;
import com.lorvinia.util.FileAndImgManage;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List of recent conversations. It reloads whenever a "ServiceSendMessage" broadcast arrives.
 */
public class MessageFrament extends Fragment{
	private ListView listmessge;
	private List<User> listdata;

	private MessgeAdapter messgeAdapter;
	DBHelper dbHelper;
	FileAndImgManage fi;
	recivesmg recives;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.messsge, null);
		dbHelper = new DBHelper(getActivity());
		fi = new FileAndImgManage(getActivity());
		listmessge = (ListView) view.findViewById(R.id.listmessge);
		listdata = new ArrayList<User>();
		messgeAdapter = new MessgeAdapter(listdata, getActivity(),
				R.layout.messge_list_item);
		listmessge.setAdapter(messgeAdapter);
		loadData();
		recives = new recivesmg();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ServiceSendMessage");
		// Registered on the host activity each time the view is created. Every matching broadcast
		// triggers a full loadData.
		getActivity().registerReceiver(recives, filter);
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(recives);
		super.onDestroyView();
	}

	/**
	 * 加载消息列表（无网络时读取缓存）
	 */
	private void loadData() {
		// Database and network work run off the main thread. The result reaches the adapter
		// through handler, which belongs to the thread that created this fragment.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message m = handler.obtainMessage();
				List<User> list = null;
				//初始化数据库
				DatabaseManager.initializeInstance(new DBOpenHelper(getActivity().getApplicationContext()));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				// Offline: reuse the raw JSON that the online branch last stored with
				// setSpMsgList.
				if (!((TCComActivity)getActivity()).isNetworkConnected(getActivity())) {//无网络
					JsonUtile jsonUtile=new JsonUtile(getActivity());
					list = jsonUtile.parenUser(((TCComActivity)getActivity()).getSpMsgList());
					// The unread badge count is the number of UserMsg rows from that sender whose
					// isreaded is the string "false".
					for (int i=0;i < list.size();i++){
						String sql = "select * from UserMsg where sendUserId=? and isreaded = ?";
						Cursor cs = db.rawQuery(sql,new String[]{list.get(i).getUserId(),"false"});
						list.get(i).setUserMseCount(cs.getCount()+"");
					}
				}else{//有网络
					try {
                        TCHttpUtil u = new TCHttpUtil();
                        // Owner is the area user name with "@chat.example" removed, lower-cased.
                        String owner = ((MActivity)getActivity()).getAreaUserName().replace("@chat.example", "").toLowerCase();
                        String result = u.httpGet("http://203.0.113.10:9090/plugins/linktimechathistory/linktimechathistory?type=userlist&owner="+owner+"&count=50");
                        // what is already 0 from obtainMessage, so the offline branch also reaches
                        // case 0 in the handler.
                        m.what = 0;
						((TCComActivity)getActivity()).setSpMsgList(result);
                        JsonUtile jsonUtile=new JsonUtile(getActivity());
                        list = jsonUtile.parenUser(result);
						for (int i=0;i < list.size();i++){
							String sql = "select * from UserMsg where sendUserId=? and isreaded = ?";
							Cursor cs = db.rawQuery(sql,new String[]{list.get(i).getUserId(),"false"});
							list.get(i).setUserMseCount(cs.getCount()+"");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				m.obj = list;

				handler.sendMessage(m);
			}
		}).start();
	}

	
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<User> list;
				list = (List<User>) msg.obj;
				if (list == null) {
					break;
				}
				// Updated in place because the adapter holds this same list instance.
				listdata.clear();
				listdata.addAll(list);
				messgeAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	class MessgeAdapter extends AllpowerfulAdapter<User> {
		public MessgeAdapter(List<User> listdata, Context context, int layoutId) {
			super(listdata, context, layoutId);
		}

		public void cutomeView(final User t,
				AllpowerfuViewHodler omnipotentViewHodler) {
			RoundImageView image = (RoundImageView) omnipotentViewHodler
					.getView(R.id.image_view);
			TextView nametext = (TextView) omnipotentViewHodler
					.getView(R.id.nametext);

			TextView tvState = (TextView)omnipotentViewHodler.getView(R.id.tvState);

			String p = t.getAvatarid();
			String hPath = fi.getTypePath(FileAndImgManage.Type.HEADPORTRAIT);
			// A local head-portrait file named by avatar id takes priority over any download.
			java.io.File f = new java.io.File(hPath+"/"+t.getAvatarid()+".jpg");
			ImageLoader.getInstance().cancelDisplayTask(image);
			if (f.exists()) {
	               Bitmap b =BitmapFactory.decodeFile(f.getPath());
	               image.setImageBitmap(b);
	        }else if(p!=null){
				// An empty string and the literal "null" both mean no avatar.
				boolean hasHead = ((p.equals("")) == false)&((p.equals("null")) ==false);
				if (hasHead){
					ImageLoader.getInstance().displayImage(TCHttpUrlUtil.DOWNLOADURL + p + ".jpg", image);
				}else if (t.getUserId().contains("linktimegroup.chat.example")){
					image.setImageResource(R.drawable.message_group);
					tvState.setVisibility(View.GONE);
				}else{
					image.setImageResource(R.drawable.headphoto3);
					tvState.setVisibility(View.VISIBLE);
				}
			}else{
				if (t.getUserId().contains("linktimegroup.chat.example")){
					image.setImageResource(R.drawable.message_group);
					tvState.setVisibility(View.GONE);
				}else{
					image.setImageResource(R.drawable.headphoto3);
					tvState.setVisibility(View.VISIBLE);
				}
			}
			nametext.setText(t.getUserName());

			TextView messgetime = (TextView) omnipotentViewHodler
					.getView(R.id.messgetime);
			String time = t.getMsgTime();
			// Keeps the text between the first '-' and the last ':'. For example, "YYYY-MM-DD
			// hh:mm:ss" becomes "MM-DD hh:mm".
			messgetime.setText(time.substring(time.indexOf("-")+1, time.lastIndexOf(":")));
			
			TextView tvHisMsg = (TextView)omnipotentViewHodler.getView(R.id.tvHisMsg);


			TCComActivity activity = (TCComActivity) getActivity();
			// The media placeholder becomes the "sent" text when sendUserId contains this user id,
			// otherwise the "received" text.
			if (activity.sendUserId.contains(t.getUserId())) {
				tvHisMsg
						.setText(t
								.getUserLastMsg()
								.replace("##mediadata##", getString(R.string.tsfs)));
			} else {
				tvHisMsg.setText(t.getUserLastMsg().replace("##mediadata##", getString(R.string.tsjs)));
			}
			// A "##remind##" message replaces the whole preview with the user name followed by the
			// tsdd text.
			if(t.getUserLastMsg().equals("##remind##")){
				tvHisMsg.setText(t.getUserName()+getString(R.string.tsdd));
			}
			// Only "1" counts as online. Null or any other value shows the offline text.
			if (t.getIsonline() == null) {
				tvState.setText(getString(R.string.tslx));
			} else {
				if (t.getIsonline().equals("1"))
					tvState.setText(getString(R.string.tszx));
				else
					tvState.setText(getString(R.string.tslx));
			}
			
			TextView tvPhoneCount = (TextView) omnipotentViewHodler
					.getView(R.id.tvPhoneCount);
			// A count of "0" hides the badge.
			if (t.getUserMseCount().equals("0")) {
				tvPhoneCount.setVisibility(View.GONE);
			} else {
				tvPhoneCount.setVisibility(View.VISIBLE);
				tvPhoneCount.setText(t.getUserMseCount());
			}
			// Set again on every row bind. The clicked item is looked up from the adapter at click
			// time.
			listmessge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent in = new Intent(getActivity(),
							ToChatActivity.class);
					in.putExtra("friendName1", ((User) messgeAdapter.getItem(position))
							.getUserId());
					in.putExtra("receiveName", ((User) messgeAdapter.getItem(position))
							.getUserName());
					in.putExtra("avatarid", ((User) messgeAdapter.getItem(position))
							.getAvatarid());
					startActivity(in);
				}
			});

		}

	}
	
	public class recivesmg extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d("debugBroad", s);
			if (s.equals("ServiceSendMessage")){
				loadData();
			}
		}
		
	}
}
