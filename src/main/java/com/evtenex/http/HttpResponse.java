/*
 * Base of the tasks' replies. The tasks set status and msg from the JSON and set ok last, so ok
 * stays false when parsing stopped part-way. isStatusOk tests for the status value 1 and nothing
 * else.
 */
package com.evtenex.http;

import java.io.Serializable;

/**
 * Reply envelope {"status","msg"}: ok means the reply parsed, status 1 means success.
 */
public class HttpResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean ok;
	private int statusCode;
	private String msg;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isStatusOk() {
		return statusCode == 1;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
