package com.evtenex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.entity.WalletEntity;
import com.evtenex.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Payment records: what, when and how much. A create time in epoch seconds is shown as a date.
 */
public class WalletDetailListAdapter extends BaseListAdapter<WalletEntity> {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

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
		String t = entity.getCreateTime();
		time.setText(!TextUtils.isEmpty(t) && TextUtils.isDigitsOnly(t) ? format.format(new Date(Long.parseLong(t) * 1000)) : t);
		amount.setText("￥" + entity.getAmount());
		return convertView;
	}
}
