/*
 * Runs the first registration step: it checks the name, phone, SMS code and, when chosen, an
 * invite code, then drives a chain of background messages in which each step starts the next. If
 * no location or city code is cached, the chain starts by locating, which leads to getting the
 * city code, which leads to registering. Registering stores the uid and leads to setting the
 * profile, then to invite activation if chosen, then to RegistActivity2. Location and city code
 * live in static MCApplication fields and the uid in preferences, so later steps read what earlier
 * ones wrote.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.constants.CommonConstants;
import com.evtenex.extras.map.BdLocationManager;
import com.evtenex.protocol.ActiviationTask;
import com.evtenex.protocol.GetCityCodeTask;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.protocol.RegisterTask;
import com.evtenex.protocol.SetProfileTask;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.LogUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.RegexUtils;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity1 extends BaseNavigationFragmentActivity
		implements View.OnClickListener {
	
	/**
	 * Copy of the invite choice taken in commit, so the background set-profile step does not read
	 * the tv1 view.
	 */
	private boolean currentInviteSelect;
	private Button code;
	private EditText etPhone;
	private EditText etName;
	private EditText etCode;
	@ViewInject(R.id.et_invite)
	private EditText etInvite;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	/**
	 * Seconds left on the SMS button; 60 means no countdown is running, and getCode checks for
	 * that before starting one.
	 */
	private int currentTime;
	private Timer timer;
	private TimerTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist1);
		ViewUtils.inject(this);
		setTitle("注册");
		setBackBackground(R.drawable.img_sample_back);
		resetCurrentTime();
		etName = (EditText) findViewById(R.id.et_name);
		code = (Button) findViewById(R.id.code);
		etPhone = (EditText) findViewById(R.id.et_phone);
		AppUtils.bindPhoneEdit(etPhone);
		etCode = (EditText) findViewById(R.id.et_code);
		timer = new Timer();
		// tv1 is selected and then tv2 is clicked, so the screen opens with tv2 selected and the
		// invite row hidden. ViewUtils.inject above must run first, because tv1 and tv2 are
		// injected.
		tv1.setSelected(true);
		tv2.performClick();
	}

	@OnClick(R.id.tv1)
	public void tv1(View view) {
		// tv1 and tv2 act as a pair: picking one clears the other, and only tv1 shows the row
		// holding the invite field, which commit then requires.
		tv2.setSelected(false);
		tv1.setSelected(true);
		((ViewGroup)etInvite.getParent()).setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.tv2)
	public void tv2(View view) {
		tv1.setSelected(false);
		tv2.setSelected(true);
		((ViewGroup)etInvite.getParent()).setVisibility(View.GONE);
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// countdown tick for the verification code button
		case 1048832:
			// Each tick shows the value and then lowers it, so the button reads 60秒 down to 1秒.
			// The next tick finds 0, restores 60, puts the button text back and cancels the task.
			if (currentTime == 0) {
				resetCurrentTime();
				code.setText("获取验证码");
				task.cancel();
			}else {
				code.setText(currentTime-- + "秒");
			}
			break;

		default:
			break;
		}
	}
	
	public void getCode(View view) {
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone))
			showToast("请输入手机号");
		else if (!RegexUtils.checkMobile(phone)) {
			showToast("请输入正确的手机号码");
		}else {
			// The task's ticks go to handleUiMessage, while the same message number sent to the
			// background handler requests the SMS code.
			if (currentTime == 60) {
				task = new TimerTask() {
					@Override
					public void run() {
						sendEmptyUiMessage(1048832);
					}
				};
				timer.schedule(task, 0, 1000);
				sendEmptyBackgroundMessage(1048832);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void resetCurrentTime() {
		currentTime = 60;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are cancelled so the timer posts no more ticks after the activity is gone.
		if (timer != null)
			timer.cancel();
		if (task != null)
			task.cancel();
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// request SMS code
		case 1048832:
			try {
				GetSmsCodeTask.CommonResponse response = new GetSmsCodeTask().request(getValue(etPhone));
				// A missing or not-ok response is dropped silently; a refused status is only
				// logged, with no toast.
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						showToast("手机验证码已发送成功，请注意查收");
					} else {
						LogUtils.e(response.getMsg());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		// register
		case 1048833:
			try {
				// A code that is not a number (or too long for an int) is refused below. The
				// location must already be set, which commit makes sure of by going through the
				// locate step first.
				RegisterTask.CommonResponse response = new RegisterTask().request(getValue(etPhone), getValue(etName), Integer.parseInt(getValue(etCode)), MCApplication.cityCode, (float) MCApplication.bdLocation.getLongitude(), (float) MCApplication.bdLocation.getLatitude());
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						// The uid is saved because the profile, invite and RegistActivity2 steps
						// all read it from preferences.
						PreferenceUtils.setString(this, "uid", response.uid);
						HomeActivity.haveNewUser = true;
						sendEmptyBackgroundMessage(1048837);
					}else {
						showToast(response.getMsg());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			} catch (NumberFormatException e) {
				showToast("验证码输入格式不正确");
			}
			break;
		// locate
		case 1048834:
			new BdLocationManager().start(this, new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// A null location shows an error toast and ends the chain, so commit must be
					// pressed again.
					if (location != null) {
						MCApplication.bdLocation = location;
						sendEmptyBackgroundMessage(1048835);
					} else {
						showToast(CommonConstants.HTTP_ERROR);
					}
				}
			});
			break;
		// get city code
		case 1048835:
			try {
				GetCityCodeTask.CommonResponse response = new GetCityCodeTask().request(MCApplication.bdLocation.getCity());
				// On success, the break inside the if leaves the switch; any other outcome,
				// including an exception, falls through to showHttpError.
				if (response != null && response.isOk() && response.isStatusOk()) {
					MCApplication.cityCode = response.code;
					//注册
					sendEmptyBackgroundMessage(1048833);
					break;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
			break;
		// activate invite code
		case 1048836:
			try {
				ActiviationTask.CommonResponse response = new ActiviationTask().request(PreferenceUtils.getString(this, "uid"), getValue(etInvite));
				// The activation result only changes the toast; the flow goes on to
				// RegistActivity2 either way, also after an exception.
				if (response != null && response.isOk() && response.isStatusOk()) {
					showToast("邀请码激活成功");
				} else {
					showToast("邀请码激活失败");
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			startActivityForResult(new Intent(this, RegistActivity2.class), 321);
			break;
		// set profile
		case 1048837:
			try {
				SetProfileTask.CommonResponse response = new SetProfileTask().request(PreferenceUtils.getString(this, "uid"), null, null, null, null, 0, null, null, 0, 1);
				// Uses the same break pattern as the city-code step: only a fully ok response
				// moves on, to activation when an invite was chosen, otherwise straight to
				// RegistActivity2.
				if (response != null && response.isOk() && response.isStatusOk()) {
					if (currentInviteSelect) {
						sendEmptyBackgroundMessage(1048836);
					} else {
						startActivityForResult(new Intent(this, RegistActivity2.class), 321);
					}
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request 321 is passed on to this screen's caller and the screen closes,
		// so the registration screens close together.
		if (requestCode == 321 && resultCode == RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}
	
	public void commit(View view) {
		// Checks run in order and only the first failure is shown. The code is only checked for
		// being non-empty here; its number format is checked when registering.
		if (TextUtils.isEmpty(getValue(etName))) {
			showToast("请输入姓名");
		} else if (TextUtils.isEmpty(getValue(etPhone))) {
			showToast("请输入手机号");
		} else if (!RegexUtils.checkMobile(getValue(etPhone))) {
			showToast("手机号输入格式不正确");
		} else if (TextUtils.isEmpty(getValue(etCode))) {
			showToast("请输入验证码");
		} else if (tv1.isSelected() && TextUtils.isEmpty(getValue(etInvite))){
			showToast("请输入邀请码");
		} else {
			currentInviteSelect = tv1.isSelected();
			// A cached location and a nonzero city code skip straight to registering; otherwise
			// the locate step runs first.
			if (MCApplication.bdLocation == null || MCApplication.cityCode == 0) {
				sendEmptyBackgroundMessage(1048834);
			} else {
				sendEmptyBackgroundMessage(1048833);
			}
		}
	}
}
