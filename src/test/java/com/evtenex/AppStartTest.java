package com.evtenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.app.MCApplication;
import com.evtenex.backend.BackendServer;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: the backend stand-in in-process, HomeActivity (the launcher) under Robolectric;
 * saves the screen in front as target/start.png and prints its texts. With no stored uid the
 * location fix and the city code lead to LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("evtenex.server", server.url());
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			settle();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertNotEquals(0, MCApplication.cityCode);
			Activity front = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
			settle();
			save(front, "target/start.png");
		} finally {
			System.clearProperty("evtenex.server");
			server.stop();
		}
	}

	/** Runs the main looper until idle, waits for the worker threads, and again. */
	static void settle() {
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
	static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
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
