/*
 * Static helpers that read the system clock, returning raw epoch milliseconds or today's date
 * formatted as year-month-day.
 */
package com.syletro.analysisjson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	/**
	 * 获取系统毫秒数
	 * @return
	 */
	public static long getTimeSecond() {
		return System.currentTimeMillis();
	}
	
	/**
	 * 获取当前系统日期(yyyy-MM-dd)
	 * @return
	 */
	public static String getDate() {
		Date date=new Date(System.currentTimeMillis());
		SimpleDateFormat formate=new SimpleDateFormat("yyyy-MM-dd");
		return formate.format(date);
	}
}
