package com.evtenex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtenex.entity.CardEntity;
import com.evtenex.ui.activity.BankTypeSelectActivity;

import java.util.ArrayList;

/**
 * Lists the cards by getBankNameAddNum; the list is read on each show, so the owner may refill
 * it. An entry without a card number (使用新卡提现) also opens the bank-type picker, whose new
 * card comes back to the owner activity as result 101 with extra "card".
 */
public class BankcardSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnItemClick {
		void click(int position);
	}

	private final Activity activity;
	private final ArrayList<CardEntity> list;
	private final ListView listView;
	private OnItemClick itemClick;

	public BankcardSelectDialog(Context context, ArrayList<CardEntity> list) {
		super(context);
		// The context must be an Activity, since the picker result goes to it; any other context
		// throws ClassCastException here.
		activity = (Activity) context;
		this.list = list;
		setTitle("选择银行卡");
		listView = new ListView(context);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public void show() {
		// Rebuilt on every show, so row positions always match indices into list.
		ArrayList<String> names = new ArrayList<String>();
		for (CardEntity c : list)
			names.add(c.getBankNameAddNum());
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
		super.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closed before the callbacks, which may open other screens.
		dismiss();
		// Called for every entry, the new-card one included, before the picker starts.
		if (itemClick != null)
			itemClick.click(position);
		// An empty or null number marks the new-card entry.
		if (TextUtils.isEmpty(list.get(position).getNumber())) {
			activity.startActivityForResult(new Intent(activity, BankTypeSelectActivity.class), 101);
		}
	}
}
