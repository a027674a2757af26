/*
 * Writes debug log lines, which callers switch off per call with show.
 */
package com.erp.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	/**
	 * 写调试日志，show为false时不写
	 */
	public static void write2(String tag, String msg, boolean show) {
		if (show) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
