/*
 * Sends info and error messages, with or without a throwable, to the Android log under one shared
 * tag.
 */
package com.drameria.filejiamidashi.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "WH";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
