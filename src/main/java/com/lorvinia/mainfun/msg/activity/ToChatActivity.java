package com.lorvinia.mainfun.msg.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.msg.adapter.ToChatAdapter;
import com.lorvinia.modle.UserMsg;
import com.lorvinia.service.ChatService;
import com.lorvinia.service.FileService;
import com.lorvinia.util.ChatMessage;
import com.lorvinia.util.TimeUtile;
import com.lorvinia.view.TCHeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

/**
 * 与一个人或一个群聊天：聊天记录取自本地表UserMsg，文字通过xmpp发送，
 * 图片和文件交给FileService上传后以媒体消息发送
 */
public class ToChatActivity extends TCComActivity implements View.OnClickListener {

	private static final int REQUEST_IMAGE = 10;
	private static final int REQUEST_CAMERA = 11;
	private static final int REQUEST_FILE = 12;

	/** 自己和对方的头像id，没有时为"" */
	public String sendAvatar = "";
	public String receiveAvatar = "";

	/** 对方（人或群）的账号和名称 */
	String friendName;
	String receiveName;
	boolean isGroup;

	TCHeadBar headBar;
	ListView listView;
	EditText etMsg;
	TextView tvChatCL;
	View layoutFoot;

	List<UserMsg> list;
	ToChatAdapter adapter;
	Chat chat;
	String cameraPath;
	ChatReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tochat);
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		friendName = getIntent().getStringExtra("friendName1");
		receiveName = getIntent().getStringExtra("receiveName");
		if (getIntent().getStringExtra("avatarid") != null) {
			receiveAvatar = getIntent().getStringExtra("avatarid");
		}
		sendAvatar = getSpAvatarid(sendUserId);
		isGroup = friendName.contains("linktimegroup");

		headBar = (TCHeadBar) findViewById(R.id.headView);
		headBar.setTitle(receiveName);
		headBar.setWidgetClickListener(this);
		if (isGroup) {
			headBar.getImgRight().setVisibility(View.VISIBLE);
			headBar.setRightImg(R.drawable.bg_groupmember);
			findViewById(R.id.btnGroupFile).setVisibility(View.VISIBLE);
		} else {
			headBar.getImgRight().setVisibility(View.INVISIBLE);
			findViewById(R.id.btnGroupFile).setVisibility(View.GONE);
		}

		tvChatCL = (TextView) findViewById(R.id.tvChatCL);
		etMsg = (EditText) findViewById(R.id.et_sendmessage);
		layoutFoot = findViewById(R.id.layoutFoot);
		findViewById(R.id.btnGroupFile).setOnClickListener(this);
		findViewById(R.id.btnToChatSend).setOnClickListener(this);
		findViewById(R.id.slectfile).setOnClickListener(this);
		findViewById(R.id.layoutTK).setOnClickListener(this);
		findViewById(R.id.layoutPZ).setOnClickListener(this);
		findViewById(R.id.layoutWJ).setOnClickListener(this);

		list = new ArrayList<UserMsg>();
		adapter = new ToChatAdapter(this, sendUserId);
		adapter.setList(list);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		loadMsg();

		// 新消息、上传下载进度、登录状态
		receiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ServiceSend");
		filter.addAction("ServiceHead");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 读取与对方的聊天记录，并把对方发来的消息标为已读
	 */
	private void loadMsg() {
		DatabaseManager.initializeInstance(new DBOpenHelper(this));
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isreaded", "true");
		int readed = db.update("UserMsg", cv, "sendUserId=? and receiveUserId=? and isreaded=?",
				new String[] { friendName, sendUserId, "false" });
		Cursor c = db.rawQuery("select * from UserMsg where (sendUserId=? and receiveUserId=?)"
				+ " or (sendUserId=? and receiveUserId=?) order by msgId",
				new String[] { sendUserId, friendName, friendName, sendUserId });
		list.clear();
		while (c.moveToNext()) {
			UserMsg u = new UserMsg();
			u.setMsgId(c.getInt(c.getColumnIndex("msgId")));
			u.setSendUserName(c.getString(c.getColumnIndex("sendUserName")));
			u.setSendUserId(c.getString(c.getColumnIndex("sendUserId")));
			u.setMsgContent(c.getString(c.getColumnIndex("msgContent")));
			u.setReceiveUserName(c.getString(c.getColumnIndex("receiveUserName")));
			u.setReceiveUserId(c.getString(c.getColumnIndex("receiveUserId")));
			u.setSendTime(c.getString(c.getColumnIndex("sendTime")));
			u.setReceiveTime(c.getString(c.getColumnIndex("receiveTime")));
			u.setReaded("true".equals(c.getString(c.getColumnIndex("isreaded"))));
			u.setMsgType(Integer.parseInt(c.getString(c.getColumnIndex("msgType"))));
			u.setFile(u.getMsgType() != 1);
			u.setFileName(c.getString(c.getColumnIndex("filepath")));
			u.setFileSize(c.getString(c.getColumnIndex("fileSize")));
			list.add(u);
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		adapter.notifyDataSetChanged();
		listView.setSelection(list.size() - 1);
		if (readed > 0) {
			// 未读数变了，刷新会话列表
			sendBroadcast(new Intent("ServiceSendMessage"));
		}
	}

	/**
	 * 保存自己发出的消息
	 */
	private void saveMsg(String content, String msgType, String filePath, String fileSize) {
		DatabaseManager.initializeInstance(new DBOpenHelper(this));
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sendUserName", "我");
		cv.put("sendUserId", sendUserId);
		cv.put("msgContent", content);
		cv.put("receiveUserName", receiveName);
		cv.put("receiveUserId", friendName);
		cv.put("sendTime", TimeUtile.getDate());
		cv.put("receiveTime", TimeUtile.getDate());
		cv.put("isreaded", "true");
		cv.put("msgType", msgType);
		if (filePath != null) {
			cv.put("filepath", filePath);
			cv.put("fileSize", fileSize);
		}
		db.insert("UserMsg", null, cv);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 通过ChatService登录的xmpp连接发给对方，未登录或发送失败返回false
	 */
	private boolean sendMsg(Message msg) {
		if (ChatService.cm == null) {
			return false;
		}
		if (chat == null) {
			chat = ChatService.cm.createChat(friendName, null);
		}
		try {
			chat.sendMessage(msg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void sendText() {
		String text = etMsg.getText().toString();
		if (text.trim().equals("")) {
			return;
		}
		Message msg = new Message();
		msg.setBody(text);
		if (!sendMsg(msg)) {
			Toast.makeText(this, getResourcesString(R.string.tswlljyc), Toast.LENGTH_SHORT).show();
			return;
		}
		saveMsg(text, "1", null, null);
		etMsg.setText("");
		loadMsg();
	}

	/**
	 * 上传图片或文件，上传成功后FileService保存记录并发送媒体消息
	 * 
	 * @param msgType
	 *            2 文件，3 图片
	 */
	private void sendFile(String path, int msgType) {
		File f = new File(path);
		if (!f.exists()) {
			return;
		}
		// 上传完成前先显示在列表中，进度按行号更新
		UserMsg u = new UserMsg();
		u.setSendUserName("我");
		u.setSendUserId(sendUserId);
		u.setReceiveUserId(friendName);
		u.setReceiveUserName(receiveName);
		u.setMsgContent(f.getName());
		u.setMsgType(msgType);
		u.setFile(true);
		u.setReaded(true);
		u.setFileName(path);
		u.setFileSize(f.length() + "");
		u.setSendTime(TimeUtile.getDate());
		u.setReceiveTime(TimeUtile.getDate());
		list.add(u);
		adapter.notifyDataSetChanged();
		listView.setSelection(list.size() - 1);

		Intent intent = new Intent(this, FileService.class);
		intent.putExtra("filePath", path);
		intent.putExtra("fileType", "upload");
		intent.putExtra("receiverUserId", friendName);
		intent.putExtra("receiveName", receiveName);
		intent.putExtra("sendUserId", sendUserId);
		intent.putExtra("msgType", msgType);
		intent.putExtra("mapIndex", list.size() - 1);
		startService(intent);
	}

	/**
	 * 转发收藏的文件（已在服务器上），直接发送媒体消息
	 */
	private void sendFavoriteFile(String url, String size, String name) {
		ChatMessage cmsg = new ChatMessage();
		cmsg.setX("linktime:x:msg", "<mediadata><id>"
				+ UUID.randomUUID().toString().replace("-", "")
				+ "</id><protocol>http</protocol><url>" + TextUtils.htmlEncode(url) + "</url><size>" + size
				+ "</size><type>file</type><name>" + TextUtils.htmlEncode(name) + "</name></mediadata>");
		cmsg.setType(ChatMessage.Type.chat);
		cmsg.setBody("##mediadata##");
		if (!sendMsg(cmsg)) {
			Toast.makeText(this, getResourcesString(R.string.tswlljyc), Toast.LENGTH_SHORT).show();
			return;
		}
		saveMsg(name, "2", url, size);
		loadMsg();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Btn_Back06) {
			finish();
		} else if (id == R.id.ib_right) {
			// 群成员
			Intent intent = new Intent(this, GroupMemberActivity.class);
			intent.putExtra("groupId", friendName);
			intent.putExtra("receiveName", receiveName);
			startActivity(intent);
		} else if (id == R.id.btnGroupFile) {
			// 群文件
			Intent intent = new Intent(this, GroupFileActivity.class);
			intent.putExtra("groupOrfavorite", "group");
			intent.putExtra("groupId", friendName);
			startActivity(intent);
		} else if (id == R.id.btnToChatSend) {
			sendText();
		} else if (id == R.id.slectfile) {
			layoutFoot.setVisibility(layoutFoot.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
		} else if (id == R.id.layoutTK) {
			// 图库
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_IMAGE);
		} else if (id == R.id.layoutPZ) {
			// 拍照，照片存到缓存目录
			File dir = new File(Environment.getExternalStorageDirectory() + "/AndroidMobile/Cache");
			dir.mkdirs();
			cameraPath = dir.getPath() + "/IMG" + TimeUtile.getDate("yyyyMMddHHmmss") + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (id == R.id.layoutWJ) {
			// 收藏的文件或SD卡文件
			Intent intent = new Intent(this, GroupFileActivity.class);
			intent.putExtra("groupOrfavorite", "favorite");
			intent.putExtra("code", REQUEST_FILE);
			startActivityForResult(intent, REQUEST_FILE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		layoutFoot.setVisibility(View.GONE);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			String path = getImagePath(data.getData());
			if (path != null) {
				sendFile(path, 3);
			}
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			sendFile(cameraPath, 3);
		} else if (requestCode == REQUEST_FILE && data != null
				&& data.getStringExtra("filePath") != null) {
			if ("zuijinFile".equals(data.getStringExtra("fileType"))) {
				sendFavoriteFile(data.getStringExtra("filePath"),
						data.getStringExtra("fileSize"), data.getStringExtra("fileName"));
			} else {
				sendFile(data.getStringExtra("filePath"), 2);
			}
		}
	}

	/**
	 * 图库返回的图片路径
	 */
	private String getImagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	/**
	 * 显示上传或下载的进度
	 */
	private void showProgress(int index, int progress) {
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		View layoutJd = row.findViewById(R.id.layoutJd);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.pSendBar);
		TextView tv = (TextView) row.findViewById(R.id.tvProgress);
		if (layoutJd != null) {
			layoutJd.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
		}
		if (bar != null) {
			bar.setProgress(progress);
		}
		if (tv != null) {
			tv.setText(progress + "%");
		}
	}

	class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if (type == null) {
				return;
			}
			if (intent.getAction().equals("ServiceSend")) {
				if (type.equals("ServiceSend")) {
					// 收到新消息
					loadMsg();
				} else if (type.equals("ServiceProgressBar")) {
					showProgress(intent.getIntExtra("mapUploadIndexl", -1),
							intent.getIntExtra("progress", 0));
				} else if (type.equals("ChatCL")) {
					// 登录状态
					tvChatCL.setVisibility(View.VISIBLE);
					tvChatCL.setText(intent.getStringExtra("state"));
				}
			} else if (type.equals("2")) {
				// 下载完成
				loadMsg();
			}
		}
	}
}
