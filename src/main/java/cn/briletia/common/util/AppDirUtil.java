/*
 * Builds app paths: the base is cachedDir if set, else a dot plus the package name; getFilePath
 * appends a slash and the filename.
 */
package cn.briletia.common.util;

import android.content.Context;

public class AppDirUtil {
	private static String cachedDir = null;
	public static String getBaseDir(Context context) {
		return cachedDir != null ? cachedDir : "." + context.getPackageName();
	}
	public static String getFilePath(Context context, String filename) {
		return getBaseDir(context) + "/" + filename;
	}
}
