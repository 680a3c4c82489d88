/*
 * Logs error messages under one fixed tag; a null message is logged as "null".
 */
package com.evtenex.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "evtenex";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
