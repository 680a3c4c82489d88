/*
 * Robolectric tests of the coach's home timetable: a ViewPager of grids, each with 7 slot rows and
 * 5 day columns, plus day headers. The helpers read a cell's text, tap cells, change slots on the
 * server directly through the protocol tasks and deliver pushes as broadcasts. Each test can then
 * compare the screen with the server's state. Most tests log in as the seeded coach first; the
 * menu test starts logged out and logs in midway.
 */
package com.evtenex.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.AppTestCase;
import com.evtenex.R;
import com.evtenex.entity.MenuEntity;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.protocol.LoginTask;
import com.evtenex.protocol.RegisterTask;
import com.evtenex.protocol.SetTimetableTask;
import com.evtenex.ui.activity.CourseActivity;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.InviteActivity;
import com.evtenex.ui.activity.LoginActivity;
import com.evtenex.ui.activity.MessageListActvity;
import com.evtenex.ui.activity.MyWalletActivity;
import com.evtenex.ui.activity.SelfInformationActivity;
import com.evtenex.ui.activity.SettingActivity;
import com.evtenex.ui.adapter.CourseGridAdapter;
import com.evtenex.utils.DateUtils;
import com.evtenex.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** HomeActivity: the timetable, opening and closing slots, pushed bookings and the menu. */
public class TimetableTest extends AppTestCase {

	/** Slot row (0..6) and day column (0..4) of a page: the grid position. */
	private static int cell(int slot, int day) {
		// Row-major index into the 5-column grid: cell(3, 1) is 3 * 5 + 1 = 16.
		return slot * 5 + day;
	}

	private static GridView grid(HomeActivity home, int page) {
		// The page is found by child index, so only pages the pager has already created can be
		// read.
		return (GridView) ((ViewPager) home.findViewById(R.id.vp)).getChildAt(page).findViewById(R.id.gridview);
	}

	private static String text(HomeActivity home, int page, int position) {
		TextView tv = (TextView) grid(home, page).getChildAt(position).findViewById(R.id.tv);
		// Text that is hidden reads as "", the same as a slot that shows nothing.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	private static String week(HomeActivity home, int id) {
		return ((TextView) ((ViewGroup) home.findViewById(id).getParent()).getChildAt(0)).getText().toString();
	}

	private static void tap(HomeActivity home, int page, int position) {
		grid(home, page).performItemClick(null, position, position);
		settle();
	}

	/** Opens the slot on the server as the coach's other device would. */
	private static void openOnServer(HomeActivity home, int position) throws Exception {
		long date = ((CourseGridAdapter) grid(home, 0).getAdapter()).getCourse(position).getDate();
		// The server gets the slot as row plus one: cell(3, 1) = 16 sends 16 / 5 + 1 = 4; any
		// status code but 1 fails the test.
		assertEquals(1, new SetTimetableTask().request("1", "", date, String.valueOf(position / 5 + 1), 1).getStatusCode());
	}

	private static void push(String message) {
		// The broadcast uses HomeActivity's own action and extra key, so the message reaches the
		// screen as a pushed one would.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION).putExtra(HomeActivity.KEY_MESSAGE, message));
		settle();
	}

	@Test
	public void timetableOverTwoPages() throws Exception {
		loginAsCoach();
		HomeActivity home = start(HomeActivity.class, null);
		String today = DateUtils.getToday();
		// today carries no year, so the year is put in front before stepping a day; tomorrow comes
		// back as yyyy.MM.dd, and substring(5) cuts it to MM.dd for the header.
		String tomorrow = DateUtils.getDayAfter2(DateUtils.getYear() + "." + today, "yyyy.MM.dd");
		assertEquals("今天", text(home, R.id.d1));
		assertEquals(DateUtils.date2Day(DateUtils.getYear() + "." + today), week(home, R.id.d1));
		assertEquals(tomorrow.substring(5), text(home, R.id.d2));
		assertEquals(DateUtils.date2Day(tomorrow), week(home, R.id.d2));
		// the seeded coach's tomorrow: 06:00 open, 08:00 booked, 13:00 closed
		assertEquals("¥120", text(home, 0, cell(0, 1)));
		assertEquals("有预约", text(home, 0, cell(1, 1)));
		assertEquals("", text(home, 0, cell(3, 1)));

		click(home.findViewById(R.id.iv_next));
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		assertEquals(1, vp.getCurrentItem());
		String day4 = DateUtils.getDayAfter2(DateUtils.getDayAfter2(DateUtils.getDayAfter2(tomorrow, "yyyy.MM.dd"), "yyyy.MM.dd"), "yyyy.MM.dd");
		assertEquals(day4.substring(5), text(home, R.id.d1));
		assertEquals("¥120", text(home, 1, cell(0, 0)));
		// swiping back brings the header back with the page
		vp.setCurrentItem(0);
		// Runs the main looper 200 ms ahead so the scroll back and its header update finish before
		// the header is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("今天", text(home, R.id.d1));

		openOnServer(home, cell(3, 1));
		click(home.findViewById(R.id.refresh));
		// A slot opened on the server shows only after the refresh reloads it.
		assertEquals("¥120", text(home, 0, cell(3, 1)));
	}

