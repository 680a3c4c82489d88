/*
 * Shows one order fetched by its id and, when opened with the "showAddr" extra set, lets the user
 * pick a training area for it and submit that choice. Work passes between a background handler and
 * a UI handler, and both reuse the same what codes with different meanings. Background 1048832
 * loads the order into the shared student field and posts UI 1048832 to fill the views. From there
 * a paid order in set-area mode fetches areas (background 1048833 to UI 1048833), and any order
 * outside that mode fetches teaching progress (background 1048835 to UI 1048834). go() sends
 * background 1048834 to save the chosen area, and UI 1048836 then closes the screen.
 */
package com.evtenex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.constants.CommonConstants;
import com.evtenex.entity.AreaEntity;
import com.evtenex.entity.EvaluationEntity;
import com.evtenex.entity.Student;
import com.evtenex.protocol.GetCourseTask;
import com.evtenex.protocol.GetorderAreasTask;
import com.evtenex.protocol.SetAreasTask;
import com.evtenex.protocol.StudentProgressTask;
import com.evtenex.ui.adapter.AreaGridAdapter;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.EvalueViewManager5;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderInformationActivity extends BaseNavigationFragmentActivity implements OnClickListener {

	private TextView name, course, addr, date, status, time;
	private ImageView headicon;
	private EvalueViewManager5 evalueViewManager;
	private LinearLayout commentParent;
	private AreaGridAdapter gridAdapter;
	private GridView gridView;
	/**
	 * Order id read from the "id" extra, with a default of 0; it is sent as a string to
	 * GetCourseTask.
	 */
	private int id;// 当前请求学生的id;
	private Student student;
	/**
	 * Grid position tapped by the user; -1 means nothing was tapped, and in that case go() just
	 * leaves the screen.
	 */
	private int pos = -1;// 当前所选的场地;
	/**
	 * Besides the title, this flag decides which follow-up request runs after the order loads: the
	 * area list or the teaching progress.
	 */
	private boolean isSetArea = false;// 是否是设置场地（true显示地址的 false不显示地址的）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_information);
		isSetArea = getIntent().getBooleanExtra("showAddr", false);// 默认不显示
		if (!isSetArea) {
			setTitle("订单详情");
		} else {
			setTitle("配置场地");
		}
		setBackBackground(R.drawable.img_sample_back);
		id = getIntent().getIntExtra("id", 0);
		evalueViewManager = new EvalueViewManager5(this);
		name = (TextView) findViewById(R.id.name);
		course = (TextView) findViewById(R.id.course);
		addr = (TextView) findViewById(R.id.addr);
		date = (TextView) findViewById(R.id.date);
		status = (TextView) findViewById(R.id.status);
		time = (TextView) findViewById(R.id.time);
		headicon = (ImageView) findViewById(R.id.iv);
		commentParent = (LinearLayout) findViewById(R.id.comment_parent);

		gridView = (GridView) findViewById(R.id.grid);
		gridAdapter = new AreaGridAdapter(this);
		// The grid starts with an empty list so that UI 1048833 can later append the fetched areas
		// to getDatas().
		gridAdapter.addDatas(new ArrayList<AreaEntity>());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// A tap marks that area's id as selected, redraws the grid through UI 1048835, and
				// hides tv2 inside lcl so that go() uses pos instead of the user's own area.
				pos = position;
				gridAdapter.setSelectId(gridAdapter.getItem(pos).getId());
				sendEmptyUiMessage(1048835);
				findViewById(R.id.lcl).findViewById(R.id.tv2)
						.setVisibility(View.INVISIBLE);
			}
		});
		// Starts the whole chain; every later step reads student, which only this request fills.
		sendEmptyBackgroundMessage(1048832);
		findViewById(R.id.loc_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map opens only when both coordinates are non-zero; a zero in either one
				// counts as unset.
				if (student != null && student.getLatitude() != 0
						&& student.getLongitude() != 0) {
					try {
						Intent intent = new Intent(OrderInformationActivity.this,AddMapActivity.class);
						intent.putExtra("url", student.getHeadIcon());
						intent.putExtra("date", student.getDate());
						// The time is a 1-based index into timesAll, so "3" gives timesAll[2]; a
						// bad number or an index out of range throws here, is caught, and the map
						// is not opened.
						intent.putExtra("time",CommonConstants.timesAll[Integer.parseInt(student.getTime()) - 1]);
						intent.putExtra("name", student.getName());
						intent.putExtra("addr", student.getAddr());
						intent.putExtra("latitude", student.getLatitude());
						intent.putExtra("longitude", student.getLongitude());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast("坐标未设置，无法定位");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:// 显示订单详情
			// student was assigned on the background side before this message was sent.
			name.setText(student.getName());
			String c = student.getCourse();
			if (TextUtils.isEmpty(c) || "".equals(c.trim())) {
				// A missing or blank course falls back to the 科目二 label.
				c = "科目二";
			}
			course.setText(c);
			addr.setText(student.getAddr());
			date.setText(student.getDate());
			String value = "";
			// Status 1 is paid, 2 is taught, -1 is withdrawn and any other value is unpaid; only
			// status 1 in set-area mode shows the area section and the go button.
			if (student.getStatus() == 1) {
				value += "已付款";
				if(isSetArea){
					// 推荐场地
					findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
					sendEmptyBackgroundMessage(1048833);
					findViewById(R.id.go).setVisibility(View.VISIBLE);
				}
			} else if (student.getStatus() == 2) {
				value += "已授课";
			} else if (student.getStatus() == -1) {
				value += "退课";
			} else {
				value += "未付款";
			}
			status.setText(Html.fromHtml(value));
			int t = -1;
			try {
				t = Integer.parseInt(student.getTime()) - 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Guards the 1-based time index, e.g. "0" gives -1 and an empty or non-numeric value
			// stays -1, which leaves the field blank instead of throwing.
			if (t < CommonConstants.timesAll.length && t >= 0) {
				time.setText(CommonConstants.timesAll[t]);
			} else {
				time.setText("");
			}
			loadImage(student.getHeadIcon(), headicon,
					R.drawable.img_default_headicon, true);
			// Outside set-area mode, progress is requested here and arrives as UI 1048834.
			if (!isSetArea) {// 不显示地址
				findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
				sendEmptyBackgroundMessage(1048835);// 正常获取教学进度
			}
			break;
		case 1048833:// 获取场地
			((ViewGroup) gridView.getParent()).setVisibility(View.VISIBLE);
			// Appends to the list created in onCreate, then preselects the order's current area
			// id.
			gridAdapter.getDatas().addAll((List<AreaEntity>) msg.obj);
			gridAdapter.setSelectId(student.getAreaId());// 初始化
			gridAdapter.notifyDataSetChanged();
			// When the user has an area of their own, an extra lcl row shows its address; tapping
			// it sets the selection to -2 and shows tv2, which go() reads as "use my own area".
			AreaEntity selfEntity = UserManager.getInstance().getUser().getAreaEntity();
			if (selfEntity != null) {
				findViewById(R.id.lcl).setVisibility(View.VISIBLE);
				findViewById(R.id.tv2).setVisibility(View.INVISIBLE);
				TextView tv = (TextView) findViewById(R.id.tv);
				tv.setText(selfEntity.getAddr());
				findViewById(R.id.lcl).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.lcl).findViewById(R.id.tv2).setVisibility(View.VISIBLE);
						gridAdapter.setSelectId(-2);
						sendEmptyUiMessage(1048835);// 更新所有的选择
					}
				});
			}
			break;
		case 1048834:// 显示评价
			// Each map key is a section title; one view_comment item is inflated per key, and that
			// key's list is laid out by EvalueViewManager5. The "进度" header is set only when the
			// map has entries.
			Map<String, List<EvaluationEntity>> map = (Map<String, List<EvaluationEntity>>) msg.obj;
			if (map != null && !map.isEmpty()) {
				TextView course_tv = (TextView) findViewById(R.id.course_tv);
				String cou = student.getCourse();
				if (TextUtils.isEmpty(cou) || "".equals(cou.trim())) {
					cou = "科目二";
				}
				course_tv.setText(cou + "进度");
			}
			if (map != null && !map.isEmpty()) {
				for (String key : map.keySet()) {
					View item = getLayoutInflater().inflate(R.layout.view_comment,null);
					((TextView) item.findViewById(R.id.title)).setText(key);
					evalueViewManager.dynamicAddView(item.findViewById(R.id.lt),
							(LinearLayout) item.findViewById(R.id.ll),
							map.get(key));
					commentParent.addView(item);
				}
			}
			break;
		case 1048835:// 刷新
			gridAdapter.notifyDataSetChanged();
			break;
		case 1048836:// 场地设置成功后，返回上一个
			// Reached only after SetAreasTask succeeds; the result intent was already set on the
			// background side.
			onBackPressed();// 直接返回上一个
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:// 获取订单详情
			try {
				// If the response is null, not OK, or an exception is thrown, student stays null
				// and no UI message is sent, so the views stay empty.
				GetCourseTask.CommonResponse response = new GetCourseTask().request(id + "");
				if (response != null && response.isOk()
						&& response.isStatusOk()) {
					student = response.student;
					sendEmptyUiMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case 1048833:// 获取可用场地;
			try {
				// Only sent from UI 1048832, after student has been loaded.
				GetorderAreasTask.CommonResponse response = new GetorderAreasTask().request(student.getCid(), MCApplication.cityCode);
				if (response != null && response.isOk() && response.isStatusOk()) {
					// The list is handed to the UI thread, which fills the grid's data and redraws it.
					Message me = obtainUiMessage();
					me.what = 1048833;
					me.obj = response.list;
					sendUiMessage(me);
					// This break on success skips the failure toast; every other path falls
					// through to it.
					break;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showToast("获取推荐场地失败");
			break;

		case 1048834:// 设置场地
			try {
				// The position is taken from the message so -2 selects the user's own area.
				int pos = Integer.parseInt(msg.obj.toString());// 获取选择的位置
				int areaId = 0;
				if (pos == -2) {
					// A value of -2 reaches here only after lcl was tapped, and that listener is
					// set only when the user's own area entity is non-null.
					areaId = UserManager.getInstance().getUser().getAreaEntity().getId();// 获取自己的场地
				} else {
					areaId = gridAdapter.getItem(pos).getId();
				}
				SetAreasTask.CommonResponse response = new SetAreasTask().request(student.getCid() + "", areaId);
				if (response != null && response.isOk() && response.isStatusOk()) {
					Intent intent = new Intent();
					// Returns the caller's "position" extra with RESULT_OK, so the caller can tell
					// which row changed.
					intent.putExtra("position", getIntent().getIntExtra("position", 0));
					setResult(Activity.RESULT_OK, intent);
					sendEmptyUiMessage(1048836);// 场地设置完成，返回上一页
					break;
				} else if (response != null && response.getMsg() != null) {
					showToast(response.getMsg());
					break;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showToast("场地设置失败");
			break;
		case 1048835:// 获取教学进度
			// The course code defaults to 2 and becomes 3 only when the course is exactly "科目三".
			int course = 2;
			try {
				if (!TextUtils.isEmpty(student.getCourse()) && "科目三".equals(student.getCourse())) {
					course = 3;
				}
				StudentProgressTask.CommonResponse response = new StudentProgressTask().request(student.getUid() + "",
						course);
				if (response != null && response.isOk() && response.isStatusOk()) {
					Message me = new Message();
					me.obj = response.map;
					me.what = 1048834;
					sendUiMessage(me);
					break;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showToast("获取课程评价失败");
			break;
		}
	}

	@Override
	protected void onBackClick() {
		onBackPressed();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void go(View view) {// 设置场地
		// A visible tv2 (own area chosen) takes priority over a tapped grid position; with
		// neither, the screen just closes.
		if (findViewById(R.id.lcl).findViewById(R.id.tv2).getVisibility() == View.VISIBLE) {
			Message me = new Message();
			me.what = 1048834;
			// The boxed Integer is turned back into a position by toString and parseInt in the
			// background handler.
			me.obj = -2;
			sendBackgroundMessage(me);
		} else if (pos >= 0) {
			Message me = new Message();
			me.what = 1048834;
			me.obj = pos;
			sendBackgroundMessage(me);
		} else {
			onBackPressed();
		}
	}

	public void call(View view) {
		String mobile = student.getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			// The dialer opens only for a non-empty mobile number; otherwise a toast explains why
			// it did not.
			AppUtils.intentDial(this, mobile);
		} else {
			showToast("学员未绑定手机号");
		}
	}
}
