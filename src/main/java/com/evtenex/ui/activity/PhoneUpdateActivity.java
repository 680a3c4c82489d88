/*
 * Changes the user's mobile number after SMS verification. getCode checks the number and, when no
 * countdown is running, schedules a TimerTask that posts UI 1048832 every second and sends
 * background 1048832 to request the code. The UI handler counts currentTime down on the button; at
 * 0 it resets it to 60, restores the label and cancels the task. commit checks that both fields
 * are filled and sends background 1048833, which calls SetMobileTask with the UID, phone and code,
 * updates the cached user and finishes on success. onDestroy cancels both the timer and the task.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.protocol.SetMobileTask;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.LogUtils;
import com.evtenex.utils.RegexUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 */
public class PhoneUpdateActivity extends BaseNavigationFragmentActivity implements OnClickListener{

	private Button code;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown; 60 means idle and is the condition getCode checks, so taps
	 * during a countdown are ignored.
	 */
	private int currentTime;
	private EditText etPhone,etCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		setTitle("修改手机号");
		setBackBackground(R.drawable.img_sample_back);
		resetCurrentTime();
		code = (Button) findViewById(R.id.code);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		AppUtils.bindPhoneEdit(etPhone);
		timer = new Timer();
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:// 倒计时
			if (currentTime == 0) {
				resetCurrentTime();
				code.setText("获取验证码");
				task.cancel();
			} else {
				// The post-decrement shows the value before lowering it: the labels run from 60秒
				// down to 1秒, and the next tick resets.
				code.setText((currentTime--) + "秒");
			}
			break;
		}
	}
	public void getCode(View view){
		String value = etPhone.getText().toString();
		if(TextUtils.isEmpty(value)){
			showToast("请输入手机号");
		}else if(!RegexUtils.checkMobile(value)){
			showToast("请输入正确的手机号码");
		}else if(currentTime == 60){
			task = new TimerTask() {
				@Override
				public void run() {
					sendEmptyUiMessage(1048832);
				}
			};
			// The zero delay makes the first label appear immediately; each later tick comes 1000
			// ms after the last.
			timer.schedule(task, 0, 1000);// 一秒钟执行一次
			sendEmptyBackgroundMessage(1048832);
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
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:// 请求验证码
			try {
				GetSmsCodeTask.CommonResponse response = new GetSmsCodeTask().request(	etPhone.getText().toString());
				// A response that is OK but has a failing status is only logged, so the user sees
				// no toast.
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
		case 1048833:// 提交手机号（需要验证码）
			try {
				SetMobileTask.CommonResponse response = new SetMobileTask().request(UserManager.getInstance().getUID(),
						getValue(etPhone), getValue(etCode));
				if (response != null && response.isOk()
						&& response.isStatusOk()) {
					showToast("手机号修改成功");
					// Keeps the in-memory user in step with the server after the change.
					UserManager.getInstance().getUser().setMobile(getValue(etPhone));
					finish();
				} else if(response != null && response.isOk()) {
					showToast(response.getMsg());
				}else{
					showToast("修改失败");
				}
			} catch (AppException e) {
				e.printStackTrace();
				showToast("修改失败");
			}
			break;
		}
	}
	public void commit(View view){
		String phone = etPhone.getText().toString(),code = etCode.getText().toString();
		if(TextUtils.isEmpty(phone)){
			showToast("请输入手机号");
		}else if(TextUtils.isEmpty(code)){
			showToast("请输入验证码");
		}else{
			sendEmptyBackgroundMessage(1048833);
		}
	}
	
}
