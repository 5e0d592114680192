package com.lorvinia.util;

import com.syletro.util.TimeRender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具，与com.syletro.util.TimeRender相同（getDate()为 yyyy-MM-dd HH:mm:ss），另加按格式取时间和缓存过期判断
 */
public class TimeUtile extends TimeRender {

	/** 通讯录缓存的有效期：一天 */
	private static final long CACHE_TIME = 24 * 60 * 60 * 1000L;

	/** 按格式取当前时间，如 yyyyMMddHHmmss */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 缓存时间（格式 yyyy-MM-dd hh-mm-ss）距今是否已超过有效期，超过或无法解析返回true
	 */
	public static boolean getTimeDiffer(String time) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss").parse(time);
			return System.currentTimeMillis() - d.getTime() > CACHE_TIME;
		} catch (ParseException e) {
			return true;
		}
	}
}
