/*
 * Message list adapter showing each message's title, collapsible content and an icon chosen by
 * message type.
 */
package com.evtenex.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.entity.MessageEntity;
import com.evtenex.ui.widgets.ExpandableTextView;
import com.evtenex.utils.AppUtils;

public class MessageListAdapter extends BaseListAdapter<MessageEntity>{

	/**
	 * Collapsed state per row, passed to ExpandableTextView with the row position. It lives in the
	 * adapter, so it outlives view reuse, and it follows positions, not messages.
	 */
	private final SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();
	public MessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.item_message, null);
		TextView title = AppUtils.getViewHolder(convertView, R.id.title);
		ExpandableTextView content = AppUtils.getViewHolder(convertView, R.id.content);
		ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);

		MessageEntity msg = mDatas.get(position);
		title.setText(msg.getTitle());
		content.setText(msg.getContent(), mCollapsedStatus, position);
		// Type 0 gets img_hl and any other type gets img_hm; both branches set an image, so a
		// recycled row never keeps the old one.
		if(msg.getType() == 0)
			iv.setImageResource(R.drawable.img_hl);
		else
			iv.setImageResource(R.drawable.img_hm);
		return convertView;
	}
}
