/*
 * Second step of a cash withdrawal: takes the card from step one, asks for an amount and the
 * agreement, then opens step three with the card and the amount. The amount is limited both by the
 * user's balance and by 3000. The limit is shown in the hint and checked again in next. A card
 * list is loaded in the background so the user can switch cards in a selection dialog, with the
 * same showDialog flag as step one deciding whether a load opens it. Going back returns the
 * current card to step one as the result.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.CardEntity;
import com.evtenex.protocol.CardListTask;
import com.evtenex.ui.dialog.BankcardSelectDialog;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现2
 * 
 */
public class ExchangeCashActivity2 extends BaseNavigationFragmentActivity implements View.OnClickListener {
	private TextView tv;
	private EditText money;
	private BankcardSelectDialog dialog;

	@ViewInject(R.id.agree)
	private ImageView agree;
	private ArrayList<CardEntity> list = new ArrayList<CardEntity>();
	private boolean showDialog = false;
	private CardEntity card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_cash_2);
		ViewUtils.inject(this);
		setTitle("提现");
		setBackBackground(R.drawable.img_sample_back);
		tv = (TextView) findViewById(R.id.tv);
		money = (EditText) findViewById(R.id.money);
		// The hint shows the smaller of the balance and 3000; e.g. a balance of 4500 gives 3000,
		// and one of 1200 gives 1200.
		int max=UserManager.getInstance().getUser().getMoney();
		if(max >3000)
			max=3000;
		money.setHint("最多可提现" + max + "元");
		AppUtils.bindPhoneEdit(money);
		tv.setOnClickListener(this);
		// Requires a card in the intent, since its label is set right away.
		card = (CardEntity) getIntent().getSerializableExtra("card");
		tv.setText(card.getBankNameAddNum());
		sendEmptyBackgroundMessage(1048832);
		agree.setSelected(true);
	}

	@OnClick(R.id.agree)
	public void agree(View v) {
		agree.setSelected(!agree.isSelected());
		agree.setImageResource(agree.isSelected() ? R.drawable.img_aw : R.drawable.img_gf);
	}
	
	@OnClick(R.id.xy)
	public void goAgree(View v) {
		Intent intent=new Intent(this, AboutActivity.class);
		intent.putExtra("id", 5);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv:
			showDialog = true;
			if (dialog == null) {
				sendEmptyBackgroundMessage(1048832);
			} else {
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// The list is refilled here on the UI thread, which the dialog reads it on.
			list.clear();
			// Unlike step one, no new-card entry is added, so every item is a card from the server
			// list.
			list.addAll((List<CardEntity>) msg.obj);
			if (dialog == null) {
				dialog = new BankcardSelectDialog(this, list);
				dialog.setItemClick(new BankcardSelectDialog.OnItemClick() {
					@Override
					public void click(int position) {
						tv.setText(list.get(position).getBankNameAddNum());
						card = list.get(position);
					}
				});
			}
			if (showDialog)
				dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				CardListTask.CommonResponse response = new CardListTask().request(UserManager.getInstance().getUID());
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						Message me = obtainUiMessage();
						me.what = 1048832;
						me.obj = response.list;
						sendUiMessage(me);
						return;
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			// Reached on a bad reply or on an exception.
			showHttpError();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				card = (CardEntity) data.getSerializableExtra("card");
				tv.setText(card.getBankNameAddNum());
				// The amount is cleared along with the card change.
				money.setText("");
				showDialog = false;
				dialog = null;
				sendEmptyBackgroundMessage(1048832);
			}
		}
	}

	public void next(View v) {
		// Checks run in order and stop at the first failure. The amount must parse as a number and
		// is checked against the balance first, then against 3000. E.g. 2500 with a balance of
		// 2000 is refused as over balance, and 3500 with a balance of 5000 as over the limit.
		if (TextUtils.isEmpty(getValue(tv))) {
			showToast("请选择银行卡");
		} else if (TextUtils.isEmpty(getValue(money))) {
			showToast("请输入提现金额");
		}else if (!agree.isSelected()) {
			showToast("请选择用户协议");
			return;
		}else if(Double.parseDouble(getValue(money))>UserManager.getInstance().getUser().getMoney()){
			showToast("可用余额不足");
		}else if (Double.parseDouble(getValue(money))>3000){
			showToast("提现额度最高为3000");
		}else {
			// The keyboard is hidden before leaving.
			AppUtils.hideSoftInput(this);
			Intent intent = new Intent(this, ExchangeCashActivity3.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("card", card);
			bundle.putString("amount", getValue(money));
			intent.putExtras(bundle);
			// Step three opens without a result request, so it does not report back here.
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackPressed so the card is returned to step one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with card, so the previous step's onActivityResult sets its
		// label from this card.
		Intent intent =new Intent();
		Bundle bundle =new Bundle();
		bundle.putSerializable("card", card);
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		finish();
	}

}
