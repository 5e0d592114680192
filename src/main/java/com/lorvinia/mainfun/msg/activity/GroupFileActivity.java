/*
 * Lets the user pick a file either from a server list (group files or favorite files) or from a
 * browser over external storage, and hands the choice back to the caller through setResult with
 * path, size, name and a type tag. The "groupOrfavorite" extra picks the server query that
 * GroupOrFavorite runs. That query runs on a worker thread and posts message 1 or 2 to the
 * handler, which swaps the matching list into the shared GroupFileAdapter. The header tabs re-run
 * the query with another sort key and switch which ListView is visible, while sdkPath and sdkUrl
 * track the browser's current directory and root.
 */
package com.lorvinia.mainfun.msg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.mainfun.msg.adapter.GroupFileAdapter;
import com.lorvinia.mainfun.msg.adapter.TCSDKFileAdapter;
import com.lorvinia.modle.FavoriteFiles;
import com.lorvinia.modle.FileDesc;
import com.lorvinia.modle.GroupFile;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFileActivity extends TCComActivity implements
		View.OnClickListener {

	TCHeadBar headBar;
	ListView lvGroupFile;
	ListView lvSdkFile;

	RelativeLayout layoutTime;
	RelativeLayout layoutType;
	RelativeLayout layoutSendUser;

	TextView tvTime;
	TextView tvType;
	TextView tvOwner;

	/**
	 * list holds group files and fList favorite files; each is replaced by a new object when its
	 * query returns. sdList is the one object shared with sdcAdapter and is refilled in place for
	 * each directory shown.
	 */
	List<GroupFile> list;
	List<FavoriteFiles> fList;
	List<FileDesc> sdList;

	/**
	 * Shared by group and favorite results; after each handler message only one of its two lists
	 * is non-null.
	 */
	GroupFileAdapter adapter;
	TCSDKFileAdapter sdcAdapter;

	String url ;
	/**
	 * Mode compared against "group", "favorite" and "favoritePersonallInfo"; any other value loads
	 * nothing from the server.
	 */
	String GroupOrFavorite = "";
	String groupId = "";

	/**
	 * sdkPath is the directory being shown; sdkUrl is the storage root captured in onCreate and is
	 * where the back button stops descending.
	 */
	String sdkPath = "";
	String sdkUrl = "";
	recivesmg recives;
	/**
	 * Keyed by the "index" extra of "Adapter" broadcasts; recivesmg relabels the Button stored
	 * under that key.
	 */
	public Map<String, Button> map;

	/**
	 * Receives results from the worker threads; message 1 shows group files and message 2 shows
	 * favorites, each first nulling the other list so the adapter shows one source.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				adapter.setfList(null);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				adapter.setList(null);
				adapter.setfList(fList);
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * The lists, adapters and headBar must exist before GroupOrFavorite runs, because it sets
	 * titles and its results are pushed into the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupfile);
		recives = new recivesmg();
		map = new HashMap<String, Button>();

		headBar = (TCHeadBar) findViewById(R.id.HeadBar);
		headBar.setTitle("\u023a\ufffd\u013c\ufffd");
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.setWidgetClickListener(this);

		layoutTime = (RelativeLayout) findViewById(R.id.layoutTime);
		layoutTime.setOnClickListener(this);

		layoutType = (RelativeLayout) findViewById(R.id.layoutType);
		layoutType.setOnClickListener(this);

		layoutSendUser = (RelativeLayout) findViewById(R.id.layoutSendUser);
		layoutSendUser.setOnClickListener(this);

		tvTime = (TextView) findViewById(R.id.tvTime);
		tvType = (TextView) findViewById(R.id.tvType);
		tvOwner = (TextView) findViewById(R.id.tvOwner);

		lvGroupFile = (ListView) findViewById(R.id.lvGroupFile);
		lvSdkFile = (ListView) findViewById(R.id.lvSdkFile);

		list = new ArrayList<GroupFile>();
		fList = new ArrayList<FavoriteFiles>();
		sdList = new ArrayList<FileDesc>();

		sdcAdapter = new TCSDKFileAdapter(this);
		sdcAdapter.setList(sdList);
		lvSdkFile.setAdapter(sdcAdapter);

		adapter = new GroupFileAdapter(this);
		adapter.setList(list);
		adapter.setType(true);
		lvGroupFile.setAdapter(adapter);

		// The caller must pass this extra, since GroupOrFavorite calls equals on it.
		GroupOrFavorite = getIntent().getStringExtra("groupOrfavorite");
		// First load sorts by submit time with an empty query, matching adapter type true set
		// above for the time tab.
		GroupOrFavorite("SUBMITTIME", "");
		// 监听适配器广播，更新按钮文字
		IntentFilter filter = new IntentFilter();
		filter.addAction("Adapter");
		this.registerReceiver(recives, filter);

		// The browser opens at the external storage root, and the back button stops there.
		sdkUrl = Environment.getExternalStorageDirectory().getPath();
		initGetSdkFiles(sdkUrl);

		lvSdkFileOnItemClick();

	}

	// 设置群文件文件最近文件文件返回数据
	private void lvOnclick() {
		lvGroupFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (GroupOrFavorite.equals("favorite")) {
					Intent intent = getIntent();
					FavoriteFiles file = fList.get(position);
					intent.putExtra("filePath", file.getFileurl());
					intent.putExtra("fileSize", file.getFilesiez());
					intent.putExtra("fileName", file.getFilename());
					intent.putExtra("fileType", "zuijinFile");

					GroupFileActivity.this.setResult(
							intent.getIntExtra("code", 2),
							intent);
					GroupFileActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 根据模式（group、favorite、favoritePersonallInfo）加载文件列表
	 * 
	 * @param orderBy
	 *            排序字段
	 * @param query
	 *            查询条件
	 */
	private void GroupOrFavorite(String orderBy, String query) {

		if (GroupOrFavorite.equals("group")) {

			headBar.setTitle("\u023a\ufffd\u013c\ufffd");

			groupId = getIntent().getStringExtra("groupId").replace(
					"@linktimegroup.chat.example", "");
			// 转换为服务器端的排序字段
			if (orderBy.equals("SUBMITTIME")) {
				orderBy = "FILEPUBLISHTIME";
			} else if (orderBy.equals("FILETYPE")) {
				orderBy = "FILESIZE";
			} else if (orderBy.equals("SENDER")) {
				orderBy = "FILENAME";
			}
			initGroupAndMember(orderBy, query, groupId);

		} else if (GroupOrFavorite.equals("favorite")) {
			lvOnclick();
			headBar.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd");
			tvType.setText("\ufffd\ufffd\ufffd\ufffd");
			tvTime.setText("\ufffd\ufffd\ufffd");
			// Favorite mode hides the sender tab, leaving time and type.
			layoutSendUser.setVisibility(View.GONE);
			// The owner is the user id with "@chat.example" removed.
			initGetFavoriteFiles(orderBy, query, sendUserId.replace(
					"@chat.example", ""));
		} else if (GroupOrFavorite.equals("favoritePersonallInfo")) {
			headBar.setTitle("\ufffd\u0572\u063c\ufffd");
			if (orderBy.equals("SUBMITTIME")) {
				orderBy = "FILEPUBLISHTIME";
			} else if (orderBy.equals("FILETYPE")) {
				orderBy = "FILESIZE";
			} else if (orderBy.equals("SENDER")) {
				orderBy = "FILENAME";
			}
			initGetFavoriteFiles(orderBy, query, sendUserId.replace(
					"@chat.example", ""));
		}
	}

	private void initGroupAndMember(final String orderby, final String query,
			String owner) {

		// Requests the first page of 30 entries; query and orderby are appended as given, and
		// every caller in this class passes an empty query.
		url = "http://203.0.113.10:9090/plugins/linktimegroup/linktimegroup?act=listFile"
				+ "&page=1&count=30&groupid=" + owner + "&query=" + query
				+ "&orderby=" + orderby;

		// The request runs off the main thread, and the UI changes only through handler message 1.
		// On any exception the stack trace is printed, no message is sent, and the list on screen
		// stays as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TCHttpUtil http = new TCHttpUtil();
					String result = http.httpGet(url);
					JsonUtile jsonUtile = new JsonUtile(GroupFileActivity.this);
					list = jsonUtile.parenGroupFile(result);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void initGetFavoriteFiles(String orderBy, String query, String owner) {

		// Same page size as the group query; results come back through handler message 2.
		url = "http://203.0.113.10:9090/plugins/linktimefile/linktimefile?act=getFavoriteFiles"
				+ "&owner=" + owner + "&query=" + query + "&orderby=" + orderBy
				+ "&page=1&count=30";

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TCHttpUtil http = new TCHttpUtil();
					String result = http.httpGet(url);
					JsonUtile jsonUtile = new JsonUtile(GroupFileActivity.this);
					fList = jsonUtile.getFavoriteFiles(result);
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Directories get size "0", which lvSdkFileOnItemClick uses to tell folders from files. A
	 * 2048-byte file gets "2048kb", the raw length followed by "kb". If storage is not mounted,
	 * sdList is still cleared and a toast is shown.
	 */
	private void initGetSdkFiles(String path) {
		sdkPath = path;
		sdList.clear();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File file = new File(path);
			File[] files = file.listFiles();
			// 无法读取的目录返回 null
			if (files == null) {
				files = new File[0];
			}
			for (File f : files) {

				FileDesc fileDesc = new FileDesc();

				if (f.isDirectory()) {

					fileDesc.setChecked(false);
					fileDesc.setFileName(f.getName());
					fileDesc.setFilePath(f.getPath());
					fileDesc.setFileSize("0");
				} else {

					fileDesc.setChecked(false);
					fileDesc.setFileName(f.getName());
					fileDesc.setFilePath(f.getPath());
					fileDesc.setFileSize(f.length() + "kb");
				}
				sdList.add(fileDesc);
			}

			sdcAdapter.setList(sdList);
			sdcAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "\ufffd\ufffdSD\ufffd\ufffd", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A row whose size string equals "0" is entered as a directory. A zero-length file is labelled
	 * "0kb", so it is returned as a file.
	 */
	private void lvSdkFileOnItemClick() {
		lvSdkFile
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FileDesc fileDesc = sdList.get(position);
						// 文件夹
						if (fileDesc.getFileSize().equals("0")) {
							// 如果是文件夹就重新遍历文件夹的文件
							initGetSdkFiles(fileDesc.getFilePath());
							sdkPath = fileDesc.getFilePath();

						} else {
							// 选择文件
							Intent intent = getIntent();
							intent.putExtra("filePath", fileDesc.getFilePath());
							intent.putExtra("fileSize", fileDesc.getFileSize());
							intent.putExtra("fileName", fileDesc.getFileName());
							intent.putExtra("fileType", "sdkFile");

							GroupFileActivity.this
									.setResult(
											intent.getIntExtra("code",
													2),
											intent);
							GroupFileActivity.this.finish();
						}

					}
				});
	}

	/**
	 * In each tab layout, child 0 must be a TextView and child 1 an ImageView indicator. The
	 * chosen tab turns #00a0dd with its indicator shown, and the others turn #666666 with
	 * indicators gone. The time tab shows the server list. The type tab shows the server list in
	 * group and favoritePersonallInfo modes and the storage browser otherwise. The sender tab
	 * leaves visibility as it was.
	 */
	private void setHeadMenus(int id) {
		if (id == R.id.layoutTime) {
			((TextView) layoutTime.getChildAt(0))
					.setTextColor(Color.parseColor("#00a0dd"));
			((ImageView) layoutTime.getChildAt(1)).setVisibility(View.VISIBLE);

			((TextView) layoutType.getChildAt(0))
					.setTextColor(Color.parseColor("#666666"));
			((ImageView) layoutType.getChildAt(1)).setVisibility(View.GONE);

			((TextView) layoutSendUser.getChildAt(0))
					.setTextColor(Color.parseColor("#666666"));
			((ImageView) layoutSendUser.getChildAt(1)).setVisibility(View.GONE);

			lvGroupFile.setVisibility(View.VISIBLE);
			lvSdkFile.setVisibility(View.GONE);

		} else if (id == R.id.layoutType) {
			((TextView) layoutTime.getChildAt(0))
					.setTextColor(Color.parseColor("#666666"));
			((ImageView) layoutTime.getChildAt(1)).setVisibility(View.GONE);

			((TextView) layoutType.getChildAt(0))
					.setTextColor(Color.parseColor("#00a0dd"));
			((ImageView) layoutType.getChildAt(1)).setVisibility(View.VISIBLE);

			((TextView) layoutSendUser.getChildAt(0))
					.setTextColor(Color.parseColor("#666666"));
			((ImageView) layoutSendUser.getChildAt(1)).setVisibility(View.GONE);

			if (GroupOrFavorite.equals("group")
					| GroupOrFavorite.equals("favoritePersonallInfo")) {
				lvGroupFile.setVisibility(View.VISIBLE);
				lvSdkFile.setVisibility(View.GONE);
			} else {
				lvGroupFile.setVisibility(View.GONE);
				lvSdkFile.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.layoutSendUser) {
			((TextView) layoutTime.getChildAt(0))
					.setTextColor(Color.parseColor("#666666"));
			((ImageView) layoutTime.getChildAt(1)).setVisibility(View.GONE);

			((TextView) layoutType.getChildAt(0))
					.setTextColor(Color.parseColor("#666666"));
			((ImageView) layoutType.getChildAt(1)).setVisibility(View.GONE);

			((TextView) layoutSendUser.getChildAt(0))
					.setTextColor(Color.parseColor("#00a0dd"));
			((ImageView) layoutSendUser.getChildAt(1)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back inside the storage browser climbs one directory per press. From root/Download it lists
	 * root, and the next press finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.Btn_Back06) {
			if (lvSdkFile.getVisibility() == View.VISIBLE) {
				if (sdkPath.equals(sdkUrl)) {
					finish();
				} else {
					File f = new File(sdkPath);
					initGetSdkFiles(f.getParent());
					sdkPath = f.getParent();
				}
			} else {
				finish();
			}

		} else if (viewID == R.id.layoutTime) {
			setHeadMenus(R.id.layoutTime);
			// Type true is set only for the time tab; the other tabs set false before reloading.
			adapter.setType(true);
			GroupOrFavorite("SUBMITTIME", "");
		} else if (viewID == R.id.layoutType) {
			adapter.setType(false);
			setHeadMenus(R.id.layoutType);
			GroupOrFavorite("FILETYPE", "");
		} else if (viewID == R.id.layoutSendUser) {
			adapter.setType(false);
			setHeadMenus(R.id.layoutSendUser);
			GroupOrFavorite("SENDER", "");
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(recives);
		super.onDestroy();
	}

	/**
	 * Ignores broadcasts with no "index" extra or an index absent from map; otherwise sets the
	 * button text to the "ft" extra.
	 */
	public class recivesmg extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String index = intent.getStringExtra("index");
			if (index == null) {
				return;
			}
			Button button = map.get(index);
			if (button == null) {
				return;
			}
			button.setText(intent.getStringExtra("ft"));
		}
	}
}
