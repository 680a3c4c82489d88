/*
 * Settings screen with entries for the phone number or login, an update check, a dial action, the
 * about page, a push toggle and logout. The toggle's selected state is the stored "message"
 * preference, shown by checkBt's icon and applied to the application through togglePushEnable on
 * each tap. logout drops the current user and the stored preferences, then closes the screen.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.constants.CommonConstants;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.ToastUtils;
import com.evtenex.utils.UmengUtils;
import com.evtenex.utils.UserManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置");
		setBackBackground(R.drawable.img_sample_back);
		findViews();
	}

	private ImageView bt;

	private void findViews() {
		findViewById(R.id.ll1).setOnClickListener(this);
		findViewById(R.id.ll2).setOnClickListener(this);
		findViewById(R.id.ll3).setOnClickListener(this);
		findViewById(R.id.ll4).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		bt = (ImageView) findViewById(R.id.bt);
		// Defaults to true, so push shows as on until the user turns it off.
		bt.setSelected(PreferenceUtils.getBoolean(this, "message", true));
		checkBt();
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flip, redraw, persist, then apply, so the icon, the preference and the
				// application agree after each tap.
				bt.setSelected(!bt.isSelected());
				checkBt();
				PreferenceUtils.setBoolean(SettingActivity.this, "message", bt.isSelected());
				MCApplication app = (MCApplication) getApplication();
				app.togglePushEnable(bt.isSelected());

			}
		});
		// The logout button appears only for a logged-in user.
		if (!isLogin()) {
			findViewById(R.id.logout).setVisibility(View.GONE);
		}
	}

	private void checkBt() {
		bt.setImageResource(bt.isSelected() ? R.drawable.img_hj : R.drawable.img_hk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll1:
			// Logged-in users go to the phone change screen; others are sent to login.
			if (isLogin()) {
				startActivity(PhoneUpdateActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.check_update:
			UmengUtils.forceUpdate(this, false, new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					// Status 0 shows the update dialog and 1 a toast; other statuses give no
					// feedback.
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						ToastUtils.show(CommonConstants.NO_UPDATE);
						break;
					}
				}
			});
			break;
		case R.id.ll3:
			AppUtils.intentDial(this, "4000000000");
			break;
		case R.id.ll4:
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears the UserManager session and PreferenceUtils before finishing.
	 */
	public void logout(View view) {
		UserManager.getInstance().logout();
		PreferenceUtils.clear(this);
		finish();
	}
}
