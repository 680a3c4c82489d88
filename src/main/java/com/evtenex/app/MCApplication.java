package com.evtenex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.evtenex.utils.ImageLoaderUtils;
import com.evtenex.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MCApplication extends Application {

	/** The last location fix, null until the first one. */
	public static volatile BDLocation bdLocation;
	/** The city code of the location, 0 until looked up. */
	public static volatile int cityCode;
	/** Live activities, and those of the registration flow, finished together. */
	public static List<Activity> activities = new CopyOnWriteArrayList<Activity>();
	/**
	 * Every entry here is also in activities, and the base screen's onDestroy removes it from
	 * both.
	 */
	public static List<Activity> regActivities = new CopyOnWriteArrayList<Activity>();

	/**
	 * Null until onCreate runs, so getAppContext returns null before the application is created.
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		// Images shown without their own options fall back to buildSimpleOptions(0).
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(ImageLoaderUtils.buildSimpleOptions(0)).build());
		JPushInterface.init(this);
		// Saved on every start, since logging out clears all preferences.
		PreferenceUtils.setString(this, "registrationid", JPushInterface.getRegistrationID(this));
	}

	/**
	 * Only pauses or resumes delivery; the registration id saved in onCreate is kept.
	 */
	public void togglePushEnable(boolean enable) {
		if (enable) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
	}
}
