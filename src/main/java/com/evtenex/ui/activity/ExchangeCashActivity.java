/*
 * First step of a cash withdrawal: the user picks a bank card, enters a phone number and accepts
 * the agreement, then step two opens for a result. The card list is fetched in the background at
 * start and again on demand. It is refilled on the UI thread with an extra entry for a new card
 * and shown in a selection dialog. showDialog tells the UI handler whether a load should open that
 * dialog, so the load at start stays silent while a tap opens it. Going back in step two returns
 * its card, which becomes the label and card here and starts a fresh silent load.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.evtenex.utils.RegexUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 * 
 */
public class ExchangeCashActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {
	private TextView tvBanktypeSelect;
	private EditText phone;
	private BankcardSelectDialog dialog;

	@ViewInject(R.id.agree)
	private ImageView agree;
	private ArrayList<CardEntity> list = new ArrayList<CardEntity>();
	private boolean showDialog = false;
	/**
	 * Card chosen in the dialog or returned from step two; null until then.
	 */
	private CardEntity card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_cash);
		ViewUtils.inject(this);
		setTitle("提现");
		setBackBackground(R.drawable.img_sample_back);
		tvBanktypeSelect = (TextView) findViewById(R.id.tv_banktype);
		phone = (EditText) findViewById(R.id.phone);
		AppUtils.bindPhoneEdit(phone);
		tvBanktypeSelect.setOnClickListener(this);
		sendEmptyBackgroundMessage(1048832);
		// The agreement starts out accepted.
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
		case R.id.tv_banktype:
			showDialog = true;
			// With no dialog yet the list is loaded first, and the UI handler shows the dialog
			// when it arrives because showDialog is now set.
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
			list.addAll((List<CardEntity>) msg.obj);
			// Appended after each refill, so it stays the last item.
			list.add(new CardEntity("使用新卡提现"));
			// Built once; later loads refill the same list but keep this dialog.
			if (dialog == null) {
				dialog = new BankcardSelectDialog(this, list);
				// The last list item is the "new card" entry added above, so picking it sets card
				// to that entry as well.
				dialog.setItemClick(new BankcardSelectDialog.OnItemClick() {
					@Override
					public void click(int position) {
						tvBanktypeSelect.setText(list.get(position).getBankNameAddNum());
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
				tvBanktypeSelect.setText(card.getBankNameAddNum());
				// The dialog is dropped and the list reloaded without showing it, so the next tap
				// builds a dialog from fresh cards.
				showDialog = false;
				dialog = null;
				sendEmptyBackgroundMessage(1048832);
			}
		}
	}

	public void next(View v) {
		// Checks run in order and stop at the first failure; e.g. a chosen card with an empty
		// phone gives only the phone prompt.
		if (TextUtils.isEmpty(getValue(tvBanktypeSelect))) {
			showToast("请选择银行卡");
		} else if (TextUtils.isEmpty(getValue(phone))) {
			showToast("请输入手机号");
		} else if (!RegexUtils.checkMobile(getValue(phone))) {
			showToast("手机号输入格式不正确");
		} else if (!agree.isSelected()) {
			showToast("请选择用户协议");
		} else {
			Intent intent = new Intent(this, ExchangeCashActivity2.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("card", card);
			intent.putExtras(bundle);
			// Request code 101 routes step two's result to onActivityResult.
			startActivityForResult(intent, 101);
		}
	}
}
