package com.evtenex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1..12 */
	public static int getMonth() {
		// Calendar.MONTH counts from 0.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** Today as "MM.dd". */
	public static String getToday() {
		return format(new Date(), "MM.dd");
	}

	public static int getTodayDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The day after date, a date without a year such as "MM.dd" within the coming year: a month
	 * before the current one is taken as next year's, so year ends and Feb 29 come out right.
	 */
	public static String getDayAfter(String date, String format) {
		int year = getYear();
		// The year goes into the parse so Feb 29 is read in a real year.
		Calendar c = parse(year + "." + date, "yyyy." + format);
		// A month before the current one is taken as next year's: in December, "01.05" means next
		// January.
		if (c.get(Calendar.MONTH) + 1 < getMonth()) {
			c = parse((year + 1) + "." + date, "yyyy." + format);
		}
		c.add(Calendar.DAY_OF_MONTH, 1);
		return format(c.getTime(), format);
	}

	/** The day after date, a date with a year, e.g. ("2024.12.31", "yyyy.MM.dd") gives "2025.01.01". */
	public static String getDayAfter2(String date, String format) {
		Calendar c = parse(date, format);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return format(c.getTime(), format);
	}

	/** The weekday ("周一") of a "yyyy.MM.dd" date. */
	public static String date2Day(String date) {
		// DAY_OF_WEEK is 1 for Sunday, hence - 1 into WEEK.
		return WEEK[parse(date, "yyyy.MM.dd").get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static Calendar parse(String date, String format) {
		Calendar c = Calendar.getInstance();
		try {
			// A new format per call, as SimpleDateFormat can't be shared across threads; lenient
			// parsing rolls "13.01" into the next year.
			c.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(date));
		} catch (ParseException e) {
			// Unparseable text throws IllegalArgumentException with the text as message.
			throw new IllegalArgumentException(date, e);
		}
		return c;
	}

	private static String format(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}
}
