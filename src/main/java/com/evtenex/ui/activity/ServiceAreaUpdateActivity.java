/*
 * Lets the user pick a province or a city from fixed lists shown in a drop-down popup anchored to
 * the view that province or city receives. Each of the two sets type to 0 or 1 and calls buildPop,
 * which fills the shared adapter from the matching list and sizes the popup to that list's longest
 * entry. An item click closes the popup and shows the chosen name in a toast, looked up in the
 * list selected by type.
 */
package com.evtenex.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.ui.adapter.CityListAdapter;
import com.evtenex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceAreaUpdateActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	private ArrayList<String> listProvince = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	/**
	 * Created on the first buildPop and reused for both lists.
	 */
	private PopupWindow pop;
	private CityListAdapter adapter;
	/**
	 * 0 selects listProvince and 1 selects listCity; it is read by buildPop, getLongestText and
	 * the item click handler.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_service_area);
		setTitle("服务区");
		setBackBackground(R.drawable.img_sample_back);
		adapter = new CityListAdapter(this);
		listProvince.add("广东");
		listProvince.add("北京");
		listProvince.add("湖南");
		listProvince.add("厦门");
		listProvince.add("澳门");
		listProvince.add("河南");
		// The longest entry in each list sets the popup width through getLongestText.
		listProvince.add("河北河北河北河北河北");

		listCity.add("广州");
		listCity.add("东莞");
		listCity.add("清远");
		listCity.add("汕尾");
		listCity.add("汕头汕头汕头");
		listCity.add("肇庆");
		listCity.add("茂名");
		
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void onClick(View v) {
	}

	public void province(View view) {
		type = 0;
		buildPop(view);
	}

	public void city(View view) {
		type = 1;
		buildPop(view);
	}

	/**
	 * 创建弹框
	 */
	@SuppressWarnings("deprecation")
	private void buildPop(View view) {
		// The popup is built once; its width is measured on every show from the list shown, so
		// longer entries are not clipped.
		View v = getLayoutInflater().inflate(R.layout.item_sample, null);
		TextView t = (TextView) v.findViewById(R.id.tv);
		t.setText(getLongestText());
		// The width is that of one measured row holding the longest text plus 40 px; for example,
		// a measured 200 gives 240.
		int width = AppUtils.getMeasureWidth(v) + 40;
		if (pop == null) {
			ListView listView = (ListView) getLayoutInflater().inflate(R.layout.view_listview, null);
			listView.setPadding(10, 10, 10, 10);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					pop.dismiss();
					if (type == 0) {
						showToast(listProvince.get(position));
					} else {
						showToast(listCity.get(position));
					}
				}
			});
			pop = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			// With a background drawable set, outside touches can close the popup.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.update();
			pop.setTouchable(true);// 设置popupwindow可点击
			pop.setFocusable(true);// 设置popupwindow可获得焦点
		}
		// The adapter's entries are cleared first, so switching between province and city does not
		// mix the two lists.
		if (adapter.getDatas() != null) {
			adapter.getDatas().clear();
		}
		if (type == 0) {
			adapter.addDatas(listProvince);
		} else {
			adapter.addDatas(listCity);
		}
		adapter.notifyDataSetChanged();
		// This is needed because the constructor width applies only to the first popup; later
		// shows reuse it with the new width.
		pop.setWidth(width);
		pop.showAsDropDown(view, 0, 10);
	}

	/**
	 * 获取最长字符串
	 */
	private String getLongestText() {
		// Keeps the first entry among those of equal maximum length and returns "" for an empty
		// list; for example, the city list gives "汕头汕头汕头" (6 chars).
		String maxValue = "";
		List<String> list = null;
		if (type == 0) {
			list = listProvince;
		} else {
			list = listCity;
		}
		for (String s : list) {
			if (s.length() > maxValue.length()) {
				maxValue = s;
			}
		}
		return maxValue;
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:

			break;

		default:
			break;
		}
	}

}
