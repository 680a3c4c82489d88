// Stand-in for Umeng social's UMImage (com.umeng.socialize.media.UMImage): an image from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	public UMImage(Context context, int resId) {
	}
}
