package com.evtenex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitmapUtils {

	/** The image at path scaled and cropped to width x height, null when it cannot be decoded. */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// The smaller ratio keeps the decode at least target-sized: 2000x1500 to 200x200 gives
		// min(10, 7) = 7. width and height must be positive.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		// Scales and centre-crops to exactly width x height.
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, opts), width, height);
	}
}
