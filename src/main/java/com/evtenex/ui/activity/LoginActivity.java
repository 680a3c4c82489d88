/*
 * Phone and SMS code login. getCode validates the number, starts a one-second countdown on the
 * code button and requests an SMS code in the background. commit validates the input and runs the
 * login request. On success the screen saves the "uid" preference that other screens read, closes
 * itself and, based on the user's info_status, opens registration step two or three. When
 * registration is started from here and returns RESULT_OK, this screen also closes with that
 * result.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.protocol.LoginTask;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.LogUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.RegexUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etCode;
	private Button code;
	/**
	 * Seconds left in the countdown. 60 means idle, and getCode starts a new countdown only while
	 * the value is 60.
	 */
	private int currentTime;
	private TimerTask task;
	/**
	 * One Timer serves the whole activity and is cancelled in onDestroy; each countdown schedules
	 * a new task on it.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录");
		setBackBackground(R.drawable.img_sample_back);
		resetCurrentTime();
		code = (Button)findViewById(R.id.code);
		etPhone = (EditText)findViewById(R.id.et_phone);
		etCode = (EditText)findViewById(R.id.et_code);
		AppUtils.bindPhoneEdit(etPhone);
		timer = new Timer();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	private static final int LOGING_CODE = 0x100100;
	private static final int LOGIN = 0x100101;
	public void getCode(View v){
		String phone = etPhone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			showToast("请输入手机号");
		}else if(!RegexUtils.checkMobile(phone)){
			showToast("请输入正确的手机号码");
		}else {
			// Clicks made while a countdown is running find currentTime below 60 and do nothing.
			if(currentTime == 60){
				task = new TimerTask() {
					@Override
					public void run() {
						sendEmptyUiMessage(LOGING_CODE);
					}
				};
				// With no delay and a 1000 ms period, the first tick shows 60秒 right away.
				timer.schedule(task, 0, 1000);
				sendEmptyBackgroundMessage(LOGING_CODE);
			}
		}
	}
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch(msg.what){
		case LOGING_CODE:
			// Trace: the ticks show 60 down to 1, lowering currentTime each time. The 61st tick
			// finds 0, restores 60, resets the label and cancels the task, so getCode can start a
			// new countdown.
			if(currentTime == 0){
				resetCurrentTime();
				code.setText("获取验证码");
				task.cancel();
			}else {
				// The post-decrement shows the current value first, then lowers it for the next
				// tick.
				code.setText((currentTime--)+ "秒");
			}
			break;
		}
	}
	
	private void resetCurrentTime() {
		currentTime = 60;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
		if(task != null){
			task.cancel();
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch(msg.what){
		case LOGING_CODE:
			try {
				GetSmsCodeTask.CommonResponse res = new GetSmsCodeTask().request(getValue(etPhone));
				if(res != null && res.isOk()){
					if(res.isStatusOk()){
						showToast("手机验证码已发送成功，请注意查收");
					}else {
						LogUtils.e(res.getMsg());
					}
				}else if(res != null && res.getStatusCode() == 3){
					showToast("手机号尚未注册");
				}
			} catch (AppException e) {
				e.printStackTrace();
			} 
			break;
		case LOGIN:
			try {
				LoginTask.CommonResponse response = new LoginTask().request(null, getValue(etPhone), getValue(etCode), PreferenceUtils.getString(LoginActivity.this,"registrationid"));
				if(response != null && response.isStatusOk() && response.isOk()){
					sendEmptyBackgroundMessage(GET_INFO);
					// After a successful LoginTask the uid is read from UserManager and saved
					// under the same "uid" key that InviteActivity reads.
					PreferenceUtils.setString(LoginActivity.this,"uid", UserManager.getInstance().getUID());
					// finish is called before the registration step starts, so going back from
					// that step does not return to login.
					finish();
					//info_status 0-->注册第2步 1-->注册第3步
					if(UserManager.getInstance().getUser().getInfo_status() == 0){
						showToast("请完善注册信息");
						startActivity(RegistActivity2.class);
					}else if(UserManager.getInstance().getUser().getInfo_status() == 1){
						showToast("请完善注册信息");
						startActivity(RegistActivity3.class);
					}
				}else if(response != null){
					showToast(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				// Only an AppException shows the HTTP error; a bad response shows the server's own
				// message instead.
				showHttpError();
			}
			break;
		default:
			break;
		}
	}

	public void regist(View v){
		startActivityForResult(new Intent(this, RegistActivity1.class), REQUEST_TO_REGIST_ACTIVITY);
	}

	private static final int REQUEST_TO_REGIST_ACTIVITY = 321;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from registration is passed up and closes login; a cancelled registration
		// comes back to this screen.
		if (requestCode == REQUEST_TO_REGIST_ACTIVITY && resultCode ==
				RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}

	private static final int GET_INFO = 0x100102;
	public void commit(View v){
		String phone = etPhone.getText().toString();
		String code = etCode.getText().toString();
		// Checks run in order: empty phone, empty code, then phone format; only input that passes
		// all three queues LOGIN.
		if(TextUtils.isEmpty(phone)){
			showToast("请输入手机号");
		}else if(TextUtils.isEmpty(code)){
			showToast("请输入验证码");
		}else if(!RegexUtils.checkMobile(getValue(etPhone))){
			showToast("手机号输入格式不正确");
		}else {
			sendEmptyBackgroundMessage(LOGIN);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The home (up) button closes the screen instead of going to the default handling.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
