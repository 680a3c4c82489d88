/*
 * Notification list screen built on BaseListFragmentActivity. It supplies the layout, the title
 * and a MessageListAdapter, and loadDatas fetches the current user's notifications from
 * GetNotificationsTask. Tapping an item does nothing.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.base.BaseListFragmentActivity;
import com.evtenex.entity.MessageEntity;
import com.evtenex.protocol.GetNotificationsTask;
import com.evtenex.ui.adapter.MessageListAdapter;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.ArrayList;

public class MessageListActvity extends BaseListFragmentActivity<MessageEntity> {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackBackground(R.drawable.img_sample_back);
		showLoadingView();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	protected int findLayoutId() {
		return R.layout.activity_list_message;
	}

	@Override
	protected String initTitle() {
		return "消息";
	}

	@Override
	protected BaseListAdapter<MessageEntity> createAdapter() {
		return new MessageListAdapter(this);
	}

	@Override
	protected ArrayList<MessageEntity> loadDatas() {
		try {
			GetNotificationsTask.CommonResponse response = new GetNotificationsTask().request(UserManager.getInstance().getUID());
			if(response != null && response.isOk()){
				// A response that is ok but has a bad status gives an empty list. A failed
				// response or an AppException gives null below, so the two outcomes return
				// different values.
				return response.isStatusOk() ? response.list : new ArrayList<MessageEntity>();
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

}
