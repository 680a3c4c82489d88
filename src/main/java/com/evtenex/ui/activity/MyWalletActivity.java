/*
 * Wallet screen. It fetches the user's amounts with WalletTask in the background, packs them into
 * a JSONObject and shows each one as a whole number after ￥. It also caches the amount on the user
 * object; exchangeCash checks that cached amount and a once-a-week rule before opening the
 * cash-out screen. The fetch runs in onCreate and again on every onResume, so the screen shows
 * fresh figures after returning from cash-out or the details list.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.constants.CommonConstants;
import com.evtenex.protocol.WalletTask;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseNavigationFragmentActivity implements
		View.OnClickListener {
	private TextView amount, soonAmount, income, withdraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		setTitle("我的钱包");
		setBackBackground(R.drawable.img_sample_back);
		TextView detail = (TextView) findViewById(R.id.tv_right);
		detail.setText("明细");
		detail.setOnClickListener(this);
		amount = (TextView) findViewById(R.id.amount);
		soonAmount = (TextView) findViewById(R.id.soon_amount);
		income = (TextView) findViewById(R.id.income);
		withdraw = (TextView) findViewById(R.id.withdraw);
		sendEmptyBackgroundMessage(WALLET);
	}

	private static final int WALLET = 0x100100;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			startActivity(new Intent(MyWalletActivity.this,
					WalletDetailListActvity.class));
			break;

		default:
			break;
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case WALLET:
			// The JSONObject is built by the WALLET background step under the same four keys read
			// below.
			JSONObject json = (JSONObject) msg.obj;
			try {
				// The (int) cast drops the fraction, so 12.9 is shown as ￥12.
				withdraw.setText("￥" + (int) json.getDouble("withdraw"));
				amount.setText("￥" + (int) json.getDouble("amount"));
				soonAmount.setText("￥" + (int) json.getDouble("soonAmount"));
				income.setText("￥" + (int) json.getDouble("income"));
				// exchangeCash tests this cached value, so it reflects only the latest successful
				// fetch.
				UserManager.getInstance().getUser().setMoney((int)json.getDouble("amount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case WALLET:
			try {
				WalletTask.CommonResponse response = new WalletTask().request(UserManager
						.getInstance().getUser().getUid() + "");
				if (response != null && response.isOk()
						&& response.isStatusOk()) {
					JSONObject json = new JSONObject();
					try {
						json.put("amount", response.amount);
						json.put("income", response.income);
						json.put("soonAmount", response.soonAmount);
						json.put("withdraw", response.withdraw);
						Message message = new Message();
						message.what = msg.what;
						message.obj = json;
						sendUiMessage(message);
						// Returns on success, so the error toast below runs only when the response
						// fails, the JSON fails or an AppException is thrown.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showToast(CommonConstants.HTTP_ERROR);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendEmptyBackgroundMessage(WALLET);
	}

	public void exchangeCash(View view) {
		// A cached amount of zero blocks cash-out. Before any fetch succeeds, the check uses
		// whatever value the user object already holds.
		if (UserManager.getInstance().getUser().getMoney() == 0) {
			showToast("余额不足不能提现");
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// The default of 0 falls in a past year, so with no stored cash-out time the weekly
			// check below never blocks.
			calendar.setTimeInMillis(PreferenceUtils.getLong(this, "last_exchange", 0L));
			// Blocks when the last cash-out falls in the same year, month and week of month as
			// now. For example, a time stored in week 2 of this month blocks until week 3 starts.
			// Weeks are counted within the month, so a new month also lifts the block.
			if (calendar.get(Calendar.YEAR) ==
					Calendar.getInstance().get(Calendar.YEAR) &&
					calendar.get(Calendar.MONTH) ==
							Calendar.getInstance().get(Calendar.MONTH) &&
					calendar.get(Calendar.WEEK_OF_MONTH) ==
							Calendar.getInstance().get(Calendar.WEEK_OF_MONTH))
			{
				showToast("每周只能提现一次");
				return;
			}
			startActivity(new Intent(MyWalletActivity.this,
					ExchangeCashActivity.class));
		}
	}

	public void rule(View view) {
		Intent intent = new Intent(MyWalletActivity.this, AboutActivity.class);
		intent.putExtra("id", 3);
		startActivity(intent);
	}

	public void course(View view) {
		finish();
	}

}
