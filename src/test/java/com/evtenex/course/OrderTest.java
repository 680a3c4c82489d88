/*
 * Checks OrderInformationActivity when it is reached from the home schedule grid and from the
 * course list. It covers choosing a training ground for a booking, verified by reading the order
 * back from the server through GetCourseTask. The static helpers list and row are also imported by
 * LessonTest. list finds the ListView of a CourseActivity tab, and row finds a student's row
 * within it.
 */
package com.evtenex.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.AppTestCase;
import com.evtenex.R;
import com.evtenex.protocol.GetCourseTask;
import com.evtenex.ui.activity.AddMapActivity;
import com.evtenex.ui.activity.CourseActivity;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.OrderInformationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** OrderInformationActivity: an order's details, and choosing its training ground (showAddr). */
public class OrderTest extends AppTestCase {

	/** The list of the page that the tab title opens: the pager's page at the current item. */
	static ListView list(CourseActivity activity, String tab) {
		// Clicking the tab title switches the pager. The page is then found by position, because
		// the pager's child order need not match its item order.
		click(findText(activity, tab));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// A page's left edge is its item index times the pager width, for example 2 × 720 = 1440.
		// With a width of 0 every page sits at 0, and the first child is returned.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return (ListView) pager.getChildAt(i);
		// No child at that offset fails the test and names the tab.
		throw new AssertionError("no page at " + tab);
	}

	/** The shown row of the list whose student is name. */
	static View row(ListView list, String name) {
		View found = findText(list, name);
		assertNotNull(name, found);
		// Climbs from the matched text view to the ancestor whose parent is the list itself; that
		// ancestor is the row.
		while (found.getParent() != list)
			found = (View) found.getParent();
		return found;
	}

	private static int areaOf(int order) throws Exception {
		// Reads the order again from the server and returns its student's area id, which is where
		// a chosen ground is saved.
		return new GetCourseTask().request(String.valueOf(order)).student.getAreaId();
	}

	@Test
	public void detailsOfABookedSlot() throws Exception {
		loginAsCoach();
		HomeActivity home = start(HomeActivity.class, null);
		// tomorrow 08:00 is booked by 王小明 (order 1)
		GridView grid = (GridView) ((ViewPager) home.findViewById(R.id.vp)).getChildAt(0).findViewById(R.id.gridview);
		// Position 6 is the booked slot named above; a null view still reaches the grid's item
		// click listener.
		grid.performItemClick(null, 6, 6);
		settle();
		OrderInformationActivity order = startNext(home, OrderInformationActivity.class);
		assertEquals("王小明", text(order, R.id.name));
		assertEquals("科目二", text(order, R.id.course));
		assertEquals("08:00-10:00", text(order, R.id.time));
		assertEquals("已付款", text(order, R.id.status));
		assertEquals("科目二进度", text(order, R.id.course_tv));
		assertNotNull(findText(order, "倒车入库"));
		assertNotNull(findText(order, "方向掌握准确"));

		click(findText(order, "联系学员"));
		// Contacting the student starts a dial intent whose data is a tel: URI.
		assertEquals("tel:13900000001", shadowOf(order).getNextStartedActivity().getDataString());
		click(order.findViewById(R.id.loc_ll));
		AddMapActivity map = startNext(order, AddMapActivity.class);
		// The coordinate passed to the map is compared with a tolerance of 1e-6.
		assertEquals(23.1262, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
		assertEquals("王小明", text(map, R.id.name));
		assertEquals("广州市天河区中山大道西238号", text(map, R.id.addr));
	}

	@Test
	public void groundChosenForANewBooking() throws Exception {
		loginAsCoach();
		CourseActivity courses = start(CourseActivity.class, new Intent().putExtra("position", 1));
		ListView bookings = list(courses, "新的预约");
		click(row(bookings, "李娜").findViewById(R.id.bt));
		// The row button starts the details screen for a result. The test starts it by hand from
		// the captured intent so that back() can later return the result.
		ShadowActivity.IntentForResult next = shadowOf(courses).getNextStartedActivityForResult();
		OrderInformationActivity order = start(OrderInformationActivity.class, next.intent);
		assertEquals("配置场地", text(order, R.id.tv_title));
		// the grounds of the coach's city and the coach's own
		GridView grid = (GridView) order.findViewById(R.id.grid);
		// Three grounds: those of the coach's city plus the coach's own, whose address fills
		// R.id.tv.
		assertEquals(3, grid.getAdapter().getCount());
		assertNotNull(findText(order, "广州市白云区广园中路318号"));
		assertEquals("广州市海珠区新港西路135号", text(order, R.id.tv));

		// Choosing grid item 1 and confirming is expected to save area id 2 on order 2.
		grid.performItemClick(null, 1, 1);
		settle();
		click(order.findViewById(R.id.go));
		assertEquals(2, areaOf(2));
		// Handing the result back updates the row's button and moves the booking to the upcoming
		// tab.
		back(order, courses);
		assertEquals("开始", ((TextView) row(bookings, "李娜").findViewById(R.id.bt)).getText().toString());
		row(list(courses, "待上课"), "李娜");
	}

	@Test
	public void groundRulesAndAnOrderNotLoaded() throws Exception {
		loginAsCoach();
		// showAddr opens the ground-choosing mode directly for order 2.
		Intent intent = new Intent().putExtra("id", 2).putExtra("showAddr", true);
		// 确定 with nothing picked leaves without saving
		OrderInformationActivity order = start(OrderInformationActivity.class, intent);
		// With nothing picked, confirming finishes with RESULT_CANCELED and leaves the order's
		// area at 0.
		click(order.findViewById(R.id.go));
		assertTrue(order.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
		assertEquals(0, areaOf(2));
		// the coach's own ground
		order = start(OrderInformationActivity.class, intent);
		// lcl selects the coach's own ground, whose id 3 is then saved.
		click(order.findViewById(R.id.lcl));
		click(order.findViewById(R.id.go));
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertEquals(3, areaOf(2));

		// without the order loaded there is no place to show
		server.stop();
		// With the server stopped the order never loads, so no coordinates exist and the map is
		// not opened.
		order = start(OrderInformationActivity.class, new Intent().putExtra("id", 1));
		click(order.findViewById(R.id.loc_ll));
		assertEquals("坐标未设置，无法定位", toast());
		assertNull(shadowOf(order).getNextStartedActivity());
	}
}
