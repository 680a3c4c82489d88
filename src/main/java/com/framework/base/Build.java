/*
 * Holds a single version string constant, set to 1.0.
 */
package com.framework.base;

/**
 * 作用:版本号控制
 */
public final class Build {
	public static final String VERSION = "1.0";
}
