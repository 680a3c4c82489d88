/*
 * Uses CommonDialog's two buttons as the choices. Because CommonDialog closes before it calls a
 * listener, onSelect runs after the dialog is dismissed.
 */
package com.evtenex.ui.dialog;

import android.content.Context;

/**
 * Picks the sex: 1 男, 2 女.
 */
public class SexDialog extends CommonDialog {

	public interface OnSelect {
		void select(int type);
	}

	public SexDialog(Context context, final OnSelect onSelect) {
		super(context, "选择性别", "男", "女");
		setOnSureListener(new OnSureListener() {
			@Override
			public void onSure() {
				onSelect.select(1);
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel() {
				onSelect.select(2);
			}
		});
	}
}
