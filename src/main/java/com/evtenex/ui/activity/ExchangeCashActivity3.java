/*
 * Collects a six-digit payment password through one EditText, mirrored as six masked cells, then
 * either sets a new password or checks the existing one and submits the withdrawal. Once the sixth
 * character arrives, refresh posts a background request. Background results post UI messages that
 * show dialogs, clear input or finish. UI and background handlers reuse the same numeric codes for
 * different steps, so a code's meaning depends on which handler receives it. hasPaymentPwd picks
 * the path and is reset to false after a successful identity check in ForgetPasswordActivity.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.CardEntity;
import com.evtenex.protocol.CashTask;
import com.evtenex.protocol.SetPaymentPwdTask;
import com.evtenex.protocol.ValidPaymentPwdTask;
import com.evtenex.ui.dialog.CommonDialog;
import com.evtenex.ui.dialog.ForgetPasswdDialog2;
import com.evtenex.ui.dialog.SettingOkDialog;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

/**
 * 提现 3
 */
public class ExchangeCashActivity3 extends BaseNavigationFragmentActivity implements View.OnClickListener, TextWatcher {

	/**
	 * True means six digits are checked against the existing password, false means they become a
	 * new one; read from the user in onCreate and cleared after a password reset.
	 */
	private boolean hasPaymentPwd;

	/**
	 * Six display cells that show "0" for each typed character, so the digits themselves are never
	 * shown.
	 */
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private EditText et;

	/**
	 * Card and amount come from the launching intent and are used only in the withdrawal request.
	 */
	private CardEntity card;
	private String money;

	/**
	 * Created on first use and reused on later successes.
	 */
	private SettingOkDialog dialog;

