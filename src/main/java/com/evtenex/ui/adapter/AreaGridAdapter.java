/*
 * Grid adapter that labels each area with its name, or its address when the name is empty, and
 * shows the tv2 mark only on the area whose id equals selectId.
 */
package com.evtenex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseGridAdapter;
import com.evtenex.entity.AreaEntity;
import com.evtenex.utils.AppUtils;

public class AreaGridAdapter extends BaseGridAdapter<AreaEntity> {

	/**
	 * Id of the marked area; values of zero or below mark nothing, so an area with id 0 can never
	 * be marked.
	 */
	public int selectId;

	public AreaGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_area_grid, null);
		final TextView tv = AppUtils.getViewHolder(convertView, R.id.tv);
		final TextView tv2 = AppUtils.getViewHolder(convertView, R.id.tv2);

		AreaEntity entity = mDatas.get(position);
		String str = entity.getName();
		if(TextUtils.isEmpty(str))
			str = entity.getAddr();
		// Both fields empty gives an empty label, so a recycled cell never keeps the previous
		// area's text.
		if(TextUtils.isEmpty(str))
			str = "";
		tv.setText(str);
		if(selectId > 0 && selectId == entity.getId()){
			tv2.setVisibility(View.VISIBLE);
		}else{
			tv2.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only stores the id; cells show the new mark once the grid binds its views again.
	 */
	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}
}
