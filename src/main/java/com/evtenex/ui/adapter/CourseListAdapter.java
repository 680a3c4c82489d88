/*
 * Binds a course row (name, address, course text, date, slot time and avatar) plus one action
 * button. The button's text and click behaviour depend on type, the course's lesson state and
 * whether an area id is set. Rows without an area open OrderInformationActivity for a result. 开始
 * is accepted only within 30 minutes of the slot start and then sends a background request that
 * marks the lesson started. On success the course is marked here and in otherAdapter, a
 * CourseProgess record is stored through xUtils DbUtils, and CourseInprogressService is started.
 */
package com.evtenex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseListAdapter;
import com.evtenex.constants.CommonConstants;
import com.evtenex.entity.CourseEntity;
import com.evtenex.entity.CourseProgess;
import com.evtenex.protocol.SetLessonTask;
import com.evtenex.ui.activity.OrderInformationActivity;
import com.evtenex.ui.service.CourseInprogressService;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.ToastUtils;
import com.framework.base.AppException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CourseListAdapter extends BaseListAdapter<CourseEntity> {

	/**
	 * Type 1 always gets the lesson button, type 2 gets it only with an area set (otherwise 配置场地),
	 * and type 3 hides the button.
	 */
	private int type;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	/**
	 * Another list that may hold the same course; a lesson started here is also marked there. May
	 * be null.
	 */
	private CourseListAdapter otherAdapter;
	private Activity activity;

	public CourseListAdapter(Context context, int type, CourseListAdapter otherAdapter) {
		super(context);
		// The context must be an Activity or this cast throws ClassCastException; it is needed for
		// startActivityForResult and runOnUiThread.
		activity = (Activity) context;
		this.type = type;
		this.otherAdapter = otherAdapter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_course, null);
		final ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
		final TextView bt = AppUtils.getViewHolder(convertView, R.id.bt);
		bt.setClickable(true);
		bt.setOnClickListener(null);
		final TextView name = AppUtils.getViewHolder(convertView, R.id.name);
		final TextView addr = AppUtils.getViewHolder(convertView, R.id.addr);
		final TextView course = AppUtils.getViewHolder(convertView, R.id.course);
		final TextView time = AppUtils.getViewHolder(convertView, R.id.time);
		final TextView date = AppUtils.getViewHolder(convertView, R.id.date);

		final CourseEntity entity = mDatas.get(position);
		name.setText(entity.getName());
		addr.setText(entity.getAddr());
		course.setText(entity.getCourseNum());
		date.setText(entity.getDate());
		// getTime is a 1-based slot index, so "3" shows times[2]. Empty, zero or out-of-range
		// values fall back to 06:00, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		int t = 0;
		if (!TextUtils.isEmpty(entity.getTime()))
			t = Integer.parseInt(entity.getTime());
		
		if (t > 0 && t <= CommonConstants.times.length)
		{
			time.setText(CommonConstants.times[t - 1]);
		} else
			time.setText("06:00");
		loadImage(entity.getIconUrl(), iv, R.drawable.img_default_headicon, true);
		
		// The row's branch depends on type, lesson state and whether an area is set; the listener
		// of a recycled button is cleared above, so 进行中 and 已完成 rows have none.
		if(type == 1||(type == 2 && entity.getAreaId() > 0))
		{
			bt.setVisibility(View.VISIBLE);
			int lesson = entity.getLesson();
			if(lesson == 1){
				bt.setText("进行中");
				bt.setTextColor(Color.parseColor("#FFFFFF"));
				bt.setBackgroundResource(R.drawable.shape_orange);
			}else if(lesson == 2){
				bt.setText("已完成");
				bt.setTextColor(Color.parseColor("#FFFFFF"));
				bt.setBackgroundResource(R.drawable.shape_orange);
			}else if(entity.getAreaId() == 0){
				bt.setText("配置场地");
				bt.setTextColor(Color.parseColor("#FFFFFF"));
				bt.setBackgroundResource(R.drawable.shape_orange);
				// Request code 102 here and 101 in the type 2 branch let results from the two
				// branches be told apart.
				bt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity, OrderInformationActivity.class);
						intent.putExtra("id", getItem(position).getId());
						intent.putExtra("position", position);
						intent.putExtra("showAddr", true);
						activity.startActivityForResult(intent, 102);
					}
				});
			}else{
				bt.setText("开始");
				bt.setTextColor(mContext.getResources().getColor(R.color.common));
				bt.setBackgroundResource(R.drawable.img_corner);
				bt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Calendar cal = Calendar.getInstance();
						cal.clear();
						try {
							cal.setTime(dateFormat.parse(entity.getDate()+" "+time.getText().toString()));
							// Refused when the start is more than 30 minutes (1,800,000 ms) ahead:
							// for a 14:00 slot, a click at 13:20 is refused and one at 13:31
							// passes. There is no lower bound, so a slot that has already passed
							// can still be started.
							if(cal.getTimeInMillis()-System.currentTimeMillis() > 30*60*1000l){
								ToastUtils.show("开始前半个小时才允许点开始");
								return;
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
							return;
						}
						
						// The request runs off the main thread; data updates return to it through
						// runOnUiThread and redraw the rows, as this row's views may show another
						// course by then. The start time is the one shown now.
						final String startAt = time.getText().toString();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									SetLessonTask.CommonResponse r = new SetLessonTask().request(entity.getId()+"", 1, entity.getStudentId());
									if(r != null && r.isOk() && r.isStatusOk()){
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												entity.setLesson(1);
												notifyDataSetChanged();
												// Only the first course with the same id in
												// otherAdapter is updated.
												if(otherAdapter != null){
													ArrayList<CourseEntity> l = otherAdapter.getDatas();
													if(l != null && l.isEmpty() == false){
														for (CourseEntity c : l) {
															if(c.getId() == entity.getId()){
																c.setLesson(1);
																otherAdapter.notifyDataSetChanged();
																break;
															}
														}
													}
												}
												//添加到本地数据库
												try {
													CourseProgess co = new CourseProgess();
													co.setUid(PreferenceUtils.getString(mContext, "uid"));
													co.setCid(entity.getId());
													SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd HH:mm");
													long startTime = sd.parse(entity.getDate() + " " + startAt).getTime();
													co.setStartTime(sd.parse(entity.getDate() + " " + startAt).getTime());
													// The end time is start plus two hours (7,200,000
													// ms), so a 14:00 start ends at 16:00.
													co.setEndTime(startTime+2*60*60*1000l);
													co.setStudentId(entity.getStudentId());
													// The course defaults to 2; only course text equal
													// to 科目三 after trimming gives 3.
													int cou = 2;
													if(!TextUtils.isEmpty(entity.getCourseNum()) && "科目三".equals(entity.getCourseNum().trim()))
														cou = 3;
													co.setCourse(cou);
													addCourseDb(co);
													Intent intent = new Intent(mContext, CourseInprogressService.class);
													mContext.startService(intent);
												} catch (ParseException e) {
													e.printStackTrace();
												}
											}
										});
										return;
									}
								} catch (AppException e) {
									e.printStackTrace();
								}
								// Reached on a failed or refused response and on AppException; a
								// success returns before this line.
								ToastUtils.show(CommonConstants.HTTP_ERROR);
							}
						}).start();
					}
				});
			}
		}else if (type == 2)
		{
			//配置按钮
			if(entity.getAreaId() == 0){
				bt.setVisibility(View.VISIBLE);
				bt.setText("配置场地");
				bt.setTextColor(Color.parseColor("#FFFFFF"));
				bt.setBackgroundResource(R.drawable.shape_orange);
				bt.setClickable(false);
				bt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity, OrderInformationActivity.class);
						intent.putExtra("id", getItem(position).getId());
						intent.putExtra("position", position);
						intent.putExtra("showAddr", true);
						activity.startActivityForResult(intent, 101);
					}
				});
			}
		}else if (type == 3)
		{
			bt.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Saves co only when no record with the same cid exists, so starting a course twice keeps the
	 * first start and end times, whatever the uid. Database errors are only logged.
	 */
	private void addCourseDb(CourseProgess co){
		try {
			DbUtils db = DbUtils.create(mContext);
			CourseProgess c = db.findFirst(Selector.from(CourseProgess.class).where("cid", "=", co.getCid()));
			if(c == null)
				db.save(co);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
