/*
 * Checks the user's identity by name, ID number and bank card number before a payment password
 * reset. next checks that no field is empty, then the background handler calls ValidUserTask with
 * the uid stored in preferences. On success it shows a toast and returns RESULT_OK, which
 * ExchangeCashActivity3 uses to switch to setting a new password. Any other outcome, including an
 * exception or a non-success response, shows a failure toast and stays on the screen.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.protocol.ValidUserTask;
import com.evtenex.utils.PreferenceUtils;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	/**
	 * These three fields are filled by ViewUtils.inject in onCreate, which runs after
	 * setContentView so the ids resolve.
	 */
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.number)
	private TextView number;
	@ViewInject(R.id.card)
	private TextView card;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forget_password);
		ViewUtils.inject(this);
		setTitle("身份验证");
		
		setBackBackground(R.drawable.img_sample_back);
	}

	public void next(View v) {
		
		// Only emptiness is checked here, and the first empty field stops the check.
		if (TextUtils.isEmpty(getValue(name))) {
			showToast("姓名不能为空");
		} else if (TextUtils.isEmpty(getValue(number))) {
			showToast("身份证号不能为空");
		} else if (TextUtils.isEmpty(getValue(card))) {
			showToast("银行卡号不能为空");
		} else {
			sendEmptyBackgroundMessage(1048832);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// The uid is read from preferences rather than from UserManager.
				ValidUserTask.CommonResponse rep = new ValidUserTask().request(PreferenceUtils.getString(this, "uid"), getValue(name), getValue(number), getValue(card));
				if (rep != null && rep.isOk() && rep.isStatusOk()) {
					showToast("身份验证通过，请重新设置支付密码");
					setResult(RESULT_OK);
					finish();
					// The return skips the failure toast below; every other path falls through to
					// it.
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showToast("身份验证失败");
			break;
		}
	}
}
