/*
 * Robolectric tests that drive four sample screens. They tap a calendar picker with synthetic
 * touches, both inline and inside a dialog, check that a map view shows, switch fragment tabs with
 * buttons, and move a ViewPager with a tab strip by a click and by a swipe. The calendar test
 * works out its expected dates by the same rule the taps follow.
 */
package com.evtenex.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.ui.activity.SampleCalendarActivity;
import com.evtenex.ui.activity.SampleMapActivity;
import com.evtenex.ui.activity.SampleTabhostFragmentActivity;
import com.evtenex.ui.activity.SampleWyTabhostActivity;
import com.evtenex.wallet.Steps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** The four samples: calendar, map, tabs and tab strip. */
public class SamplesTest extends Steps {

	/**
	 * Each call sends one event whose down time is down and whose event time is now, so the DOWN,
	 * MOVE and UP of one swipe share a down time; the event is recycled after dispatch and must
	 * not be kept.
	 */
	private static void touch(View view, int action, float x, float y, long down) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the first two days of the month's second week (its Sunday is the 9th less the 1st's weekday). */
	private static void pickTwo(View picker) {
		// Seven columns per week with square cells: a 700-pixel picker gives cell 100, so the taps
		// land at (50, 350) and (150, 350), the first two columns of the fourth cell-high row;
		// only ACTION_UP is sent.
		float cell = picker.getWidth() / 7f;
		touch(picker, MotionEvent.ACTION_UP, cell / 2, cell * 3.5f, 0);
		touch(picker, MotionEvent.ACTION_UP, cell * 1.5f, cell * 3.5f, 0);
		settle();
	}

	@Test
	public void calendar() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1, so 9 minus the 1st's weekday is the Sunday of the week
		// after the 1st's: a 1st on Wednesday (4) gives the 5th, and a 1st on Sunday (1) gives the
		// 8th.
		day.set(Calendar.DAY_OF_MONTH, 9 - day.get(Calendar.DAY_OF_WEEK));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String first = format.format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, 1);
		// The expected toast is Sunday then Monday in list form, bracketed and comma-separated.
		String dates = "[" + first + ", " + format.format(day.getTime()) + "]";

		SampleCalendarActivity sample = start(SampleCalendarActivity.class, null);
		pickTwo(sample.findViewById(R.id.date));
		assertEquals(dates, toast());
		click(findText(sample, "弹出日期选择"));
		Dialog dialog = dialog();
		pickTwo(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(dates, toast());
		// Picking the two days must also close the dialog.
		assertFalse(dialog.isShowing());
	}

	/** The map sample starts, takes its location fix and shows the map. */
	@Test
	public void map() {
		SampleMapActivity sample = start(SampleMapActivity.class, null);
		assertTrue(sample.findViewById(R.id.mapview).isShown());
	}

	@Test
	public void tabs() {
		SampleTabhostFragmentActivity sample = start(SampleTabhostFragmentActivity.class, null);
		ViewGroup container = (ViewGroup) sample.findViewById(R.id.container);
		assertEquals("消息\n", texts(container));
		click(sample.findViewById(R.id.third));
		assertEquals("动态\n", texts(container));
		assertTrue(sample.findViewById(R.id.third).isSelected() && !sample.findViewById(R.id.first).isSelected());
		click(sample.findViewById(R.id.second));
		assertEquals("联系人\n", texts(container));
	}

	@Test
	public void strip() {
		SampleWyTabhostActivity sample = start(SampleWyTabhostActivity.class, null);
		ViewPager pager = (ViewPager) sample.findViewById(R.id.viewpager);
		ViewGroup strip = (ViewGroup) ((ViewGroup) sample.findViewById(R.id.tab)).getChildAt(0);
		assertEquals(8, strip.getChildCount());
		click(strip.getChildAt(5));
		assertEquals(5, pager.getCurrentItem());
		int selected = ((TextView) strip.getChildAt(5)).getCurrentTextColor();
		assertTrue(selected != ((TextView) strip.getChildAt(6)).getCurrentTextColor());
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		touch(pager, MotionEvent.ACTION_DOWN, w * 0.8f, y, down);
		for (int i = 1; i <= 6; i++) {
			SystemClock.sleep(10);
			// Six moves 10 ms apart walk x from 0.7 to 0.2 of the width, a leftward drag of 0.6
			// widths that must turn the pager from page 5 to page 6; the sleeps give each move a
			// later event time.
			touch(pager, MotionEvent.ACTION_MOVE, w * (0.8f - 0.1f * i), y, down);
		}
		touch(pager, MotionEvent.ACTION_UP, w * 0.2f, y, down);
		settle();
		assertEquals(6, pager.getCurrentItem());
		assertEquals(selected, ((TextView) strip.getChildAt(6)).getCurrentTextColor());
		assertTrue(selected != ((TextView) strip.getChildAt(5)).getCurrentTextColor());
	}
}
