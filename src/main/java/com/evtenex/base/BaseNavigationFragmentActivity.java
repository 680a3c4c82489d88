/*
 * Gives every screen a title bar, two message loops and optional broadcast handling. onCreate
 * records the activity in the application's lists. It then starts a per-screen HandlerThread whose
 * handler feeds handleBackgroundMessage, and a main-looper handler that feeds handleUiMessage.
 * Last, it registers a receiver for whatever actions setupActions adds, and onDestroy undoes each
 * of these steps. Work moves between threads through the obtain and send helpers. Several UI
 * helpers wrap themselves in runOnUiThread so worker code can call them, and uploadPhoto runs on
 * the worker and reports through uploadPhotoCall on the UI thread.
 */
package com.evtenex.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.constants.CommonConstants;
import com.evtenex.entity.CourseProgess;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.protocol.SetPhotoTask;
import com.evtenex.ui.dialog.CourseFinishDialog;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.ToastUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;
import com.framework.base.IWorkerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Screen base: title bar (view_title), a worker thread behind handleBackgroundMessage and the UI
 * handler behind handleUiMessage, toasts, loading dialog, images, photo upload and broadcasts.
 */
public class BaseNavigationFragmentActivity extends FragmentActivity implements IWorkerActivity {

	/** The screen showing the course-finish dialog (evalueDialog), null when none shows. */
	public static Activity currentShowingDialogActivity;
	/** The "lesson finished, please evaluate" dialog shown over this screen. */
	public CourseFinishDialog evalueDialog;

	protected ImageView ivBack;
	protected TextView tvTitle;

