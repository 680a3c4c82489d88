package com.evtenex.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void dayAfterWithYearCrossesMonthYearAndLeapDay() {
		assertEquals("2024.02.01", DateUtils.getDayAfter2("2024.01.31", "yyyy.MM.dd"));
		assertEquals("2024.05.01", DateUtils.getDayAfter2("2024.04.30", "yyyy.MM.dd"));
		assertEquals("2025.01.01", DateUtils.getDayAfter2("2024.12.31", "yyyy.MM.dd"));
		assertEquals("2024.02.29", DateUtils.getDayAfter2("2024.02.28", "yyyy.MM.dd"));
		assertEquals("2024.03.01", DateUtils.getDayAfter2("2024.02.29", "yyyy.MM.dd"));
		assertEquals("2023.03.01", DateUtils.getDayAfter2("2023.02.28", "yyyy.MM.dd"));
		assertEquals("周四", DateUtils.date2Day("2024.02.29"));
	}

	@Test
	public void dayAfterWithoutYearTakesTheComingDate() {
		assertEquals("01.01", DateUtils.getDayAfter("12.31", "MM.dd"));
		assertEquals("02.01", DateUtils.getDayAfter("01.31", "MM.dd"));
		assertEquals("07.01", DateUtils.getDayAfter("06.30", "MM.dd"));
		// Feb 28 is followed by Feb 29 when the coming Feb 28 falls in a leap year.
		int year = DateUtils.getYear() + (DateUtils.getMonth() > 2 ? 1 : 0);
		boolean leap = new GregorianCalendar().isLeapYear(year);
		assertEquals(leap ? "02.29" : "03.01", DateUtils.getDayAfter("02.28", "MM.dd"));
		// The header's chain from today agrees with the year-qualified chain of the grid.
		String md = DateUtils.getToday();
		String ymd = DateUtils.getYear() + "." + md;
		for (int i = 0; i < 8; i++) {
			md = DateUtils.getDayAfter(md, "MM.dd");
			ymd = DateUtils.getDayAfter2(ymd, "yyyy.MM.dd");
			assertEquals(ymd.substring(5), md);
		}
	}
}
