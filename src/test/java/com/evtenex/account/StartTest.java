/*
 * Checks what HomeActivity does at start when a uid is already stored in preferences. A finished
 * account stays on home, starts CourseInprogressService and shows its data. An unfinished or
 * rejected one is sent to a registration step with a toast. Accounts come from the test server
 * through the AccountTestCase helpers.
 */
package com.evtenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evtenex.R;
import com.evtenex.protocol.SetProfileTask;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.RegistActivity2;
import com.evtenex.ui.activity.RegistActivity3;
import com.evtenex.ui.service.CourseInprogressService;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start with a stored uid: the silent login and where it leads. */
public class StartTest extends AccountTestCase {

	@Test
	public void storedUidLogsInSilently() throws Exception {
		// Writing the uid before start is what makes HomeActivity log in without the login screen;
		// the later assertions expect the profile the test server holds for uid 1.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", "1");
		HomeActivity home = start(HomeActivity.class, null);
		// No started activity means the login did not redirect to registration.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(CourseInprogressService.class.getName(),
				shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
		assertNotNull(findText(home, "有预约"));
		// Eight photos on UserManager's user show that the login response was stored there.
		assertEquals(8, UserManager.getInstance().getUser().getPhotoList().size());
		// The two texts below are looked up only after tapping iv_back, so that view's click
		// handler must leave them shown.
		click(home.findViewById(R.id.iv_back));
		assertNotNull(findText(home, "张教练"));
		assertNotNull(findText(home, "消息中心"));
	}

	/** info_status 0 or 1 leads to step 2 or 3 and nowhere else; a rejected coach to step 3 showing its photos. */
	@Test
	public void unfinishedOrRejectedCoachGoesToRegistration() throws Exception {
		// A newly registered account, whose uid the helper returns, has no profile yet, so its
		// first start goes to step 2.
		String uid = registered("13900000001");
		startsOnly(start(HomeActivity.class, null), RegistActivity2.class);
		// After this profile update with 1 as the ninth argument, the next start opens step 3
		// instead of step 2.
		new SetProfileTask().request(uid, null, null, null, null, 0, null, null, 1, -1);
		startsOnly(start(HomeActivity.class, null), RegistActivity3.class);

		// Uid 2 is the server's rejected account; its toast comes before RegistActivity3 is
		// started.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", "2");
		HomeActivity home = start(HomeActivity.class, null);
		assertEquals("审核未通过，请需改审核资料", toast());
		RegistActivity3 r3 = startNext(home, RegistActivity3.class);
		// The front-side label is expected to be absent while the back-side label remains, so this
		// step 3 differs from an empty one.
		assertNull(findText(r3, "*身份证正面"));
		assertNotNull(findText(r3, "*身份证反面"));
	}

	/**
	 * getNextStartedActivity removes what it returns, so the second call checks that nothing else
	 * was started after cls; the completion prompt toast must also have been shown.
	 */
	private static void startsOnly(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(from).getNextStartedActivity());
		assertEquals("请完善注册信息", toast());
	}
}
