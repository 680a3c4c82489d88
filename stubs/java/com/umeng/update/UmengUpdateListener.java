// Stand-in for Umeng update's UmengUpdateListener (com.umeng.update.UmengUpdateListener): the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus 0: an update exists; 1: none. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
