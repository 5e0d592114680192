/*
 * Renders a list of FileDesc entries as rows of a file picker. getView inflates or reuses a row
 * and caches its icon, name and checkbox views in a Holder. setIconAndClick then picks an icon
 * from the bitmaps table by asking the file system whether the path is a directory and is
 * readable, and by matching extension substrings in the display name. The checkbox is visible only
 * for readable non-directory entries. Its click listener writes the checked state back into the
 * matching FileDesc, so filelist itself holds the selection.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.modle.FileDesc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUpLoadAdapter extends BaseAdapter{
	/**
	 * Public and mutable: callers fill or replace it and then notify the adapter; the constructor
	 * makes it start as an empty list rather than null.
	 */
	public List<FileDesc> filelist = null;
	Context context;
	public FileUpLoadAdapter(Context context){
		this.context=context;
		if(filelist == null){
			filelist = new ArrayList<FileDesc>();
		}
	}
	@Override
	public int getCount() {
		// Returns 0 if a caller has set filelist to null.
		return filelist == null ? 0 : filelist.size();
	}

	@Override
	public Object getItem(int position) {
		return filelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A recycled row already carries its Holder as a tag, so the findViewById lookups run once
		// per inflated row.
		if(convertView == null){
			convertView=View.inflate(context, R.layout.tcfilelist_item, null);
			holder=new Holder();
			holder.imageIcon=(ImageView) convertView.findViewById(R.id.imageIcon);
			holder.fileName=(TextView) convertView.findViewById(R.id.fileName);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, because a recycled row still shows the
		// previous item's icon, visibility and checked state.
		setIconAndClick(holder,position);
		
		return convertView;
	}
	/**
	 * Indexed by setIconAndClick: 0 Back, 1 readable folder, 2 unreadable folder, 3 other readable
	 * file, 4 unreadable file, 5 picture, 6 pdf, 7 apk, 8 audio, 9 archive.
	 */
	int[] bitmaps = { R.drawable.back_icon, R.drawable.folder_icon, R.drawable.folder_notread_icon,
			R.drawable.text_icon, R.drawable.text_notread_icon, R.drawable.picture_icon, R.drawable.pdf_icon,
			R.drawable.apk_icon, R.drawable.audio_icon, R.drawable.comp_icon };
	
	private void setIconAndClick(final Holder holder,final int position) {
		// The directory and readability checks below hit the file system on every bind.
		File f=new File(filelist.get(position).getFilePath());
		/**
		 * 数据类型为FileDesc
		 */
		FileDesc fd = filelist.get(position);
		String fileName=fd.getFileName();
		holder.fileName.setText(fileName);
		if(f.isDirectory()){
			// A directory whose name contains the current-path label is a header row with text
			// only, no icon and no checkbox. This check comes before Back, so a header is never
			// drawn as Back.
			if(fileName.contains("当前路径")){
				holder.imageIcon.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				
			}else if(fileName.equals("Back")){
				holder.imageIcon.setVisibility(View.VISIBLE);
				holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[0]));
				holder.checkBox.setVisibility(View.GONE);
				
			}else if(f.canRead()){
				holder.imageIcon.setVisibility(View.VISIBLE);
				holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[1]));
				holder.checkBox.setVisibility(View.GONE);
				// The checked state is restored even though the box stays hidden for folders.
				holder.checkBox.setChecked(fd.isChecked());
			}else{
				holder.imageIcon.setVisibility(View.VISIBLE);
				holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[2]));
				holder.checkBox.setVisibility(View.GONE);
			}
		}else{
			if(f.canRead()){
				// Extensions are matched with contains, in this order, so 'a.pdf.zip' gets the pdf
				// icon; a name matching none of them falls back to bitmaps[3].
				if(fileName.contains(".pdf")){
					holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[6]));
				}else if(fileName.contains(".apk")){
					holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[7]));
				}else if(fileName.contains(".mp3") || fileName.contains(".ape") 
						|| fileName.contains(".flac")){
					holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[8]));
				}else if(fileName.contains(".png") || fileName.contains(".jpg")
						|| fileName.contains(".bmp")){
					holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[5]));
				}else if(fileName.contains(".rar") || fileName.contains(".7z")
						|| fileName.contains(".zip")){
					holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[9]));
				}else{
					holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[3]));
				}
				// Setting checked from the model on every bind keeps a recycled row from showing
				// another file's selection.
				holder.checkBox.setChecked(fd.isChecked());
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[4]));
				holder.checkBox.setVisibility(View.GONE);
			}
			// Made visible here because a recycled row may come from a header row where the icon
			// was hidden.
			holder.imageIcon.setVisibility(View.VISIBLE);
		}
		
		// A new listener is attached on every bind so it captures this row's position and holder;
		// an onClick listener, unlike a change listener, is not fired by the setChecked calls
		// above, so binding never writes back into the list.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 文件选中状态
				 */
				filelist.get(position).setChecked(holder.checkBox.isChecked());
			}
		});

	}
	
	/**
	 * Caches the three child views of one row so rebinding avoids repeated lookups.
	 */
	class Holder{
		ImageView imageIcon;
		TextView fileName;
		CheckBox checkBox;
	}
}
