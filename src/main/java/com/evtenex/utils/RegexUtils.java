package com.evtenex.utils;

public class RegexUtils {

	/** An 11-digit mainland mobile number. */
	public static boolean checkMobile(String mobile) {
		// matches() needs the whole string. "13800138000" passes, "1380013800" (10 digits) fails,
		// and null is false.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
