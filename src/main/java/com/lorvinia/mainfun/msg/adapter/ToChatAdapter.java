/*
 * Renders a chat of UserMsg records, choosing each row's layout by message type and by whether the
 * sender id equals the id given to the constructor. getView calls getListViewItem to inflate the
 * row, collects its child views (any may be null when the layout lacks them), and hands them to
 * bindView, which fills the time, text, avatar and image or file details. Incoming images and
 * files are fetched by starting FileService with the file name, path and row index. A tap on an
 * undownloaded file also marks the message as type 21 in memory and in the UserMsg table, then
 * posts a favourite-file request on a background thread. The context must be a ToChatActivity, and
 * also a TCComActivity on the paths that cast it.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.modle.UserMsg;
import com.lorvinia.service.FileService;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.util.TimeUtile;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ToChatAdapter extends BaseAdapter {
	private List<UserMsg> list;
	Context mContext;
	ToChatActivity activity;
	LayoutInflater layoutInflater;
	/**
	 * The local user's id; rows whose sender id equals it use the send layouts and the sendAvatar.
	 */
	String sendUserId = "";
	/**
	 * setMapUpload replaces this with a new empty map, so references taken earlier keep the old
	 * entries.
	 */
	public Map<String, TextView> mapUpload;

	public ToChatAdapter(Context context, String sUID) {
		mContext = context;
		sendUserId = sUID;
		// Throws ClassCastException unless the context is a ToChatActivity; its sendAvatar and
		// receiveAvatar are read in bindView.
		activity = (ToChatActivity) context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mapUpload = new HashMap<String, TextView>();
	}

	public void setMapUpload() {
		mapUpload = new HashMap<String, TextView>();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		UserMsg u = list.get(position);
		ViewHodler v1 = new ViewHodler();

		// Types 1, 2, 21 and 3 always get a freshly inflated row; for any other type the passed
		// view is returned as it is.
		View newView = getListViewItem(u.getMsgType(), v, u.getSendUserId());

		// findViewById returns null when the chosen layout has no such id, which is why bindView
		// checks each view before using it.
		v1.ivSendImg = (ImageView) newView.findViewById(R.id.ivSendImg);
		v1.iv_userhead = (ImageView) newView.findViewById(R.id.iv_userhead);
		v1.imgFileType = (ImageView) newView.findViewById(R.id.imgFileType);
		v1.imgJd = (ImageView) newView.findViewById(R.id.imgJd);
		v1.pSendBar = (ProgressBar) newView.findViewById(R.id.pSendBar);
		v1.tvProgress = (TextView) newView.findViewById(R.id.tvProgress);
		v1.tvFileName = (TextView) newView.findViewById(R.id.tvFileName);
		v1.tvFileSize = (TextView) newView.findViewById(R.id.tvFileSize);
		v1.tvFileType = (TextView) newView.findViewById(R.id.tvFileType);
		v1.tv_sendtime = (TextView) newView.findViewById(R.id.tv_sendtime);
		v1.tv_username = (TextView) newView.findViewById(R.id.tv_username);
		v1.tv_chatcontent = (TextView) newView.findViewById(R.id.tv_chatcontent);
		v1.layoutJd = (LinearLayout) newView.findViewById(R.id.layoutJd);
		bindView(v1, u, position, newView);
		return newView;
	}

	private void bindView(ViewHodler v, final UserMsg u, final int i, View v1) {
		String fileName;
		String fileType;
		if (v.tv_sendtime != null) {
			if (u.getSendUserName().equals(sendUserId)) {
				v.tv_sendtime.setText(u.getSendTime());
			} else {
				v.tv_sendtime.setText(u.getSendTime());
			}
		}
		if (v.tv_chatcontent != null) {
			v.tv_chatcontent.setText(u.getMsgContent());
		}
		if (v.tv_username != null) {
			// Own messages load DOWNLOADURL plus sendAvatar plus ".jpg"; for example, avatar id
			// "a1" becomes DOWNLOADURL + "a1.jpg". An empty id leaves the image untouched.
			if (u.getSendUserId().equals(sendUserId)) {
				if (!activity.sendAvatar.equals("")) {
					ImageLoader.getInstance().displayImage(
							TCHttpUrlUtil.DOWNLOADURL + activity.sendAvatar
									+ ".jpg", v.iv_userhead);
				}
			} else {
				if (!activity.receiveAvatar.equals("")) {
					ImageLoader.getInstance().displayImage(
							TCHttpUrlUtil.DOWNLOADURL + activity.receiveAvatar
									+ ".jpg", v.iv_userhead);
				} else {
					// When receiveAvatar is empty, the avatar id is looked up through
					// TCComActivity by the receiver's user name.
					String avatarStr = ((TCComActivity) mContext).getSpAvatarid(u
							.getReceiveUserName());
					ImageLoader.getInstance().displayImage(
							TCHttpUrlUtil.DOWNLOADURL + avatarStr + ".jpg",
							v.iv_userhead);
				}
				// The name text is set only for incoming messages.
				v.tv_username.setText(u.getSendUserName());
			}
			// INVISIBLE keeps the name's space in the layout. The name shows only for sender ids
			// containing "linktimegroup.chat.example".
			if (!u.getSendUserId().contains("linktimegroup.chat.example")) {
				v.tv_username.setVisibility(View.INVISIBLE);
			}
		}

		if (u.getMsgType() == 3) {// 图片
			String SDCard = Environment.getExternalStorageDirectory().getPath()
					+ "/" + "AndroidMobile/" + "Cache";
			// Keeps the last path segment, so "/x/y/pic.jpg" gives "pic.jpg"; a name without "/"
			// gives lastIndexOf -1, so the whole string is kept.
			String n = u.getFileName().substring(
					u.getFileName().lastIndexOf("/") + 1,
					u.getFileName().length());
			if (v.ivSendImg != null) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.outWidth = 100;
				op.outHeight = 100;
				Bitmap bitmap = BitmapFactory.decodeFile(u.getFileName(), op);
				v.ivSendImg.setImageBitmap(bitmap);
				// The tap opens the cached copy under AndroidMobile/Cache, not the path in
				// getFileName.
				openBigImg(v.ivSendImg, SDCard + "/" + n);
			}
			// For incoming images, an existing cached copy replaces the bitmap decoded above;
			// otherwise FileService is asked to download the file, with mapIndex set to this row's
			// position.
			if (!u.getSendUserId().equals(sendUserId)) {
				File f2 = new File(SDCard + "/" + n);
				if (f2.exists()) {
					v.ivSendImg.setImageBitmap(BitmapFactory.decodeFile(f2
							.getPath()));
				} else {
					// 下载图片
					Intent intent = new Intent(mContext, FileService.class);
					intent.putExtra("fileName", n);
					intent.putExtra("filePath", u.getFileName());
					intent.putExtra("fileType", "download");
					intent.putExtra("mapIndex", i);
					mContext.startService(intent);
				}

			}
		} else if (u.getMsgType() == 2 | u.getMsgType() == 21) {// 文件或已下载文件
			fileName = u.getFileName();
			// fileType is the text after the last dot, so "report.pdf" gives "pdf"; a name with no
			// dot gives "".
			int li = fileName.lastIndexOf(".");
			String n = "";
			if (li == -1) {
				fileType = "";
			} else {
				fileType = fileName.substring(fileName.lastIndexOf(".") + 1,
						fileName.length());
			}
			if (v.imgFileType != null) {
				v.imgFileType.setBackgroundResource(getImgId(u.getFileName()));
			}
			// n stays "" when the layout has no tvFileName, and that empty name is what openFile
			// and downloadFile receive.
			if (v.tvFileName != null) {
				n = u.getFileName().substring(
						u.getFileName().lastIndexOf("/") + 1,
						u.getFileName().length());
				v.tvFileName.setText(n);
			}
			if (v.tvFileSize != null) {
				// The stored size is shown with "k" appended and is not converted.
				v.tvFileSize.setText(u.getFileSize() + "k");
			}
			if (u.getSendUserId().equals(sendUserId)) {
				if (v.tvFileType != null) {
					v.tvFileType.setText(mContext.getString(R.string.tsyfs));
				}
			} else {
				if (v.tvFileType != null) {
					if (u.getMsgType() == 21) {
						v.tvFileType
								.setText(mContext.getString(R.string.tsyxz));
						// The listener goes on the whole row, so a tap anywhere on it opens the
						// cached file.
						openFile(v1, n, fileType);
					} else {
						v.tvFileType
								.setText(mContext.getString(R.string.tswxz));
						// "@chat.example" is stripped from the owner and sender ids before they go
						// into the favourite request.
						downloadFile(v1, u.getFileName(), n, i,
								u.getFileSize(),sendUserId.replace("@chat.example", ""),u.getSendUserId().replace("@chat.example", ""),u.getSendUserName());
					}
					Log.d("ToChatAdapter", u.getFileName());
				}
			}
		}
	}

	private void openBigImg(ImageView iv, final String path) {

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + path), "image/*");
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Matches the text after the last dot exactly and case-sensitively, so "a.DOCX" and "a.xlsx"
	 * fall back to ico_filed; a name with no dot is compared whole.
	 */
	private int getImgId(String s) {
		String str = s.substring(s.lastIndexOf(".") + 1, s.length());
		int imgId;
		imgId = R.drawable.ico_filed;
		if (str.equals("docx") | str.equals("doc")) {
			imgId = R.drawable.bg_filew;
		} else if (str.equals("xls")) {
			imgId = R.drawable.bg_filex;
		} else if ((str.equals("ppt")) | (str.equals("pptx"))) {
			imgId = R.drawable.bg_filep;
		} else if (str.equals("log") | str.equals("txt")) {
			imgId = R.drawable.bg_filex;
		} else if (str.equals("zip") | str.equals("rar")) {
			imgId = R.drawable.ico_filez;
		}
		return imgId;
	}

	public List<UserMsg> getList() {
		return list;
	}

	public void setList(List<UserMsg> list) {
		this.list = list;
	}

	public class ViewHodler {
		public ImageView ivSendImg;
		public ImageView imgFileType;
		public ImageView imgJd;
		public ProgressBar pSendBar;
		public TextView tvProgress;
		public TextView tvFileName;
		public TextView tvFileSize;
		public TextView tvFileType;
		public TextView tv_sendtime, tv_username;
		public ImageView iv_userhead;
		public TextView tv_chatcontent;
		LinearLayout layoutJd;
	}

	/**
	 * Inflation ignores any recycled view for the known types, and the row's tag records the
	 * message type.
	 */
	private View getListViewItem(int msgType, View v, String sUId) {
		if (sUId.equals(sendUserId)) {
			if (msgType == 1) {
				v = layoutInflater.inflate(R.layout.feedback_send, null);
				v.setTag(msgType);
			} else if (msgType == 21 | msgType == 2) {
				v = layoutInflater.inflate(R.layout.layout_tochatsendfile, null);
				v.setTag(msgType);
			} else if (msgType == 3) {
				v = layoutInflater.inflate(R.layout.layout_tochatsendimg, null);
				v.setTag(msgType);
			}
		} else {
			if (msgType == 1) {
				v = layoutInflater.inflate(R.layout.feedback_receive, null);
				v.setTag(msgType);
			} else if (msgType == 21 | msgType == 2) {
				v = layoutInflater.inflate(R.layout.layout_tochatreceive, null);
				v.setTag(msgType);
			} else if (msgType == 3) {
				v = layoutInflater.inflate(R.layout.layout_tochatreceiveimg,
						null);
				v.setTag(msgType);
			}
		}
		return v;
	}

	/**
	 * Builds the full cache path from n and passes it, with the extension t, to
	 * TCComActivity.openFile, then starts the intent it returns.
	 */
	private void openFile(View v, final String n, final String t) {

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TCComActivity mContext0 = (TCComActivity) mContext;
				Intent intent = mContext0.openFile(
						(Environment.getExternalStorageDirectory() + "/AndroidMobile/Cache/")
								+ n, t);

				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * On tap, the label changes and the message becomes type 21 in both the list and the database,
	 * so the next bind shows it as downloaded and a tap opens it. The download and the favourite
	 * request follow.
	 */
	private void downloadFile(View v, final String path, final String n,
			final int i,final String fileSize,final String owner,final String sender,final String sendername) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Log.d("ToChatAdapter", n);
				// v here is the row passed to downloadFile; the click's own parameter is named
				// view.
				TextView tv = (TextView) v.findViewById(R.id.tvFileType);
				tv.setText(mContext.getString(R.string.tsxzz));
				list.get(i).setMsgType(21);
				// msgType is written as the string "21". The database is opened and closed around
				// this single update.
				String sqlUpdate = "update UserMsg set msgType=? where msgId=? ";
				DatabaseManager.getInstance().openDatabase()
						.execSQL(
								sqlUpdate,
								new Object[] { "21",
										list.get(i).getMsgId() });
				DatabaseManager.getInstance().closeDatabase();
				// 下载文件
				Intent intent = new Intent(mContext, FileService.class);
				intent.putExtra("fileName", n);
				intent.putExtra("filePath", path);
				intent.putExtra("fileType", "download");
				intent.putExtra("mapIndex", i);
				mContext.startService(intent);
				// 添加到我的收藏
				addFavoriteFile(n, path, fileSize,owner,sender,sendername);
			}
		});
	}

	/**
	 * Runs on a new thread because Android forbids network I/O on the main thread. Any exception
	 * is printed and dropped, with no retry.
	 */
	public void addFavoriteFile(final String fileName, final String url,
			final String fileSize,final String owner,final String sender,final String sendername) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A UUID with its four hyphens removed leaves a 32-character hex id.
					String uuId = UUID.randomUUID().toString()
							.replace("-", "");
					// File name, URL and sender name are URL-encoded as UTF-8. Size, owner and
					// sender go in raw, filetype is fixed to "doc", and recvtime uses the
					// yyyyMMddHHmmss pattern.
					String url1 = TCHttpUrlUtil.addFavoriteFile + "&fileid=" + uuId + "&filename="
							+ URLEncoder.encode(fileName, "UTF-8") + "&filetype=doc&fileurl=" + URLEncoder.encode(url, "UTF-8")
							+ "&filesize=" + fileSize + "&owner="+owner+"&sender="+sender+"&sendername="+URLEncoder.encode(sendername, "UTF-8")+"&recvtime="
							+ TimeUtile.getDate("yyyyMMddHHmmss");
					TCHttpUtil u = new TCHttpUtil();
					u.httpGet(url1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
