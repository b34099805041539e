/*
 * Wraps android.util.Log; a static flag can turn debug output off at run time, while error output
 * always prints, and a null message prints as the text null.
 */
package com.rennotia.healthcenter.util;

/**
 * 日志输出，不带 tag 时使用 "HC"
 */
public class Log {
	private static final String TAG = "HC";
	/**
	 * Starts true, so debug lines print until setLoggable(false) is called.
	 */
	private static boolean sLoggable = true;

	/**
	 * 关闭时 d 不再输出
	 */
	public static void setLoggable(boolean loggable) {
		sLoggable = loggable;
	}

	public static void d(String msg) {
		if (sLoggable)
			android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (sLoggable)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
