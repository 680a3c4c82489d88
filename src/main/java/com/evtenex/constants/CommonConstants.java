package com.evtenex.constants;

public class CommonConstants {

	public static final String HTTP_ERROR = "网络异常，请稍后再试";
	public static final String NO_UPDATE = "已是最新版本";

	/** Start time of each timetable slot; slot ids (time_slot) 1..7 index it from 1. */
	public static final String[] times = { "06:00", "08:00", "11:00", "13:00", "16:00", "18:00", "21:00" };
	/** The same slots as time ranges. */
	public static final String[] timesAll = { "06:00-08:00", "08:00-10:00", "11:00-13:00", "13:00-15:00",
			"16:00-18:00", "18:00-20:00", "21:00-23:00" };
}
