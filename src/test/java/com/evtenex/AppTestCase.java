package com.evtenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenex.app.MCApplication;
import com.evtenex.backend.BackendServer;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.protocol.LoginTask;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the backend stand-in started in-process for each test with
 * "evtenex.server" pointing at it, the app's static state cleared, and helpers to drive screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	protected BackendServer server;

	/**
	 * This static state outlives a test within the JVM. Resetting it keeps one test's login,
	 * location, dialogs and open activities out of the next.
	 */
	@Before
	public void startServer() {
		restartServer();
		UserManager.getInstance().logout();
		MCApplication.bdLocation = null;
		MCApplication.cityCode = 0;
		MCApplication.activities.clear();
		MCApplication.regActivities.clear();
		BaseNavigationFragmentActivity.currentShowingDialogActivity = null;
		HomeActivity.haveNewUser = false;
		HomeActivity.evalueDialog = null;
	}

	/** A backend stand-in, seeded afresh, that the app is pointed at (in place of a stopped one). */
	protected void restartServer() {
		server = BackendServer.start(0);
		// Set before any screen starts, so requests go to this server with freshly seeded data.
		System.setProperty("evtenex.server", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("evtenex.server");
		server.stop();
	}

	/** Logged in as the seeded coach (uid 1), as LoginActivity leaves it: the user set, "uid" stored. */
	protected static void loginAsCoach() throws Exception {
		// Both are set: screens read the stored uid, and LoginTask fills UserManager's user.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", "1");
		assertEquals(true, new LoginTask().request("1", null, null, "").isOk());
	}

	/** Creates, starts and resumes the activity, then lets it settle. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume. settle then runs what they posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that from started last, after checking its class. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so a second call sees the next one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Hands the finished child's result to the parent that started it for a result. */
	protected static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		// The result is not delivered by itself. The parent receives the child's intent, result
		// code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Clicks the view and lets the screen settle. */
	protected static void click(View view) {
		assertNotNull(view);
		view.performClick();
		settle();
	}

	/** Types text into the EditText id and lets the screen settle. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		settle();
	}

	/** Settles until done holds (10 s at most: timers, the image loader and plain threads run on their own). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms bound the wait near 10 s plus settling. The final assert fails when
		// done never held.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			settle();
		}
		assertTrue(done.call());
	}

	/** The text of the TextView id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown view whose text is text, or null. */
	protected static View findText(View view, String text) {
		// Hidden views and their children are skipped. The first match in depth-first order wins.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until idle, waits for the worker threads, and again. */
	protected static void settle() {
		// Three rounds, because a worker looper may post back to main and main may post again. One
		// pass would miss those follow-ups.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper();
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper()) {
					shadowOf(looper).idle();
				}
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Draws the activity's window into a PNG and prints the texts it shows. */
	protected static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must be laid out, since a zero width or height fails createBitmap. Native
		// graphics mode gives real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(activity.getClass().getSimpleName() + " -> " + path);
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty field prints its hint instead.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
