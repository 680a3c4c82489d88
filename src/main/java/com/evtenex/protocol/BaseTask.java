package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;

import java.util.Hashtable;

/**
 * Base of all tasks: the request package for the task's URL and the parameter table.
 */
public abstract class BaseTask {

	protected abstract String getRequestURL();

	/**
	 * The URL is read from getRequestURL on every getUrl call, not captured once.
	 */
	protected BaseRequestPackage getPackage() {
		return new BaseRequestPackage() {
			@Override
			public String getUrl() {
				return getRequestURL();
			}
		};
	}

	/** A fresh table each call; no parameter is common to all requests. */
	protected Hashtable<String, Object> getCommonParams() {
		return new Hashtable<String, Object>();
	}
}
