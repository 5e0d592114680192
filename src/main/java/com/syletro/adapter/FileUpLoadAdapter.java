package com.syletro.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.model.FileDesc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择列表：图标、文件名、选择框（与com.lorvinia.mainfun.msg.adapter.FileUpLoadAdapter同一设计）
 */
public class FileUpLoadAdapter extends BaseAdapter {
	public List<FileDesc> filelist = new ArrayList<FileDesc>();
	Context context;

	public FileUpLoadAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return filelist.size();
	}

	@Override
	public Object getItem(int position) {
		return filelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.filelist_item, null);
			holder = new Holder();
			holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
			holder.fileName = (TextView) convertView.findViewById(R.id.fileName);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setIconAndClick(holder, position);
		return convertView;
	}

	// 0返回 1文件夹 2不可读文件夹 3文件 4不可读文件 5图片 6pdf 7apk 8音频 9压缩包
	int[] bitmaps = { R.drawable.back_icon, R.drawable.folder_icon, R.drawable.folder_notread_icon,
			R.drawable.text_icon, R.drawable.text_notread_icon, R.drawable.picture_icon, R.drawable.pdf_icon,
			R.drawable.apk_icon, R.drawable.audio_icon, R.drawable.comp_icon };

	private void setIcon(Holder holder, int index) {
		holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[index]));
	}

	private void setIconAndClick(final Holder holder, final int position) {
		FileDesc fd = filelist.get(position);
		File f = new File(fd.getFilePath());
		String fileName = fd.getFileName();
		holder.fileName.setText(fileName);
		// 文件夹、当前路径、返回行不能勾选
		holder.checkBox.setVisibility(View.GONE);
		holder.imageIcon.setVisibility(View.VISIBLE);
		if (f.isDirectory()) {
			if (fileName.contains("当前路径")) {
				holder.imageIcon.setVisibility(View.GONE);
			} else if (fileName.equals("Back")) {
				setIcon(holder, 0);
			} else if (f.canRead()) {
				setIcon(holder, 1);
			} else {
				setIcon(holder, 2);
			}
		} else if (f.canRead()) {
			if (fileName.contains(".pdf")) {
				setIcon(holder, 6);
			} else if (fileName.contains(".apk")) {
				setIcon(holder, 7);
			} else if (fileName.contains(".mp3") || fileName.contains(".ape")
					|| fileName.contains(".flac")) {
				setIcon(holder, 8);
			} else if (fileName.contains(".png") || fileName.contains(".jpg")
					|| fileName.contains(".bmp")) {
				setIcon(holder, 5);
			} else if (fileName.contains(".rar") || fileName.contains(".7z")
					|| fileName.contains(".zip")) {
				setIcon(holder, 9);
			} else {
				setIcon(holder, 3);
			}
			holder.checkBox.setChecked(fd.isChecked());
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			setIcon(holder, 4);
		}

		// 文件选中状态写回列表
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filelist.get(position).setChecked(holder.checkBox.isChecked());
			}
		});
	}

	class Holder {
		ImageView imageIcon;
		TextView fileName;
		CheckBox checkBox;
	}
}
