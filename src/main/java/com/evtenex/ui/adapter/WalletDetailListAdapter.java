/*
 * Fills one item_wallet_detail row per WalletEntity: payment text, creation time and amount. The
 * three TextViews are cached per row through AppUtils.getViewHolder.
 */
package com.evtenex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.entity.WalletEntity;
import com.evtenex.utils.AppUtils;

/**
 * Payment records: what, when and how much.
 */
public class WalletDetailListAdapter extends BaseListAdapter<WalletEntity> {

	public WalletDetailListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_wallet_detail, null);
		TextView payment = AppUtils.getViewHolder(convertView, R.id.payment);
		TextView time = AppUtils.getViewHolder(convertView, R.id.time);
		TextView amount = AppUtils.getViewHolder(convertView, R.id.amount);
		WalletEntity entity = mDatas.get(position);
		payment.setText(entity.getPayment());
		time.setText(entity.getCreateTime());
		// The amount is joined to the yen sign as text, so an amount of 50 shows as "￥50".
		amount.setText("￥" + entity.getAmount());
		return convertView;
	}
}
