/*
 * Shows each String of mDatas on one item_sample row. A recycled row is reused, and its TextView
 * is cached through AppUtils.getViewHolder.
 */
package com.evtenex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.utils.AppUtils;

/**
 * One name a row.
 */
public class CityListAdapter extends BaseListAdapter<String> {

	public CityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_sample, null);
		TextView tv = AppUtils.getViewHolder(convertView, R.id.tv);
		tv.setText(mDatas.get(position));
		return convertView;
	}
}
