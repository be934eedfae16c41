/*
 * Thin wrappers over android.util.Log that turn a null message into the text "null", with
 * important logging at warning level and the bigString methods splitting long text into several
 * entries.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

public class GBLog {

	private static final int CHUNK_SIZE = 4000;

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void important(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void bigString(String tag, StringBuilder sb) {
		logChunks(Log.DEBUG, tag, sb);
	}

	public static void bigStringImportant(String tag, StringBuilder sb) {
		logChunks(Log.WARN, tag, sb);
	}

	/**
	 * Logcat cuts long entries, so each line carries at most 4000 characters: 9000 characters go
	 * out as 4000, 4000 and 1000, and an empty builder logs nothing.
	 */
	private static void logChunks(int priority, String tag, StringBuilder sb) {
		for (int start = 0; start < sb.length(); start += CHUNK_SIZE) {
			Log.println(priority, tag, sb.substring(start, Math.min(sb.length(), start + CHUNK_SIZE)));
		}
	}
}
