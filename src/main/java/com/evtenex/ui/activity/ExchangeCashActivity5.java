/*
 * Collects a bank card number and phone number for the bank chosen by the caller and registers
 * them with AddBankTask. On success it returns a CardEntity under the "card" extra with RESULT_OK
 * and finishes; otherwise it shows the server message or a network error. The bank id and name
 * arrive as intent extras and are not validated here. Validation in next must pass before the
 * background request is posted.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.CardEntity;
import com.evtenex.protocol.AddBankTask;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.RegexUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

public class ExchangeCashActivity5 extends BaseNavigationFragmentActivity implements View.OnClickListener {
	
	private EditText card;
	private EditText phone;
	
	/**
	 * bankid defaults to 0 when the extra is absent.
	 */
	private int bankid;
	private String bankname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_exchange_cash_5);
		setTitle("持卡人认证");
		
		setBackBackground(R.drawable.img_sample_back);
		
		bankid = getIntent().getIntExtra("bankid", 0);
		bankname = getIntent().getStringExtra("bankname");
		card = (EditText) findViewById(R.id.et_card);
		phone = (EditText) findViewById(R.id.phone);
		
		// Both inputs use the same binding helper.
		AppUtils.bindPhoneEdit(card);
		AppUtils.bindPhoneEdit(phone);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Checks run in order, and the first failing check shows its toast and stops.
	 */
	public void next(View v) {
		if (TextUtils.isEmpty(getValue(card))) {
			showToast("请输入银行卡号");
		} else if (getValue(card).length() != 19 && getValue(card).length() != 16) {
			showToast("银行卡号格式不正确");
		} else if (TextUtils.isEmpty(getValue(phone))) {
			showToast("请输入手机号");
		} else if (!RegexUtils.checkMobile(getValue(phone))) {
			showToast("手机号输入格式不正确");
		} else {
			
			sendEmptyBackgroundMessage(1048832);
		}
		
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// The request carries the user id, phone, bank id and card number, in that order.
				AddBankTask.CommonResponse rep = new AddBankTask().request(UserManager.getInstance().getUID(), getValue(phone), bankid, getValue(card));
				if (rep != null && rep.isOk() && rep.isStatusOk()) {
					Intent intent = new Intent();
					CardEntity c = new CardEntity();
					// The new card id comes from the server response, and the other fields are
					// copied from the inputs and extras.
					c.setId(rep.id);
					c.setBankId(bankid);
					c.setNumber(getValue(card));
					c.setPhone(getValue(phone));
					String num = getValue(card);
					// Keeps the last four characters, e.g. a card ending in 1234 with bank name B
					// becomes "B(1234)".
					num = num.substring(num.length() - 4, num.length());
					c.setBankNameAddNum(bankname + "(" + num + ")");
					c.setBankName(bankname);
					Bundle bundle = new Bundle();
					bundle.putSerializable("card", c);
					intent.putExtras(bundle);
					// The card goes back to the caller as a Serializable under "card".
					setResult(RESULT_OK, intent);
					finish();
				} else if (rep != null && !TextUtils.isEmpty(rep.getMsg())) {
					showToast(rep.getMsg());
				} else {
					showHttpError();
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		}
	}
}
