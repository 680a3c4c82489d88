package com.evtenex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evtenex.R;

/**
 * A message with up to two buttons; a null button text hides that button. A tap closes the
 * dialog (unless autoDismiss is off) and calls the listener of that button.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	public interface OnSureListener {
		void onSure();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	private OnSureListener onSureListener;
	private OnCancelListener onCancelListener;
	/**
	 * Subclasses turn it off to keep the dialog up after a tap.
	 */
	protected boolean autoDismiss = true;

	public CommonDialog(Context context, String msg, String sure, String cancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		((TextView) findViewById(R.id.msg)).setText(msg);
		button(R.id.sure, sure);
		button(R.id.cancel, cancel);
	}

	private void button(int id, String text) {
		TextView bt = (TextView) findViewById(id);
		bt.setText(text);
		// A hidden button keeps its listener, harmless as it can't be tapped.
		bt.setVisibility(text == null ? View.GONE : View.VISIBLE);
		bt.setOnClickListener(this);
	}

	public void setOnSureListener(OnSureListener listener) {
		onSureListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		onCancelListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs, so the listener can show another dialog.
		if (autoDismiss)
			dismiss();
		if (v.getId() == R.id.sure) {
			if (onSureListener != null)
				onSureListener.onSure();
		} else if (onCancelListener != null) {
			onCancelListener.onCancel();
		}
	}
}
