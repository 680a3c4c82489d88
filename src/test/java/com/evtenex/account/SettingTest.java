/*
 * Tests SettingActivity with the seeded coach logged in through the backend. It covers the mobile
 * change in PhoneUpdateActivity, the push toggle, the update check, the about page, the service
 * number and logout from the home screen's menu. The mobile tests confirm the new number both in
 * memory and by reloading the coach from the backend. The logout test shows the home screen and
 * settings in their logged-out form, where the mobile change leads to login instead.
 */
package com.evtenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evtenex.R;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.ui.activity.AboutActivity;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.LoginActivity;
import com.evtenex.ui.activity.PhoneUpdateActivity;
import com.evtenex.ui.activity.SettingActivity;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** SettingActivity and the mobile number change it leads to. */
public class SettingTest extends AccountTestCase {

	@Test
	public void changeMobile() throws Exception {
		loginAsCoach();
		SettingActivity setting = start(SettingActivity.class, null);
		click(findText(setting, "修改手机号"));
		// The setting row opens PhoneUpdateActivity.
		final PhoneUpdateActivity phone = startNext(setting, PhoneUpdateActivity.class);
		type(phone, R.id.et_phone, "13700137000");
		click(findText(phone, "获取验证码"));
		// The countdown text shows the SMS request went through, so a code exists for the new
		// number.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(phone, "60秒") != null;
			}
		});
		type(phone, R.id.et_code, server.smsCode("13700137000"));
		click(findText(phone, "确定"));
		assertEquals("手机号修改成功", toast());
		assertTrue(phone.isFinishing());
		assertEquals("13700137000", UserManager.getInstance().getUser().getMobile());
		// Logging in again reloads the coach from the backend, showing the number was saved there
		// and not only in memory.
		loginAsCoach();
		assertEquals("13700137000", UserManager.getInstance().getUser().getMobile());
	}

	@Test
	public void changeMobileMessages() throws Exception {
		loginAsCoach();
		PhoneUpdateActivity phone = start(PhoneUpdateActivity.class, null);
		View ok = findText(phone, "确定");
		click(ok);
		assertEquals("请输入手机号", toast());
		// Ten digits: the SMS request is refused with the format message.
		type(phone, R.id.et_phone, "1370013700");
		click(findText(phone, "获取验证码"));
		assertEquals("请输入正确的手机号码", toast());
		click(ok);
		assertEquals("请输入验证码", toast());
		type(phone, R.id.et_phone, "13700137000");
		type(phone, R.id.et_code, "1234");
		click(ok);
		assertEquals("验证码错误", toast());
		// the number of another coach
		new GetSmsCodeTask().request("13800138002");
		type(phone, R.id.et_phone, "13800138002");
		type(phone, R.id.et_code, server.smsCode("13800138002"));
		click(ok);
		assertEquals("该手机号已注册", toast());
		assertFalse(phone.isFinishing());
		assertEquals("13800138000", UserManager.getInstance().getUser().getMobile());
	}

	@Test
	public void settings() throws Exception {
		loginAsCoach();
		SettingActivity setting = start(SettingActivity.class, null);
		View push = setting.findViewById(R.id.bt);
		// Push starts enabled; each read below uses the opposite default, so it passes only when
		// the toggle stored the value.
		assertTrue(push.isSelected());
		click(push);
		assertFalse(PreferenceUtils.getBoolean(setting, "message", true));
		click(push);
		assertTrue(PreferenceUtils.getBoolean(setting, "message", false));

		click(findText(setting, "检查更新"));
		assertEquals("已是最新版本", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With this property set, the same update check shows a dialog; clearing it in finally
		// keeps it from reaching other tests.
		System.setProperty("evtenex.latestVersion", "2");
		try {
			click(findText(setting, "检查更新"));
		} finally {
			System.clearProperty("evtenex.latestVersion");
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		click(findText(setting, "关于我们"));
		assertEquals(1, startNext(setting, AboutActivity.class).getIntent().getIntExtra("id", 0));
		click(findText(setting, "客服电话"));
		Intent dial = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The service number is offered through the dialer, not called directly.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	/** Logout from the home screen's menu: user and preferences cleared, the logged-out menu and settings. */
	@Test
	public void logoutReturnsHomeLoggedOut() throws Exception {
		loginAsCoach();
		// A controller, so home can be resumed after the settings screen finishes.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		HomeActivity home = controller.get();
		click(home.findViewById(R.id.iv_back));
		menuItem(home, "设置");
		SettingActivity setting = startNext(home, SettingActivity.class);
		// Push is turned off before logout, yet "message" reads true afterwards because logout
		// clears the preferences.
		click(setting.findViewById(R.id.bt));
		click(findText(setting, "退出登录"));
		assertTrue(setting.isFinishing());
		assertNull(UserManager.getInstance().getUser());
		assertEquals("", PreferenceUtils.getString(setting, "uid"));
		assertTrue(PreferenceUtils.getBoolean(setting, "message", true));

		controller.pause().resume();
		settle();
		assertNotNull(findText(home, "未登录"));
		assertNull(findText(home, "消息中心"));
		menuItem(home, "设置");
		setting = startNext(home, SettingActivity.class);
		assertNull(findText(setting, "退出登录"));
		// Logged out, changing the mobile sends the user to LoginActivity.
		click(findText(setting, "修改手机号"));
		startNext(setting, LoginActivity.class);
	}
}
