package com.evtenex.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtils {

	/** Memory and disk cached; defaultRes (0 for none) shown while loading, for no url and on failure. */
	public static DisplayImageOptions buildSimpleOptions(int defaultRes) {
		// One resource serves loading, empty url and failure, so a failed load looks like one
		// still loading.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
