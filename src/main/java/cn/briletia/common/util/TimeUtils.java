/*
 * Parses and formats times as millisecond values. Each call builds a new SimpleDateFormat with the
 * US locale, so month and day names parse the same on any device.
 */
package cn.briletia.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	/** 按pattern解析时间，失败时返回-1 */
	public static long parseTime(String pattern, String time) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	/** 解析HTTP的Date头（RFC 1123），失败时返回-1 */
	public static long parseHttpDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(date).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Formats in the device's default time zone, unlike parseHttpDate, which reads GMT.
	 */
	public static String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	public static String formatDateMinute(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}
