package com.syletro.util;

import android.os.Environment;

/**
 * 文件工具：SD卡路径
 */
public class FileUtils {
	private static FileUtils instance;

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/** SD卡根目录 */
	public String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
