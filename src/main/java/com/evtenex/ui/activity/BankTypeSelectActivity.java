/*
 * Lists four fixed banks, built locally with no network call, and opens ExchangeCashActivity5 with
 * the tapped bank's id and name. When that screen ends with RESULT_OK, its intent is passed back
 * unchanged and this screen closes. Any other result leaves the user on the list.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.base.BaseListFragmentActivity;
import com.evtenex.entity.BankTypeEntity;
import com.evtenex.ui.adapter.BankTypeSelectListAdapter;

import java.util.ArrayList;

/**
 * Picks the bank of a new card; ExchangeCashActivity5 then takes the card, which is handed back
 * as RESULT_OK with the Serializable extra "card".
 */
public class BankTypeSelectActivity extends BaseListFragmentActivity<BankTypeEntity> {
	private static final String[] NAMES = { "中国工商银行", "中国建设银行", "中国农业银行", "中国银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackBackground(R.drawable.img_sample_back);
	}

	@Override
	protected int findLayoutId() {
		return R.layout.activity_bank_type_select;
	}

	@Override
	protected String initTitle() {
		return "选择银行";
	}

	@Override
	protected BaseListAdapter<BankTypeEntity> createAdapter() {
		return new BankTypeSelectListAdapter(this);
	}

	@Override
	protected ArrayList<BankTypeEntity> loadDatas() {
		ArrayList<BankTypeEntity> list = new ArrayList<BankTypeEntity>();
		for (int i = 0; i < NAMES.length; i++) {
			BankTypeEntity entity = new BankTypeEntity();
			// Ids follow the order of NAMES from 1, so the first bank is 1 and the fourth is 4;
			// reordering NAMES changes the id each bank sends.
			entity.setId(i + 1);
			entity.setName(NAMES[i]);
			entity.setType("储蓄卡");
			entity.setTextColor("#FFFFFF");
			list.add(entity);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankTypeEntity entity = (BankTypeEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ExchangeCashActivity5.class);
		intent.putExtra("bankid", entity.getId());
		intent.putExtra("bankname", entity.getName());
		// Request code 101 must match the check in onActivityResult, or the result is never passed
		// back.
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
