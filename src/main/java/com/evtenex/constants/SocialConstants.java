package com.evtenex.constants;

/**
 * Keys of the QQ and WeChat share handlers. These are placeholders, not real keys: the real ones
 * are not in the project.
 */
public class SocialConstants {

	/**
	 * These are compile-time constants. Classes reading them keep their own copy until rebuilt.
	 */
	public static final String QQ_KEY = "placeholder-not-a-real-qq-key";
	public static final String QQ_SECRET = "placeholder-not-a-real-qq-secret";
	public static final String WX_KEY = "placeholder-not-a-real-wx-key";
	public static final String WX_SECRET = "placeholder-not-a-real-wx-secret";
}
