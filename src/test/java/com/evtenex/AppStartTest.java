package com.evtenex;

import static org.junit.Assert.assertNotEquals;

import com.evtenex.app.MCApplication;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.LoginActivity;

import org.junit.Test;

/**
 * The app's start: the backend stand-in in-process, HomeActivity (the launcher) under Robolectric;
 * saves the screen in front as target/start.png and prints its texts. With no stored uid the
 * location fix and the city code lead to LoginActivity.
 */
public class AppStartTest extends AppTestCase {

	@Test
	public void start() throws Exception {
		// With no uid stored, HomeActivity starts LoginActivity on its own. startNext fails on any
		// other activity.
		HomeActivity home = start(HomeActivity.class, null);
		LoginActivity login = startNext(home, LoginActivity.class);
		// cityCode is reset to 0 before each test, so a non-zero value was set during start.
		assertNotEquals(0, MCApplication.cityCode);
		save(login, "target/start.png");
	}
}
