/*
 * Shows the withdrawal-complete screen. It stores the current time under "last_exchange" and
 * finishes every tracked activity except HomeActivity, MyWalletActivity and other
 * ExchangeCashActivity4 instances.
 */
package com.evtenex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.utils.PreferenceUtils;

/**
 * 提现
 */
public class ExchangeCashActivity4 extends BaseNavigationFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_exchange_cash_4);
		setTitle("提现");
		setBackBackground(R.drawable.img_sample_back);
		
		PreferenceUtils.setLong(this, "last_exchange", System.currentTimeMillis());
		
		// Closes the intermediate withdrawal screens listed in MCApplication.activities, leaving
		// home, wallet and this screen.
		for (Activity a : MCApplication.activities) {
			if (!(a instanceof HomeActivity) && !(a instanceof MyWalletActivity) && !(a instanceof ExchangeCashActivity4)) {
				a.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void next(View v) {
		// The button only closes this screen.
		finish();
	}
}
