// Stand-in for Umeng social's UMWXHandler (com.umeng.socialize.weixin.controller.UMWXHandler): the WeChat handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(0x5102);
	}

	/** The stand-in shows no toasts of its own. */
	public void showCompressToast(boolean show) {
	}

	/** Chat or Moments is told by the SHARE_MEDIA given to postShare. */
	public void setToCircle(boolean toCircle) {
	}
}