	private ForgetPasswdDialog2 forgetPasswdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exchange_cash_3);
		// The title set here is compared again in the background withdrawal step to choose between
		// finishing and opening ExchangeCashActivity4.
		hasPaymentPwd = UserManager.getInstance().getUser().isSetPassword();
		if (!hasPaymentPwd) {
			setTitle("设置支付密码");
		} else {
			setTitle("验证支付密码");
		}
		setBackBackground(R.drawable.img_sample_back);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);

		et = (EditText) findViewById(R.id.et);
		et.addTextChangedListener(this);
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();

		AppUtils.showSoftInput(this, et, 200);

		card = (CardEntity) getIntent().getSerializableExtra("card");
		money = getIntent().getStringExtra("amount");
	}

	@Override
	public void onClick(View v) {

	}

	public void next(View v) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit repaints the cells and may trigger the request.
		refresh(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// New password saved: mark the user as having one, show the success dialog and finish
		// after 1500 ms through UI code 1048833.
		case 1048832:
			UserManager.getInstance().getUser().setSetPassword(true);
			AppUtils.hideSoftInput(this);
			if (dialog == null) {
				dialog = new SettingOkDialog(this);
			}
			dialog.show();
			sendEmptyUiMessageDelayed(1048833, 1500L);
			break;
		case 1048833:
			finish();
			break;
		case 1048834:// 支付密码校验失败，忘记密码
			et.setText("");
			// The dialog exists here because this code is reached from its own sure button or
			// after its cancel button started the reset screen.
			forgetPasswdDialog.dismiss();
			AppUtils.showSoftInput(this, et, 200);
			break;
		case 1048835:// 提现失败,清空输入
			et.setText("");
			break;
		case 1048836:// 支付密码错误
			// Built once, and its two buttons are wired either to retry or to the identity-check
			// screen.
			if (forgetPasswdDialog == null) {
				forgetPasswdDialog = new ForgetPasswdDialog2(ExchangeCashActivity3.this);
				forgetPasswdDialog.setOnSureListener(new CommonDialog.OnSureListener() {

					@Override
					public void onSure() {
						sendEmptyUiMessage(1048834);
					}
				});
				forgetPasswdDialog.setOnCancelListener(new CommonDialog.OnCancelListener() {

					@Override
					public void onCancel() {
						Intent intent = new Intent(ExchangeCashActivity3.this, ForgetPasswordActivity.class);
						// Request code 101 is matched in onActivityResult.
						ExchangeCashActivity3.this.startActivityForResult(intent, 101);
					}
				});
			}
			forgetPasswdDialog.show();
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Background codes: 1048832 checks the password, 1048833 withdraws and 1048834 sets a new
		// password.
		switch (msg.what) {
		case 1048832:// 验证支付密码
			try {
				ValidPaymentPwdTask.CommonResponse rep = new ValidPaymentPwdTask().request(UserManager.getInstance().getUID(), getValue(et));
				// A response that is ok but not status-ok counts as a wrong password; any other
				// non-success counts as a network error.
				if (rep != null && rep.isOk() && rep.isStatusOk()) {
					// A correct password chains straight into the withdrawal request on the
					// background side.
					sendEmptyBackgroundMessage(1048833);
				} else if (rep != null && rep.isOk()) {
					AppUtils.hideSoftInput(this);
					// The dialog is built and shown on the UI thread.
					sendEmptyUiMessage(1048836);
				} else {
					showHttpError();
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
				sendEmptyUiMessage(1048835);
			}
			break;
		case 1048833:
			try {
				// The card id is turned into a string, and the typed password is sent with the
				// withdrawal.
				CashTask.CommonResponse rep = new CashTask().request(UserManager.getInstance().getUID(), card.getId() + "", money,
						getValue(et));
				if (rep != null && rep.isOk() && rep.isStatusOk()) {
					if ("设置支付密码".equals(getValue(tvTitle))) {
						sendEmptyUiMessage(1048833);
					} else {
						startActivity(ExchangeCashActivity4.class);
					}
				} else if (rep != null && !TextUtils.isEmpty(rep.getMsg())) {
					// The server's message is shown, and the input is cleared for another try.
					showToast(rep.getMsg());
					sendEmptyUiMessage(1048835);
				} else {
					showHttpError();
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
				sendEmptyUiMessage(1048835);
			}
			break;
		case 1048834:// 设置支付密码
			try {
				SetPaymentPwdTask.CommonResponse rep = new SetPaymentPwdTask().request(UserManager.getInstance().getUID(), getValue(et));
				if (rep != null && rep.isOk() && rep.isStatusOk()) {
					UserManager.getInstance().getUser().setSetPassword(true);
					sendEmptyUiMessage(1048832);
				} else {
					showHttpError();
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
				sendEmptyUiMessage(1048835);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the reset request started from the wrong-password dialog's cancel button.
		if (requestCode == 101 && resultCode == RESULT_OK) {// 重置密码成功
			hasPaymentPwd = false;
			setTitle("设置支付密码");
			// Clears the input, dismisses the dialog and reopens the keyboard, so the next six
			// digits go to SetPaymentPwdTask.
			sendEmptyUiMessage(1048834);
		}
	}

	/**
	 * Fills cells 1 to length with "0" and blanks the rest, e.g. "123" gives three filled and
	 * three empty cells. Only a length of exactly 6 sends a request, so each new six-digit entry
	 * sends one request.
	 */
	private void refresh(String text) {
		int len = text.length();

		if (len >= 1) {
			tv1.setText("0");
		} else {
			tv1.setText("");
		}
		if (len >= 2) {
			tv2.setText("0");
		} else {
			tv2.setText("");
		}
		if (len >= 3) {
			tv3.setText("0");
		} else {
			tv3.setText("");
		}
		if (len >= 4) {
			tv4.setText("0");
		} else {
			tv4.setText("");
		}
		if (len >= 5) {
			tv5.setText("0");
		} else {
			tv5.setText("");
		}
		if (len >= 6) {
			tv6.setText("0");
		} else {
			tv6.setText("");
		}
		if (len == 6) {
			if (!hasPaymentPwd) {
				sendEmptyBackgroundMessage(1048834);
			} else {
				sendEmptyBackgroundMessage(1048832);
			}
		}
	}

}
