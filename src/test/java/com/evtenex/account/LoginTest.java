/*
 * Drives LoginActivity under Robolectric against the in-process backend. One test logs in as a
 * user would: from the home screen it gets the SMS code and signs in, then opens the logged-in
 * menu. The other test walks the validation toasts in the order the activity checks its fields. It
 * ends with a coach whose registration stopped after step 1.
 */
package com.evtenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evtenex.R;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.LoginActivity;
import com.evtenex.ui.activity.RegistActivity2;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** LoginActivity: code by SMS, login by mobile and code. */
public class LoginTest extends AccountTestCase {

	@Test
	public void loginReturnsHomeLoggedIn() throws Exception {
		// A controller rather than start(), so home can be paused and resumed later, as when the
		// user comes back from login.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		HomeActivity home = controller.get();
		final LoginActivity login = startNext(home, LoginActivity.class);
		type(login, R.id.et_phone, "13800138000");
		click(findText(login, "获取验证码"));
		// The 60-second countdown text shows the SMS request was answered, so the backend holds a
		// code for the number.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(login, "60秒") != null;
			}
		});
		assertEquals("手机验证码已发送成功，请注意查收", toast());
		type(login, R.id.et_code, server.smsCode("13800138000"));
		click(button(login.getWindow().getDecorView(), "登录"));
		assertTrue(login.isFinishing());
		assertEquals("1", PreferenceUtils.getString(login, "uid"));

		// Resuming home plays the return from the finished login before its menu is opened and
		// read.
		controller.pause().resume();
		settle();
		click(home.findViewById(R.id.iv_back));
		assertNotNull(findText(home, "张教练"));
		assertNotNull(findText(home, "消息中心"));
	}

	@Test
	public void loginMessages() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		View code = findText(login, "获取验证码"), ok = button(login.getWindow().getDecorView(), "登录");
		click(code);
		assertEquals("请输入手机号", toast());
		// Ten digits fail the mobile check, so the SMS request is refused before reaching the
		// backend.
		type(login, R.id.et_phone, "1380013800");
		click(code);
		assertEquals("请输入正确的手机号码", toast());
		click(ok);
		assertEquals("请输入验证码", toast());
		type(login, R.id.et_code, "1234");
		click(ok);
		assertEquals("手机号输入格式不正确", toast());
		type(login, R.id.et_phone, "13800138000");
		click(ok);
		assertEquals("验证码错误", toast());
		type(login, R.id.et_phone, "13900000009");
		click(ok);
		assertEquals("手机号尚未注册", toast());
		assertFalse(login.isFinishing());
		assertNull(UserManager.getInstance().getUser());

		// a coach who stopped after step 1 goes on with step 2
		registered("13900000001");
		// Clears the uid that registered() stored, so only the login itself can lead on to step 2.
		PreferenceUtils.setString(login, "uid", "");
		type(login, R.id.et_phone, "13900000001");
		click(code);
		type(login, R.id.et_code, server.smsCode("13900000001"));
		click(ok);
		assertEquals("请完善注册信息", toast());
		startNext(login, RegistActivity2.class);
	}
}
