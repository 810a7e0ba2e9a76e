/*
 * Wraps one SharedPreferences file, named after the package, behind static typed getters and
 * setters. Every setter commits synchronously. A missing key reads as false, -1, -1L or an empty
 * string, depending on its type. It also exposes the external storage root and an app data
 * directory path, both computed once when the class loads.
 */
package cn.ralravex.shopping.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

public class PrefsUtil {

    /**
     * Read once at class initialisation, so the value reflects the storage state at that moment.
     */
    public final static String storageRoot = Environment
            .getExternalStorageDirectory().getPath();
    /**
     * For example, a root of /storage/emulated/0 gives /storage/emulated/0/cn.ralravex.shopping.
     */
    public final static String appDataDir = storageRoot + "/cn.ralravex.shopping";

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key,
                                      boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit() writes on the calling thread before returning, and its boolean result is
        // ignored here and in the other setters.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A missing key yields -1, so a stored -1 cannot be told apart from an absent key. getLong
        // behaves the same way.
        return getPreferences(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, -1);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SharedPreferences getPreferences(Context context) {
        int mode = Context.MODE_PRIVATE;
        // Below Honeycomb the mode stays MODE_PRIVATE. From Honeycomb on, MODE_MULTI_PROCESS makes
        // the file be rechecked for changes from other processes on each getSharedPreferences
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mode = Context.MODE_PRIVATE;
        } else {
            mode = Context.MODE_MULTI_PROCESS;
        }
        return context.getSharedPreferences(getPrefsName(context), mode);
    }


    public static String getString(Context context, String key) {
        // A missing key returns an empty string, never null.
        return getPreferences(context).getString(key, "");
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    private static String getPrefsName(Context context) {
        // For example, a package named x.y gives the file name x.y_preferences.
        return context.getPackageName() + "_preferences";
    }
}
