/*
 * Passing null as the cancel text hides the second button.
 */
package com.evtenex.ui.dialog;

import android.content.Context;

/**
 * 支付密码设置成功.
 */
public class SettingOkDialog extends CommonDialog {

	public SettingOkDialog(Context context) {
		super(context, "支付密码设置成功", "确定", null);
	}
}
