/*
 * Static helpers with no shared state, for row views, the keyboard, the screen size and bitmaps.
 */
package com.evtenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils {

	/** The child view with id, kept in a SparseArray in the row view's tag. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewHolder(View convertView, int id) {
		// The row's tag is taken over for this cache; any other object stored in the tag would
		// fail this cast.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			// If the id is not found, null is cached, so later calls search the row again.
			holder.put(id, child);
		}
		return (T) child;
	}

	/** Digits only (mobile numbers, card numbers, amounts); no length cap. */
	public static void bindPhoneEdit(EditText et) {
		et.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}

	public static void intentDial(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Screen width (x) and height (y) in px. */
	public static Point getScreenPoint(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int getMeasureWidth(View view) {
		// Measuring with UNSPECIFIED in both directions gives the view's natural width, without
		// any limit from a parent.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5, where a
		// plain cast would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** May be called from any thread. */
	public static void hideSoftInput(final Activity activity) {
		// When the caller is already on the UI thread, runOnUiThread runs this at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			}
		});
	}

	public static void showSoftInput(final Context context, final View view, long delayMs) {
		// The focus request and the keyboard wait delayMs on the view's message queue.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delayMs);
	}

	/** Writes bitmap as JPEG over file; false for a null bitmap or a write failure. */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// 90 is the JPEG quality, on a 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** A sizePx square QR code of content, null on failure. */
	public static Bitmap createQr(String content, int sizePx) {
		try {
			BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx);
			int w = m.getWidth(), h = m.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// The pixels are row-major, so (x, y) is at y * w + x; set modules are black
					// and empty ones white.
					pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
