/*
 * Turns a yyyy-MM-dd date string into a short weekday label.
 */
package com.talvevik.caiqiuba.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtile {
	public static String lockFormatWeek(String date) {

			String nowTime = "";
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date4 = sdf.parse(date);
				c.setTime(date4);
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the chain below.
				int day = c.get(Calendar.DAY_OF_WEEK);
				nowTime = "" + day;
				if ("1".equals(nowTime)) {
					nowTime = "周日";
				} else if ("2".equals(nowTime)) {
					nowTime = "周一";
				} else if ("3".equals(nowTime)) {
					nowTime = "周二";
				} else if ("4".equals(nowTime)) {
					nowTime = "周三";
				} else if ("5".equals(nowTime)) {
					nowTime = "周四";
				} else if ("6".equals(nowTime)) {
					nowTime = "周五";
				} else if ("7".equals(nowTime)) {
					nowTime = "周六";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return nowTime;
		}

}
