package com.evtenex.utils;

import com.evtenex.entity.User;

/**
 * Holds the logged-in coach; getUser() is null when logged out.
 */
public class UserManager {

	private static final UserManager instance = new UserManager();

	/**
	 * volatile, so a user set on a worker thread is seen on the main thread.
	 */
	private volatile User user;

	public static UserManager getInstance() {
		return instance;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** The uid as text, "" when logged out. */
	public String getUID() {
		// Read once, so a logout between the check and getUid cannot leave a null.
		User u = user;
		return u == null ? "" : String.valueOf(u.getUid());
	}

	public void logout() {
		user = null;
	}
}
