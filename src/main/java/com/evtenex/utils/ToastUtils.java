/*
 * Shows a short toast through the application context, posted to the main looper so worker threads
 * can call it directly.
 */
package com.evtenex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evtenex.app.MCApplication;

public class ToastUtils {

	/** Shows msg from any thread. */
	public static void show(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MCApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
