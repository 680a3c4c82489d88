/*
 * Menu list adapter: each row shows the entity's icon and name, and only the first row also shows
 * a level badge built from the current user's assess value.
 */
package com.evtenex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.entity.MenuEntity;
import com.evtenex.entity.User;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.UserManager;

public class MenuListAdapter extends BaseListAdapter<MenuEntity>{

	public MenuListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.item_menu, null);
		ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
		TextView tv = AppUtils.getViewHolder(convertView, R.id.tv);
		TextView level = AppUtils.getViewHolder(convertView, R.id.level);
		
		MenuEntity entity = mDatas.get(position);
		// getIcon is used as a drawable resource id, so it must hold a valid R.drawable value.
		iv.setImageResource(entity.getIcon());
		tv.setText(entity.getName());
		
		// Row 0 shows the badge, so assess 3 shows "LV3", and it is empty when no user is logged
		// in. Every other row hides the badge, so a recycled first row never shows it elsewhere.
		if(position == 0){
			level.setVisibility(View.VISIBLE);
			User u = UserManager.getInstance().getUser();
			if(u != null)
				level.setText("LV"+u.getAssess());
			else
				level.setText("");
		}else
			level.setVisibility(View.GONE);
		return convertView;
	}
}
