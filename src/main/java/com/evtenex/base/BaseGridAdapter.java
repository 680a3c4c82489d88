package com.evtenex.base;

import android.content.Context;

/**
 * Grid adapter over mDatas; the same contract as BaseListAdapter.
 */
public abstract class BaseGridAdapter<T> extends BaseListAdapter<T> {

	/**
	 * Only passes the context on; storage and image loading come from BaseListAdapter.
	 */
	public BaseGridAdapter(Context context) {
		super(context);
	}
}
