/*
 * List adapter for choosing a bank type: each row shows the entity's name and type in the entity's
 * own text colour, over a background and icon chosen from the entity's id.
 */
package com.evtenex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.entity.BankTypeEntity;
import com.evtenex.utils.AppUtils;

public class BankTypeSelectListAdapter extends BaseListAdapter<BankTypeEntity>{

	public BankTypeSelectListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.item_bank_type_select, null);
		TextView tv_name = AppUtils.getViewHolder(convertView, R.id.tv_name);
		TextView tv_type = AppUtils.getViewHolder(convertView, R.id.tv_type);
		View layout = AppUtils.getViewHolder(convertView, R.id.layout);
		ImageView icon = AppUtils.getViewHolder(convertView, R.id.icon);
		
		BankTypeEntity entity = mDatas.get(position);
		// Ids other than 1 to 4 set no background or icon, so a recycled row keeps the one from
		// its previous item; 2 and 3 show the plain bank icon.
		switch (entity.getId()) {
		case 1:
			// Ids 1 to 3 share the img_hf background and only 4 uses img_hh.
			layout.setBackgroundResource(R.drawable.img_hf);
			icon.setImageResource(R.drawable.img_hg);
			break;
		case 2:
			layout.setBackgroundResource(R.drawable.img_hf);
			icon.setImageResource(R.drawable.shape_bank_icon);
			break;
		case 3:
			layout.setBackgroundResource(R.drawable.img_hf);
			icon.setImageResource(R.drawable.shape_bank_icon);
			break;
		case 4:
			layout.setBackgroundResource(R.drawable.img_hh);
			icon.setImageResource(R.drawable.img_hi);
			break;
		default:
			break;
		}
		// getTextColor must return a string Color.parseColor accepts, such as #RRGGBB or
		// #AARRGGBB, or it throws IllegalArgumentException and the row cannot be drawn; the same
		// colour goes to both labels.
		tv_name.setTextColor(Color.parseColor(entity.getTextColor()));
		tv_type.setTextColor(Color.parseColor(entity.getTextColor()));
		
		// Text is set on every bind, so unlike the background and icon it never carries over from
		// a recycled row.
		tv_name.setText(entity.getName());
		tv_type.setText(entity.getType());
		return convertView;
	}
}
