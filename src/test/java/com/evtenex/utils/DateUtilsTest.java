/*
 * Checks DateUtils' day-after helpers across month, year and leap-day boundaries, with and without
 * a year in the date.
 */
package com.evtenex.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void dayAfterWithYearCrossesMonthYearAndLeapDay() {
		assertEquals("2024.05.01", DateUtils.getDayAfter2("2024.04.30", "yyyy.MM.dd"));
		assertEquals("2025.01.01", DateUtils.getDayAfter2("2024.12.31", "yyyy.MM.dd"));
		assertEquals("2024.02.29", DateUtils.getDayAfter2("2024.02.28", "yyyy.MM.dd"));
		assertEquals("周四", DateUtils.date2Day("2024.02.29"));
	}

	@Test
	public void dayAfterWithoutYearTakesTheComingDate() {
		assertEquals("01.01", DateUtils.getDayAfter("12.31", "MM.dd"));
		// Feb 28 is followed by Feb 29 when the coming Feb 28 falls in a leap year.
		int year = DateUtils.getYear() + (DateUtils.getMonth() > 2 ? 1 : 0);
		boolean leap = new GregorianCalendar().isLeapYear(year);
		assertEquals(leap ? "02.29" : "03.01", DateUtils.getDayAfter("02.28", "MM.dd"));
	}
}
