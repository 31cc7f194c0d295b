/*
 * Formats dates for display. Both parsing and formatting use the device's default time zone.
 */
package com.b5m.sejie.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Today as "yyyy-MM-dd", e.g. "2013-05-20".
	 */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * A server time "yyyy-MM-dd HH:mm:ss" as "刚刚", "5分钟前", "3小时前", "2天前", or its
	 * "yyyy-MM-dd" day when 30 days or older. Text in another form is returned unchanged.
	 */
	public static String relativeDateString(String date) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return date;
		}
		// Example: 150 minutes ago gives "2小时前", since 150 / 60 is 2. A time in the future gives
		// negative minutes and therefore "刚刚".
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return (minutes / (24 * 60)) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
