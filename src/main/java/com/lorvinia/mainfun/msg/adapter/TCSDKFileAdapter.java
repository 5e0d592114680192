package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;

import com.lorvinia.modle.FileDesc;

import java.util.List;

/**
 * SD卡文件列表适配器，与FileUpLoadAdapter相同
 */
public class TCSDKFileAdapter extends FileUpLoadAdapter {

	public TCSDKFileAdapter(Context context) {
		super(context);
	}

	public void setList(List<FileDesc> list) {
		filelist = list;
	}
}
