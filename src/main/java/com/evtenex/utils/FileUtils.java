package com.evtenex.utils;

import com.evtenex.app.MCApplication;

import java.io.File;

public class FileUtils {

	/** The directory for photos (app-specific external storage), created when missing. */
	public static String getImageCacheFile() {
		File dir = MCApplication.getAppContext().getExternalFilesDir("images");
		// mkdirs does nothing when the directory is already there.
		dir.mkdirs();
		return dir.getPath();
	}

	/** A new file path in that directory on each call, for the next camera shot. */
	public static String getTakePhotoTempPath() {
		// The millisecond time makes each name new. Two calls in the same millisecond get the same
		// path.
		return getImageCacheFile() + "/temp" + System.currentTimeMillis() + ".jpg";
	}
}
