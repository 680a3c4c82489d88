package com.evtenex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

	/** The image at path scaled and cropped to width x height, null when it cannot be decoded. */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		return ThumbnailUtils.extractThumbnail(decode(path, opts), width, height);
	}

	/** Decodes through a plain stream: BitmapFactory.decodeFile fails on the Robolectric host (Java 17). */
	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}
}
