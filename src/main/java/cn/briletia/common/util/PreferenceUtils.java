/*
 * Shares one wrapper over the app's default SharedPreferences, created on the first getInstance.
 * Reads return null for absent keys, and writes use commit, so they are on disk when the call
 * returns.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences上的字符串读写
 */
public class PreferenceUtils {

	private static PreferenceUtils instance;
	private final SharedPreferences pref;

	private PreferenceUtils(Context context) {
		// The application context keeps the singleton from holding on to the first caller's
		// Activity.
		pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null)
			instance = new PreferenceUtils(context);
		return instance;
	}

	public String getString(String key) {
		return pref.getString(key, null);
	}

	public void putString(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		pref.edit().remove(key).commit();
	}
}
