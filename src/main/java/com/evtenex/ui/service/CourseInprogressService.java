package com.evtenex.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.CourseProgess;
import com.evtenex.utils.PreferenceUtils;
import com.framework.base.BaseService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Watches the logged-in coach's lessons in progress (CourseProgess rows). When a lesson's end
 * time has passed, the foreground screen shows CourseFinishDialog for it, one lesson at a time;
 * EvalulationActivity deletes the row after the rating. Stops when no row is left.
 */
public class CourseInprogressService extends BaseService implements Runnable {
	/**
	 * Poll interval, 30 s.
	 */
	private static final long PERIOD = 30 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cleared first, so repeated start commands keep a single polling loop.
		handler.removeCallbacks(this);
		handler.post(this);
		// The system restarts the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void run() {
		try {
			List<CourseProgess> rows = DbUtils.create(this).findAll(
					Selector.from(CourseProgess.class).where("uid", "=", PreferenceUtils.getString(this, "uid")));
			if (rows.isEmpty()) {
				stopSelf();
				return;
			}
			for (CourseProgess row : rows) {
				if (row.getEndTime() <= System.currentTimeMillis()) {
					showFinishDialog(row);
					// One ended lesson per tick; the next shows on a later tick once this row is
					// deleted.
					break;
				}
			}
		} catch (DbException e) {
			// A database error skips this tick; polling goes on.
			e.printStackTrace();
		}
		handler.postDelayed(this, PERIOD);
	}

	/** Shows the dialog over the screen on top, unless a finish dialog is already up. */
	private void showFinishDialog(CourseProgess row) {
		List<Activity> list = MCApplication.activities;
		// Only the topmost activity, only if it is a BaseNavigationFragmentActivity, and only when
		// no activity shows a finish dialog.
		if (BaseNavigationFragmentActivity.currentShowingDialogActivity == null && !list.isEmpty()
				&& list.get(list.size() - 1) instanceof BaseNavigationFragmentActivity)
			((BaseNavigationFragmentActivity) list.get(list.size() - 1)).showCourseFinishDialog(row);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}
}
