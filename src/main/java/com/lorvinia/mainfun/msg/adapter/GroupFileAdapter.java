/*
 * Shows one of two lists in the same row layout: group files from list when it is set, otherwise
 * favorite files from fList. For a group file, bindView looks for a cached copy under
 * AndroidMobile/Cache on external storage. If the copy exists, the download button opens it
 * through the hosting GroupFileActivity. Otherwise the button starts a background download through
 * TCHttpUtil and registers itself in the activity's map under the row position. The delete button
 * sends a request on a worker thread and then refreshes the list on the UI thread. When type is
 * on, dayForWeek compares each item's week with the current week and shows a group title above the
 * first row of each group, tracked in indexT across successive binds, so titles depend on the
 * order in which rows are bound.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.mainfun.msg.activity.GroupFileActivity;
import com.lorvinia.modle.FavoriteFiles;
import com.lorvinia.modle.GroupFile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 文件共享适配器
 */
public class GroupFileAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;

	private List<GroupFile> list;
	/**
	 * Favorite files; bindView reads this only when list is null.
	 */
	private List<FavoriteFiles> fList;

	public List<FavoriteFiles> getfList() {
		return fList;
	}

	public void setfList(List<FavoriteFiles> fList) {
		this.fList = fList;
	}

	Context mContext;

	public GroupFileAdapter(Context baseContext) {
		this.mContext = baseContext;
		this.layoutInflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// fList, when set, decides the count even if list is also set; with neither set the count
		// is 0.
		int temp = 0;
		if (list != null) {
			temp = list.size();
		}
		if (fList != null) {
			temp = fList.size();
		}
		return temp;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	/**
	 * Last group seen by dayForWeek: 0 none since setType, 1 current week, 2 earlier week, 3 later
	 * week. A title is shown only when a row's group differs from this value.
	 */
	int indexT;
	
	/**
	 * When false, the group title row stays hidden for every item.
	 */
	private boolean type;
	
	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		// Resetting the tracker makes the next bound row show its group title again.
		indexT=0;
		this.type = type;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder v = new ViewHolder();
		if (view == null) {
			view = layoutInflater.inflate(R.layout.layout_groupfile, null);
		
			v.tvFileName = (TextView) view.findViewById(R.id.tvFileName);
			v.tvOwner = (TextView) view.findViewById(R.id.tvOwner);
			v.btnDownload = (Button) view.findViewById(R.id.btnDownload);
			// Keeps the layout's original button label so a recycled row that showed the open
			// label can be reset to the download label.
			v.downloadText = v.btnDownload.getText();
			v.btnDel = (Button) view.findViewById(R.id.btnDel);
			v.ivFileIcon = (ImageView) view.findViewById(R.id.ivFileIcon);
			v.tvFileSize = (TextView) view.findViewById(R.id.tvFileSize);
			
			v.layoutGTime=(LinearLayout) view.findViewById(R.id.layoutGTime);
		
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}
		bindView(v, i);
		return view;
	}

	/**
	 * 设置值和相应事件
	 */
	private void bindView(final ViewHolder v, final int i) {
		// Hidden up front; when type is on, dayForWeek sets the visibility instead.
		if(!isType()){
			v.layoutGTime.setVisibility(View.GONE);
		}
		if (list != null) {
			final GroupFile g = list.get(i);
			if (g != null) {
				v.tvFileName.setText(g.getFileName());
				v.tvOwner.setText(g.getOwner());
				v.tvFileSize.setText(g.getFileSize() + "k");
				v.ivFileIcon.setBackgroundResource(this.getImgId(g
						.getFileName()));
				
				// Cache files are looked up by their last path segment in the same folder that
				// httpDownload writes to, so a finished download turns the button into an open
				// action on the next bind.
				String SDCard = Environment.getExternalStorageDirectory()
						+ "/AndroidMobile/Cache/";
				final String cacheName = cacheFileName(g.getFileName());
				final String pathcache = SDCard + cacheName;
				final File f = new File(pathcache);
				
				// A publish time that fails to parse only logs the stack trace; the row still
				// binds, and the title keeps whatever visibility it already had.
				try {
					dayForWeek(g.getFilePublishTime(),v);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (f.exists()) {
					v.btnDownload.setText(mContext.getString(R.string.tsxdk));
					final String name = f.getPath();
					// The text after the last dot of the file name is passed as the type, e.g.
					// 'report.pdf' gives 'pdf'; with no dot the button gets no listener.
					if (name.lastIndexOf(".") != -1) {
						v.btnDownload
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										// The cast requires the adapter to have been created with
										// a GroupFileActivity context.
										mContext.startActivity(((GroupFileActivity) mContext)
												.openFile(
														name,
														f.getName().substring(
																f.getName()
																		.lastIndexOf(
																				".") + 1,
																f.getName()
																		.length())));
									}
								});
					} else {
						// Clearing the listener stops a recycled row from opening another row's
						// file.
						v.btnDownload.setOnClickListener(null);
					}
				} else {
					v.btnDownload.setText(v.downloadText);
					v.btnDownload.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Thread thread = new Thread(new Runnable() {
								public void run() {
									// The button is stored in btn and in the activity's map keyed
									// by the row position, the same id that httpDownload receives.
									btn = v.btnDownload;
									TCHttpUtil xiHUHttpUtil = new TCHttpUtil();
									((GroupFileActivity) mContext).map.put(
											i + "", v.btnDownload);

									// 下载
									String filePath = g.getFilePath()
											.substring(1);
									// Built from the stored path with its first character dropped,
									// e.g. 'x/files/a.doc' becomes '/files/a.doc', which is then
									// appended to TCHttpUrlUtil.URL.
									String tempPath;
									if (filePath.equals("/")) {
										tempPath = TCHttpUrlUtil.URL
												+ g.getFilePath().substring(
														1,
														g.getFilePath()
																.length());
									} else {
										tempPath = filePath;
									}
									// Runs on the worker thread so the network call stays off the
									// UI thread; the file is saved under cacheName in
									// AndroidMobile/Cache.
									xiHUHttpUtil.httpDownload(
											TCHttpUrlUtil.URL + tempPath,
											cacheName,
											"AndroidMobile/Cache", i + "",
											mContext);
								}
							});
							thread.start();
						}
					});
				}

				v.btnDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Thread thread = new Thread(new Runnable() {
							public void run() {
								btn = v.btnDownload;
								TCHttpUtil xiHUHttpUtil = new TCHttpUtil();
								// Deletes by file id on the worker thread, then posts the refresh
								// to the button so that notifyDataSetChanged runs on the UI
								// thread.
								xiHUHttpUtil
										.httpGet(TCHttpUrlUtil.deleteFavoriteFile
												+ "&fileid=" + g.getFileId());

								v.btnDel.post(new Runnable() {
									public void run() {
										notifyDataSetChanged();
									}
								});
							}
						});
						thread.start();
					}
				});
			}
		} else {
			// Favorite rows hide the download button and show only name, sender, size, icon and
			// the week grouping.
			final FavoriteFiles f = fList.get(i);
			if (f != null) {
				v.tvFileName.setText(f.getFilename());
				v.tvOwner.setText(f.getSendername());
				v.tvFileSize.setText(f.getFilesiez() + "k");
				v.btnDownload.setVisibility(View.GONE);
				v.ivFileIcon.setBackgroundResource(this.getImgId(f.getFilename()));
				try {
					dayForWeek(f.getSubmittime(),v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setLayoutTSH(String dayName){
		
	}

	/**
	 * 取文件名的最后一段作为本地缓存文件名
	 */
	private static String cacheFileName(String pFileName) {
		// Null in gives null out; otherwise only the last path segment is kept, e.g. 'docs/a.txt'
		// gives 'a.txt'.
		if (pFileName == null) {
			return null;
		}
		return new File(pFileName).getName();
	}

	/**
	 * 标记文件图标
	 */
	private int getImgId(String pfileName) {
		int imgId = R.drawable.ico_filed;
		if (pfileName != null) {
			// The type is the text after the last dot; with no dot, lastIndexOf gives -1 and the
			// whole name is compared. Matching is case sensitive, so 'A.DOC' and any unknown type
			// keep ico_filed.
			String pType = pfileName.substring(pfileName.lastIndexOf(".") + 1,
					pfileName.length());
			if (pType.equals("docx") | pType.equals("doc")) {
				imgId = R.drawable.bg_filew;
			} else if (pType.equals("xls")) {
				imgId = R.drawable.bg_filex;
			} else if (pType.equals("ppt") | pType.equals("pptx")) {
				imgId = R.drawable.bg_filep;
			} else if (pType.equals("log") | pType.equals("txt")) {
				imgId = R.drawable.bg_filex;
			} else if (pType.equals("zip") | pType.equals("rar")) {
				imgId = R.drawable.ico_filez;
			}
		}
		return imgId;
	}

	/**
	 * 解析发布时间并设置日期分组标题
	 */
	private String dayForWeek(String pTime,ViewHolder v) throws Exception {
		String dayName="\ufffd\ufffd\ufffd";
		// Today's date is formatted and parsed back to drop the time of day. Both dates are then
		// moved to the first day of their week under the default Calendar, so compareTo tells
		// whether the item's week is after, before or the same as the current one.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
       Calendar c = Calendar.getInstance();    
       c.setTime(format.parse(pTime));  
       c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
       Calendar Cs=Calendar.getInstance();
       Cs.setTime(format.parse(format.format(new Date())));
       Cs.set(Calendar.DAY_OF_WEEK, Cs.getFirstDayOfWeek());
       int weekOrder=c.getTime().compareTo(Cs.getTime());
       if(weekOrder>0){
    	   dayName="\u04bb\ufffd\ufffd\ufffd\ufffd\u01f0";
    	   // The title is shown only when the previous bound row belonged to a different group;
    	   // later rows of the same group hide it.
    	   if(indexT!=3&isType()){
    		   TextView tvTimeTitle=(TextView) v.layoutGTime.getChildAt(0);
    		   tvTimeTitle.setText(dayName);
    		   v.layoutGTime.setVisibility(View.VISIBLE);
    	   }else{
    		   v.layoutGTime.setVisibility(View.GONE);
    	   }
    	   indexT=3;
       }else if(weekOrder<0&isType()){
    	   dayName="\u04bb\ufffd\ufffd\u01f0";
    	   if(indexT!=2&isType()){
    		   TextView tvTimeTitle=(TextView) v.layoutGTime.getChildAt(0);
    		   tvTimeTitle.setText(dayName);
    		   v.layoutGTime.setVisibility(View.VISIBLE);
    	   }else{
    		   v.layoutGTime.setVisibility(View.GONE);
    	   }
    	   indexT=2;
       }else if(isType()){
    	   dayName="\ufffd\ufffd\ufffd";
    	   if(indexT!=1&isType()){
    		   v.layoutGTime.setVisibility(View.VISIBLE);
    		   TextView tvTimeTitle=(TextView) v.layoutGTime.getChildAt(0);
    		   tvTimeTitle.setText(dayName);
    	   }else{
    		   v.layoutGTime.setVisibility(View.GONE);
    	   }
    	   indexT=1;
       }
       return  dayName;
	}

	/**
	 * Holds a row's child views plus downloadText, the button's label as inflated.
	 */
	class ViewHolder {
		public TextView tvFileName;
		public TextView tvOwner;
		public Button btnDownload;
		public Button btnDel;
		public ImageView ivFileIcon;
		public TextView tvFileSize;
		public TextView tvTime;
		LinearLayout layoutGTime;
		CharSequence downloadText;
	}

	public List<GroupFile> getList() {
		return list;
	}

	public void setList(List<GroupFile> list) {
		this.list = list;
	}

	/**
	 * Last download button touched by a download or delete thread; it is written from those worker
	 * threads.
	 */
	Button btn;
}
