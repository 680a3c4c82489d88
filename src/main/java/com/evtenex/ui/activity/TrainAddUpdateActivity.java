/*
 * Adds or edits the coach's training area. An AreaEntity passed as "entity" prefills the name and
 * address fields. next checks both fields and then sends them, with the city code and current
 * location, through SetTrainAreaTask on the background thread. On success the entity takes the new
 * values, is stored on the user and is returned as "entity" with RESULT_OK.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.AreaEntity;
import com.evtenex.protocol.SetTrainAreaTask;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

public class TrainAddUpdateActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	private AreaEntity entity;
	private TextView name, addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_train_addr);
		setTitle("训练场");
		setBackBackground(R.drawable.img_sample_back);
		// Null when the screen is opened without an area, which means a new area is being added.
		entity = (AreaEntity) getIntent().getSerializableExtra("entity");
		name = (TextView) findViewById(R.id.name);
		addr = (TextView) findViewById(R.id.addr);

		if (entity != null) {
			name.setText(entity.getName());
			addr.setText(entity.getAddr());
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void next(View view) {
		// The name is checked first, so with both fields empty only the name prompt appears; no
		// request is sent until both have text.
		if (TextUtils.isEmpty(getValue(name))) {
			showToast("请输入训练场的名称");
			return;
		}
		if (TextUtils.isEmpty(getValue(addr))) {
			showToast("请输入训练场的地址");
			return;
		}
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// A new area keeps id null, which leaves id out of the request.
				String id = null;
				if (entity != null) {
					id = entity.getId() + "";
				}
				// The coordinates are MCApplication.bdLocation's longitude and latitude, and the
				// city code is MCApplication.cityCode.
				SetTrainAreaTask.CommonResponse response = new SetTrainAreaTask().request(id, PreferenceUtils.getString(this, "uid"), MCApplication.cityCode, true, getValue(name),
						getValue(addr), MCApplication.bdLocation.getLongitude(), MCApplication.bdLocation.getLatitude());
				if (response != null && response.isOk() && response.isStatusOk()) {
					// A new area gets a fresh entity here; no id is set on it.
					if (entity == null) {
						entity = new AreaEntity();
					}
					entity.setName(getValue(name));
					entity.setAddr(getValue(addr));
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					UserManager.getInstance().getUser().setAreaEntity(entity);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					// The break skips the error below, which is shown only for a rejected response
					// or an AppException.
					finish();
					break;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
			break;
		default:
			break;
		}
	}
}
