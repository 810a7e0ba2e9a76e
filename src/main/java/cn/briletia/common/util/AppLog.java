/*
 * log and logWithTag forward to error, turning null arguments into the text null; error, warn and
 * debug have empty bodies, so nothing is output.
 */
package cn.briletia.common.util;

/**
 * 日志工具类。发布的版本不输出log
 */
public class AppLog {
	
	public static void log(String msg) {
		logWithTag("Briletia", msg);
	}
	
	public static void logWithTag(String tag, String msg) {
		error("" + tag, "" + msg, null);
	}
	
	public static void error(String tag, String msg, Exception exception) {
	}
	
	public static void warn(String tag, String msg) {
	}
	
	public static void debug(String tag, String msg) {
	}
}
