/*
 * Returns system time corrected by an offset kept in default SharedPreferences, applied only while
 * instance is set. getTimeOffset ignores the offset when the saved system time is more than a day
 * from now.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

public class ServerTimeUtil {
	private Context context;
	private static ServerTimeUtil instance;

	public static long getCurrentTimeMillis() {
		long ret = System.currentTimeMillis();
		if (instance != null) {
			ret += instance.getTimeOffset();
		}
		return ret;
	}

	public long getTimeOffset() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		long timeOffset = pref.getLong("pre_key_ntp_time_offset", 0);
		long saveSystemTime = pref.getLong("pre_key_save_system_time", 0);

		// 如果系统时间和缓存时的系统时间相差大于1天，则使用时间偏移为0
		if (Math.abs(System.currentTimeMillis() - saveSystemTime) > DateUtils.DAY_IN_MILLIS) {
			// For example, a saved system time two days old gives an offset of 0.
			timeOffset = 0;
		}

		return timeOffset;
	}
}
