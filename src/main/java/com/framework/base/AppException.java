package com.framework.base;

/**
 * A request that failed before a reply could be read (network, I/O, HTTP error status).
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries either a message or a cause.
	 */
	public AppException(String msg) {
		super(msg);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
