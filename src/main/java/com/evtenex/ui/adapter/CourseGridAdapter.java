/*
 * Fills a 35-cell schedule grid in which position % 5 picks a date column and position / 5 picks
 * one of seven time-slot rows. Each cell looks up its course in a map keyed first by date string
 * and then by slot hour. The constructor builds eight date strings, each from the previous one
 * through DateUtils.getDayAfter2. Type 0 shows the first five; any other type shows the fifth to
 * eighth plus an empty-key fifth column. Every bind resets the cell, then draws the course state,
 * or the img_ba placeholder when no course is found.
 */
package com.evtenex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseGridAdapter;
import com.evtenex.constants.CommonConstants;
import com.evtenex.entity.CourseGridEntity;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CourseGridAdapter extends BaseGridAdapter<CourseGridEntity> {

	@SuppressLint("UseSparseArrays")
	private Map<Integer, CourseGridEntity> positionMap = new HashMap<Integer, CourseGridEntity>();

	private int minHeight;

	/**
	 * 0 selects the first five dates and enables the past-slot check on column 0.
	 */
	private int type;

	/**
	 * Courses keyed by the constructor's date strings and then by getTime's hour strings; while it
	 * is null every cell shows the placeholder.
	 */
	private Map<String, Map<String, CourseGridEntity>> map;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

	private String totayYMD;

	/**
	 * Leaves map null, so every cell falls through to the placeholder icon.
	 */
	public CourseGridAdapter(Context context) {
		super(context);
	}

	private String date1, date2, date3, date4, date5, date6, date7, date8;

	/**
	 * These initializers run after the super(context) call in either constructor, which is when
	 * mContext is read.
	 */
	private int colorGray = mContext.getResources().getColor(R.color.c_1);
	private int colorYellow = mContext.getResources().getColor(R.color.c_2);
	
	public CourseGridAdapter(Context context, Map<String, Map<String, CourseGridEntity>> map, int height, int width, int type) {
		super(context);
		this.map = map;
		this.type = type;
		date1 = DateUtils.getYear() + "." + DateUtils.getToday();
		date2 = DateUtils.getDayAfter2(date1, "yyyy.MM.dd");
		date3 = DateUtils.getDayAfter2(date2, "yyyy.MM.dd");
		date4 = DateUtils.getDayAfter2(date3, "yyyy.MM.dd");
		date5 = DateUtils.getDayAfter2(date4, "yyyy.MM.dd");
		date6 = DateUtils.getDayAfter2(date5, "yyyy.MM.dd");
		date7 = DateUtils.getDayAfter2(date6, "yyyy.MM.dd");
		date8 = DateUtils.getDayAfter2(date7, "yyyy.MM.dd");
		// One row per time slot, so each cell is a seventh of the given height; for example,
		// height 700 gives 100-pixel cells.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height / 7);
		totayYMD = DateUtils.getYear() + "." + DateUtils.getMonth() + "." + DateUtils.getTodayDay();
	}

	@Override
	public int getCount() {
		// Fixed at 35 (five columns times seven rows) and independent of mDatas.
		return 35;
	}

	public Map<String, Map<String, CourseGridEntity>> getMap() {
		return map;
	}
	AbsListView.LayoutParams layoutParams;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course_grid, null);
			convertView.setLayoutParams(layoutParams);
		}
		final TextView tv = AppUtils.getViewHolder(convertView, R.id.tv);
		final ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
		
		final ImageView iv_d = AppUtils.getViewHolder(convertView, R.id.iv_d);

		if (position % 5 == 1 || position % 5 == 3)
		{
			convertView.setBackgroundColor(Color.WHITE);
			iv_d.setBackgroundColor(Color.WHITE);
		}
		else
		{
			convertView.setBackgroundColor(Color.parseColor("#F6F6F6"));
			iv_d.setBackgroundColor(Color.parseColor("#F6F6F6"));
		}
		
		// Text, colour, style and visibility are reset first because a recycled cell may still
		// hold another slot's state.
		tv.setVisibility(View.GONE);
		tv.setTextColor(Color.parseColor("#000000"));
		iv.setVisibility(View.GONE);
		iv.setImageResource(R.drawable.img_ba);
		tv.setTextAppearance(mContext, R.style.mc_29);
		iv_d.setVisibility(View.VISIBLE);
		if (map != null)
		{
			CourseGridEntity course = getCourse(position);
			if (course != null)
			{
				positionMap.put(position, course);
				// For type 0, column 0 compares its slot against the current time; booked (2) and
				// taught (3) courses keep their state. setType changes the entity inside map, so
				// the expired state 4 persists for later binds.
				if(type == 0 && position % 5 == 0 && course.getType() != 3 && course.getType() != 2){
					if(checkPastDue(position)){
						course.setType(4);
					}
				}
				tv.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				
				switch (course.getType())
				{
				case 1:
					tv.setVisibility(View.VISIBLE);
					
					// The cast truncates the price, so 99.9 shows as ¥99.
					tv.setText("¥"+(int)course.getPrice());
					
					tv.setTextAppearance(mContext, R.style.mc_28);
					
					tv.setTextColor(colorYellow);
					iv_d.setVisibility(View.GONE);
					break;
				case 2:
					tv.setVisibility(View.VISIBLE);
					tv.setText("有预约");
					tv.setTextColor(Color.BLUE);
					iv_d.setVisibility(View.GONE);
					break;
				case 3:
					tv.setVisibility(View.VISIBLE);
					tv.setText("已授课");
					tv.setTextColor(colorGray);
					iv_d.setVisibility(View.GONE);
					break;
				case 4:
					tv.setVisibility(View.VISIBLE);
					tv.setText("已过期");
					tv.setTextColor(colorGray);
					iv_d.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				//授课进行中的
				if(course.getLesson() == 1){
					tv.setVisibility(View.VISIBLE);
					tv.setText("授课中");
					tv.setTextColor(colorYellow);
					iv_d.setVisibility(View.GONE);
				}
				
				return convertView;
			}
		}
		// Reached when map is null or holds no course for this slot.
		iv.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Resolves the column's date and then the row's hour, and returns null when the date has no
	 * map or an empty one; map must not be null.
	 */
	public CourseGridEntity getCourse(int position) {
		String date = getDate(position);
		Map<String, CourseGridEntity> mapDate = map.get(date);
		CourseGridEntity entity = null;
		if (mapDate != null && mapDate.isEmpty() == false)
		{
			String time = getTime(position);
			entity = mapDate.get(time);
		}
		return entity;
	}
	
	/**
	 * True when today's date at the row's slot time is before now; for example, positions 15-19
	 * use times[3]. CommonConstants.times needs at least seven entries. A parse failure counts as
	 * not past.
	 */
	private boolean checkPastDue(int position){
		try {
			String slotTime = CommonConstants.times[position/5];
			Calendar mCalendar = Calendar.getInstance();
			long nt =  mCalendar.getTimeInMillis();
			mCalendar.setTime(dateFormat.parse(totayYMD + " "+slotTime));
			if(mCalendar.getTimeInMillis() < nt)
				return true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * For type 0, columns 0-4 map to date1-date5; otherwise they map to date5-date8, and column 4
	 * gets an empty key.
	 */
	private String getDate(int position) {
		if (type == 0)
		{
			if (position % 5 == 0)
				return date1;
			else if (position % 5 == 1)
				return date2;
			else if (position % 5 == 2)
				return date3;
			else if (position % 5 == 3)
				return date4;
			else if (position % 5 == 4)
				return date5;
		} else
		{
			if (position % 5 == 0)
				return date5;
			else if (position % 5 == 1)
				return date6;
			else if (position % 5 == 2)
				return date7;
			else if (position % 5 == 3)
				return date8;
			else if (position % 5 == 4)
				return "";
		}
		return "";
	}

	/**
	 * Each block of five positions is one row: 0-4 give "06", 5-9 give "08", and so on up to
	 * 30-34, which give "21". Positions outside 0-34 give an empty key.
	 */
	private String getTime(int position) {
		if (position >= 0 && position <= 4)
			return "06";
		else if (position >= 5 && position <= 9)
			return "08";
		else if (position >= 10 && position <= 14)
			return "11";
		else if (position >= 15 && position <= 19)
			return "13";
		else if (position >= 20 && position <= 24)
			return "16";
		else if (position >= 25 && position <= 29)
			return "18";
		else if (position >= 30 && position <= 34)
			return "21";
		return "";
	}
}