	@Test
	public void tapOpensAndClosesASlot() throws Exception {
		loginAsCoach();
		HomeActivity home = start(HomeActivity.class, null);
		// One tap on a closed slot opens it and a second tap closes it; each change survives a
		// refresh, so each reached the server.
		tap(home, 0, cell(3, 1));
		assertEquals("成功设置可预约课程", toast());
		assertEquals("¥120", text(home, 0, cell(3, 1)));
		click(home.findViewById(R.id.refresh));
		assertEquals("¥120", text(home, 0, cell(3, 1)));
		tap(home, 0, cell(3, 1));
		assertEquals("成功关闭时间设置", toast());
		click(home.findViewById(R.id.refresh));
		assertEquals("", text(home, 0, cell(3, 1)));
	}

	@Test
	public void pushedBookingRaisesTheBadgeAndReloads() throws Exception {
		loginAsCoach();
		HomeActivity home = start(HomeActivity.class, null);
		TextView badge = (TextView) home.findViewById(R.id.tv_new_num);
		openOnServer(home, cell(3, 1));
		push("有新学员预约");
		assertEquals("有新学员预约", toast());
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// There is no refresh here: the push itself reloaded the timetable, so the slot opened on
		// the server shows.
		assertEquals("¥120", text(home, 0, cell(3, 1)));
		push("有新学员预约");
		assertEquals("2", badge.getText().toString());

		click(home.findViewById(R.id.tv_right));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", 0));
		// Opening the bookings hides the badge and restarts its count, so the next push reads 1,
		// not 3.
		assertEquals(View.GONE, badge.getVisibility());
		push("有新学员预约");
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		// Built through a controller rather than start, so the same activity can be paused and
		// resumed after logging in.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		HomeActivity home = controller.get();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home.findViewById(R.id.iv_back));
		ListView menu = (ListView) home.findViewById(R.id.listview);
		assertTrue(menu.isShown());
		// Logged out, the menu has two entries after row 0: dialing the service line, then
		// settings; row 0 itself opens login.
		checkMenu(home, menu, Intent.class, SettingActivity.class);
		menu.getChildAt(0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		loginAsCoach();
		// Pausing and resuming after login makes the activity rebuild its menu for the coach,
		// whose item 1 starts nothing.
		controller.pause().resume();
		settle();
		assertEquals("我的等级", ((MenuEntity) menu.getItemAtPosition(1)).getName());
		checkMenu(home, menu, null, SelfInformationActivity.class, MyWalletActivity.class, CourseActivity.class, Intent.class,
				InviteActivity.class, MessageListActvity.class, SettingActivity.class);
	}

	/** Item i + 1 opens screens[i]; Intent dials the service line, null does nothing. */
	private static void checkMenu(HomeActivity home, ListView menu, Class<?>... screens) {
		for (int i = 0; i < screens.length; i++) {
			// Positions start at 1 because row 0 is checked apart; getNextStartedActivity takes
			// the intent off the queue, so each check sees only what its own click started.
			menu.performItemClick(null, i + 1, i + 1);
			settle();
			Intent next = shadowOf(home).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(next);
			} else if (screens[i] == Intent.class) {
				assertEquals(Intent.ACTION_DIAL, next.getAction());
				assertEquals("tel:4000000000", next.getDataString());
			} else {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void coachNotApprovedCantOpenSlots() throws Exception {
		// a coach not yet approved can't open slots
		String mobile = "13900009999";
		new GetSmsCodeTask().request(mobile);
		// Registers a fresh coach through the tasks with the SMS code read back from the test
		// server; its uid is then stored and logged in, so HomeActivity opens as this unapproved
		// coach.
		String uid = new RegisterTask().request(mobile, "新教练", Integer.parseInt(server.smsCode(mobile)), 440100, 113.26f, 23.12f).uid;
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", uid);
		new LoginTask().request(uid, null, null, "");
		HomeActivity home = start(HomeActivity.class, null);
		// cell(6, 1) = 31, in the last slot row: the tap is refused with a toast, and the slot
		// still reads empty after a refresh.
		tap(home, 0, cell(6, 1));
		assertEquals("未通过审核，不能设置预约时间", toast());
		click(home.findViewById(R.id.refresh));
		assertEquals("", text(home, 0, cell(6, 1)));
	}
}
