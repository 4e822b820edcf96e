/*
 * Forwards error-level messages, with or without a throwable, directly to android.util.Log.
 */
package com.fenleren.fangke.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
