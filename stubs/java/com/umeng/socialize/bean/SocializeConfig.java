// Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean.SocializeConfig): the SSO handlers added to the SDK, by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	private static final Map<Integer, UMSsoHandler> HANDLERS = new HashMap<Integer, UMSsoHandler>();

	public static void addHandler(UMSsoHandler handler) {
		HANDLERS.put(handler.getRequestCode(), handler);
	}

	/** The stand-in shows no toasts of its own. */
	public void closeToast() {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return HANDLERS.get(requestCode);
	}
}
