package com.lorvinia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地文件和图片的存放目录
 */
public class FileAndImgManage {

	public enum Type {
		/** 头像，文件名为 avatarid.jpg */
		HEADPORTRAIT
	}

	Context mContext;

	public FileAndImgManage(Context context) {
		mContext = context;
	}

	/**
	 * 取某类文件的目录，目录不存在时创建
	 */
	public String getTypePath(Type type) {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/AndroidMobile";
		switch (type) {
		case HEADPORTRAIT:
			path += "/headportrait";
			break;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
