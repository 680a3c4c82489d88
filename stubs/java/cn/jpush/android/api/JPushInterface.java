// Stand-in for the JPush push service client (cn.jpush.android.api.JPushInterface): a switch kept in its own SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences p = prefs(context);
		String id = p.getString("registration_id", null);
		if (id == null) {
			// A random local ID kept in preferences, unlike JPush, whose registration ID is
			// assigned by its server.
			id = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