	private HandlerThread worker;
	private Handler backgroundHandler;
	private Handler uiHandler;
	private BroadcastReceiver receiver;
	private ProgressDialog loading;
	/**
	 * Set by setDoubleClickExitApp; together with lastBackTime, which stays 0 until the first
	 * press, it drives the two-press exit in onBackPressed.
	 */
	private boolean doubleClickExit;
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCApplication.activities.add(this);
		// The registration screens are closed together by RegistActivity3 after the last step.
		if (getClass().getSimpleName().matches("LoginActivity|RegistActivity[123]")) {
			MCApplication.regActivities.add(this);
		}
		uiHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
		// Each screen owns a worker thread named after its class, so one screen's background
		// messages run in order on a thread of their own.
		worker = new HandlerThread(getClass().getSimpleName() + "-worker");
		worker.start();
		backgroundHandler = new Handler(worker.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		ArrayList<String> actions = new ArrayList<String>();
		// Subclasses add actions here; both handlers already exist, so handleBroadcast may post
		// messages.
		setupActions(actions);
		// No actions means no receiver, which is why onDestroy checks receiver for null before
		// unregistering.
		if (!actions.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleBroadcast(context, intent);
				}
			};
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MCApplication.activities.remove(this);
		MCApplication.regActivities.remove(this);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (loading != null) {
			loading.dismiss();
		}
		// Stops the worker's looper, dropping messages still queued for handleBackgroundMessage;
		// backgroundHandler delivers nothing after this.
		worker.quit();
	}

	/** Sets the layout and binds the title bar that it includes (view_title). */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// A layout without the title bar leaves ivBack null; setTitle and setBackBackground still
		// expect tv_title and iv_back to exist.
		if (ivBack != null) {
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setBackBackground(int resId) {
		ivBack.setImageResource(resId);
	}

	protected void onBackClick() {
		onBackPressed();
	}

	protected void setDoubleClickExitApp(boolean doubleClickExit) {
		this.doubleClickExit = doubleClickExit;
	}

	@Override
	public void onBackPressed() {
		if (!doubleClickExit) {
			super.onBackPressed();
		} else if (System.currentTimeMillis() - lastBackTime < 2000) {
			// The list is copy-on-write, so finish() and the removals that later follow in
			// onDestroy do not disturb this loop.
			for (Activity activity : MCApplication.activities) {
				activity.finish();
			}
		} else {
			lastBackTime = System.currentTimeMillis();
			showToast("再按一次退出程序");
		}
	}

	/** Shows the course-finish dialog for a lesson that has ended; callable from any thread. */
	public void showCourseFinishDialog(final CourseProgess progress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				evalueDialog = new CourseFinishDialog(BaseNavigationFragmentActivity.this, progress);
				// Static, so code outside this screen can find the one that shows the dialog.
				currentShowingDialogActivity = BaseNavigationFragmentActivity.this;
				evalueDialog.show();
			}
		});
	}

	public void showToast(String msg) {
		ToastUtils.show(msg);
	}

	public void showHttpError() {
		showToast(CommonConstants.HTTP_ERROR);
	}

	/**
	 * Callable from the worker thread, since the start is posted to the UI thread.
	 */
	protected void startActivity(final Class<?> cls) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(BaseNavigationFragmentActivity.this, cls));
			}
		});
	}

	public void showLoading() {
		showLoading("加载中...");
	}

	public void showLoading(String msg) {
		showLoading(msg, true);
	}

	public void showLoading(String msg, boolean cancelable) {
		// One dialog per screen is reused; each call resets its message and its cancelable flag
		// before showing it.
		if (loading == null) {
			loading = new ProgressDialog(this);
		}
		loading.setMessage(msg);
		loading.setCancelable(cancelable);
		loading.show();
	}

	public void dismiss() {
		if (loading != null) {
			loading.dismiss();
		}
	}

	public String getValue(TextView tv) {
		return tv.getText().toString().trim();
	}

	public boolean isLogin() {
		return UserManager.getInstance().getUser() != null;
	}

	/** Shows url in iv (round when round is true); defaultRes for an empty url and on failure. */
	public void loadImage(final String url, final ImageView iv, final int defaultRes, final boolean round) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BaseListAdapter.displayImage(url, iv, defaultRes, round);
			}
		});
	}

	/** Uploads the file as photo type for the logged-in coach, then calls uploadPhotoCall. */
	public void uploadPhoto(final String filePath, final int type) {
		// Posted to the same worker queue as background messages, so it waits behind any message
		// already queued.
		backgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				String body = null;
				// A failed request, or a reply with no body, leaves body null, which becomes
				// statusCode 0 below.
				try {
					body = new PhotoUpload().send(PreferenceUtils.getString(BaseNavigationFragmentActivity.this, "uid"),
							type, new File(filePath));
				} catch (AppException e) {
					e.printStackTrace();
				}
				final String reply = body;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// statusCode is 1 exactly when a reply body came back; it says nothing
						// about what that body contains.
						uploadPhotoCall(type, reply != null ? 1 : 0, reply);
					}
				});
			}
		});
	}

	/** statusCode 1: the upload was answered and msg is the raw reply; anything else failed. */
	public void uploadPhotoCall(int type, int statusCode, String msg) {
	}

	/** SetPhotoTask's multipart request, keeping the raw reply body. */
	private static class PhotoUpload extends SetPhotoTask {
		private String body;

		String send(String uid, int type, File file) throws AppException {
			Hashtable<String, Object> params = getCommonParams();
			// The uid goes in under both key spellings.
			params.put("uid", uid);
			params.put("Uid", uid);
			// BaseRequestPackage skips File values when it builds the query or form text, so the
			// file is not carried by those.
			params.put("file", file);
			params.put("type", type);
			BaseRequestPackage requestPackage = getPackage();
			requestPackage.setParams(params);
			BaseResponsePackage<HttpResponse> responsePackage = new BaseResponsePackage<HttpResponse>() {
				@Override
				protected void handleResponse(HttpResponse responseObj, String resultStr) {
					body = resultStr;
				}
			};
			McHttpClient.request(requestPackage, responsePackage);
			// handleResponse, and so body, runs only if reply bytes were stored through
			// setContext; otherwise send returns null.
			responsePackage.getResponseData(new HttpResponse());
			return body;
		}
	}

	/**
	 * Messages sent to backgroundHandler reach handleBackgroundMessage and those sent to uiHandler
	 * reach handleUiMessage; obtain a message from the same side you send it to.
	 */
	public void sendEmptyBackgroundMessage(int what) {
		backgroundHandler.sendEmptyMessage(what);
	}

	public void sendBackgroundMessage(Message msg) {
		backgroundHandler.sendMessage(msg);
	}

	public Message obtainBackgroundMessage() {
		return backgroundHandler.obtainMessage();
	}

	public void sendEmptyUiMessage(int what) {
		uiHandler.sendEmptyMessage(what);
	}

	public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		uiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendUiMessage(Message msg) {
		uiHandler.sendMessage(msg);
	}

	public Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	/**
	 * Default no-op hooks; subclasses override them and, as BaseListFragmentActivity does, call
	 * super first.
	 */
	@Override
	public void handleUiMessage(Message msg) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
	}
}
