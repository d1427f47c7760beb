/*
 * Formats epoch milliseconds as text and compares two timestamps of minute precision. Each call
 * builds its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.welrera.parenttodoctorexpert.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间的格式化：毫秒数转文字，以及发表时间距现在多久。
 */
public class DateUtill {

	private static final String PATTERN_YMDHM = "yyyy-MM-dd HH:mm";

	/**
	 * 毫秒数（文字）按 pattern 格式化，如 TimeStamp2Date("0", "yyyy-MM-dd")
	 */
	public static String TimeStamp2Date(String timestampString, String pattern) {
		// Throws NumberFormatException when the string is not a long.
		long timestamp = Long.parseLong(timestampString);
		return new SimpleDateFormat(pattern).format(new Date(timestamp));
	}

	public static String DateToStrYMDHm(Date date) {
		return new SimpleDateFormat(PATTERN_YMDHM).format(date);
	}

	/**
	 * time、now 均为 yyyy-MM-dd HH:mm；一分钟内为“刚刚”，一小时内为“N分钟前”，一天内为“N小时前”，
	 * 更早的（或无法解析的）原样返回 time
	 */
	public static String getDisPublishTime(String time, String now) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_YMDHM);
		try {
			// Counts whole minutes by integer division: 10:00 to 12:59 is 179 minutes, which gives
			// 2小时前. A now earlier than time gives a negative count, reported as 刚刚.
			long minutes = (format.parse(now).getTime() - format.parse(time).getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			}
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * time、previous 均为 yyyy-MM-dd HH:mm；两者相差不超过 minutes 分钟时为 true
	 */
	public static boolean getExceedDisPublishTime(String time, String previous, int minutes) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_YMDHM);
		try {
			long diff = Math.abs(format.parse(time).getTime() - format.parse(previous).getTime());
			// minutes * 60000L forces long arithmetic. With minutes 5, times of 10:00 and 10:05
			// count as within the limit, but 10:06 does not.
			return diff <= minutes * 60000L;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
