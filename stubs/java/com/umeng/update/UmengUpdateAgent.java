// Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update.UmengUpdateAgent): compares the app's versionCode with the system property evtenex.latestVersion.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener listener;

	public static void setDefault() {
		updateOnlyWifi = true;
		listener = null;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** Checks later on the main thread; without a listener an update is shown in the update dialog. */
	public static void update(Context context) {
		check(context, true);
	}

	/** The stand-in keeps no ignored versions, so a forced check is a plain check. */
	public static void forceUpdate(Context context) {
		check(context, true);
	}

	/** Checks without showing anything; only a listener hears the answer. */
	public static void silentUpdate(Context context) {
		check(context, false);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog).setPositiveButton("确定", null).show();
	}

	private static void check(final Context context, final boolean dialog) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateOnlyWifi) {
					NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					if (n == null || n.getType() != ConnectivityManager.TYPE_WIFI) {
						return;
					}
				}
				int current;
				try {
					current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				int latest = Integer.getInteger("evtenex.latestVersion", current);
				UpdateResponse response = new UpdateResponse();
				response.hasUpdate = latest > current;
				response.version = String.valueOf(latest);
				response.updateLog = "新版本 " + latest + "（当前版本 " + current + "）";
				if (listener != null) {
					listener.onUpdateReturned(response.hasUpdate ? 0 : 1, response);
				} else if (dialog && response.hasUpdate) {
					showUpdateDialog(context, response);
				}
			}
		});
	}
}
