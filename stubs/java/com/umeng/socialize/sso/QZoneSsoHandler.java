// Stand-in for Umeng social's QZoneSsoHandler (com.umeng.socialize.sso.QZoneSsoHandler): the QZone sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(0x5101);
	}

	/** The link shared is the share content's own target URL. */
	public void setTargetUrl(String url) {
	}
}
