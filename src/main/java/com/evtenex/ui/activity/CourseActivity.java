/*
 * Loads three course lists in the background and shows each as a ListView page of a ViewPager
 * under a WyTabhost strip. load queues a background message with the list type in arg1 and the row
 * to scroll to in arg2. handleBackgroundMessage fetches that list for the stored "uid" and passes
 * it on to handleUiMessage, which replaces the matching adapter's rows and selects that row. arg1
 * runs 1 to 3 and, minus one, indexes both arrays, so adapters and lists must stay in the same
 * order. Tapping a row opens OrderInformationActivity with the course id.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.CourseEntity;
import com.evtenex.protocol.CourseListTask;
import com.evtenex.ui.adapter.CourseListAdapter;
import com.evtenex.ui.widgets.WyTabhost;
import com.evtenex.utils.PreferenceUtils;
import com.framework.base.AppException;

import java.util.List;

/**
 * The coach's courses on three pages: page i holds the CourseListTask list of type i + 1
 * (1 upcoming lessons, 2 new bookings, 3 history); the int extra "position" picks the page shown.
 * After a training ground is set for a row (result 102 from a type 1 row, 101 from a type 2 row,
 * with the row's "position"), that list is loaded again; after 101 the upcoming lessons too.
 */
public class CourseActivity extends BaseNavigationFragmentActivity implements AdapterView.OnItemClickListener {
	private final CourseListAdapter[] adapters = new CourseListAdapter[3];
	private final ListView[] lists = new ListView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		setTitle("所有课程");
		setBackBackground(R.drawable.img_sample_back);
		// A lesson started in the upcoming list is also marked in the new bookings.
		adapters[1] = new CourseListAdapter(this, 2, null);
		// adapters[1] is built first because the type 1 adapter takes it as an argument; built in
		// the other order, null would be passed instead.
		adapters[0] = new CourseListAdapter(this, 1, adapters[1]);
		adapters[2] = new CourseListAdapter(this, 3, null);
		for (int i = 0; i < 3; i++) {
			lists[i] = new ListView(this);
			lists[i].setAdapter(adapters[i]);
			lists[i].setOnItemClickListener(this);
			// All three lists are requested at once, each scrolled to its top; replies may come
			// back in any order, and each fills only the page given by its arg1.
			load(i + 1, 0);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return lists.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same three ListViews are reused, so destroyItem must detach each one;
				// otherwise adding it again would fail because the view still has a parent.
				container.addView(lists[position]);
				return lists[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Without the extra, page 0 (upcoming lessons) is shown.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		WyTabhost tab = (WyTabhost) findViewById(R.id.tab);
		tab.addTitle(new String[] { "待上课", "新的预约", "历史课程" });
		// This runs after setCurrentItem, so the strip highlights the page that the extra picked.
		tab.setViewPager(viewPager);
	}

	private void load(int type, int position) {
		Message me = obtainBackgroundMessage();
		// This code marks the list request in load, handleBackgroundMessage and handleUiMessage,
		// and the three must match.
		me.what = 1048832;
		me.arg1 = type;
		me.arg2 = position;
		sendBackgroundMessage(me);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OrderInformationActivity.class);
		intent.putExtra("id", ((CourseEntity) parent.getItemAtPosition(position)).getId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, request 102 with position 4 reloads type 1 and scrolls to row 4; request
		// 101 reloads type 2 at its row, and the next check also reloads type 1 from the top.
		if (resultCode == RESULT_OK && (requestCode == 101 || requestCode == 102))
			load(requestCode == 102 ? 1 : 2, data.getIntExtra("position", 0));
		if (resultCode == RESULT_OK && requestCode == 101)
			load(1, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == 1048832) {
			CourseListAdapter adapter = adapters[msg.arg1 - 1];
			adapter.getDatas().clear();
			adapter.getDatas().addAll((List<CourseEntity>) msg.obj);
			adapter.notifyDataSetChanged();
			// The row is selected only after the new data is in, so it exists when selected; an
			// index past the end is left to ListView.
			lists[msg.arg1 - 1].setSelection(msg.arg2);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == 1048832) {
			try {
				CourseListTask.CommonResponse response = new CourseListTask().request(PreferenceUtils.getString(this, "uid"), msg.arg1);
				if (response != null && response.isOk() && response.isStatusOk()) {
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.arg1 = msg.arg1;
					me.arg2 = msg.arg2;
					// arg1 and arg2 are copied over so the UI side knows which list to fill and
					// which row to select.
					me.obj = response.list;
					sendUiMessage(me);
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			// This is reached on a null response, a failed status or an AppException; the list
			// keeps its old rows.
			showHttpError();
		}
	}
}
