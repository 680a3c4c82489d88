/*
 * Reads and writes typed values in one private shared-preferences file, opened afresh from the
 * given context on each call. Each setter commits synchronously, so the value is written when the
 * call returns. clear removes every key in that file at once, uid and flags alike.
 */
package com.evtenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("evtenex", Context.MODE_PRIVATE);
	}

	/** "" when the key is not set. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static void setLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
