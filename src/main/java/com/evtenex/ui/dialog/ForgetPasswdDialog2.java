package com.evtenex.ui.dialog;

import android.content.Context;

/**
 * 支付密码错误: sure tries again, cancel is the forgotten password.
 */
public class ForgetPasswdDialog2 extends CommonDialog {

	public ForgetPasswdDialog2(Context context) {
		// The caller sets what each button does.
		super(context, "支付密码错误，请重试", "重试", "忘记密码");
	}
}
