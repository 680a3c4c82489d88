/*
 * Lists the user's payment records, supplying the layout, title, adapter and rows to
 * BaseListFragmentActivity. loadDatas fetches PaymentListTask for the current UID and returns its
 * list.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.base.BaseListFragmentActivity;
import com.evtenex.entity.WalletEntity;
import com.evtenex.protocol.PaymentListTask;
import com.evtenex.ui.adapter.WalletDetailListAdapter;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.ArrayList;

public class WalletDetailListActvity extends BaseListFragmentActivity<WalletEntity> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackBackground(R.drawable.img_sample_back);
		showLoadingView();
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.activity_list_wallet_detail;
	}

	@Override
	protected String initTitle() {
		return "明细";
	}

	@Override
	protected BaseListAdapter<WalletEntity> createAdapter() {
		return new WalletDetailListAdapter(this);
	}

	@Override
	protected ArrayList<WalletEntity> loadDatas() {
		try {
			PaymentListTask.CommonResponse response = new PaymentListTask().request(UserManager.getInstance().getUID());
			if (response != null && response.isOk() && response.isStatusOk()) {
				return response.list;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

}
