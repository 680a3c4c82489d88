// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-on handler, known by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.addHandler(this);
	}

	/** Shares go through Android's share intent, so no sign-on result ever needs handling. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
