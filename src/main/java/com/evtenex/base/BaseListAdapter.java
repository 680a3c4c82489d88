package com.evtenex.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtenex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mDatas = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when items move and cannot serve as a stable key.
		return position;
	}

	/**
	 * Returns the live list, not a copy; after changing it, call notifyDataSetChanged.
	 */
	public ArrayList<T> getDatas() {
		return mDatas;
	}

	/** Adds a copy of the items; the caller keeps its own list. */
	public void addDatas(List<T> datas) {
		// A null list throws NullPointerException.
		mDatas.addAll(datas);
	}

	protected void loadImage(String url, ImageView iv, int defaultRes, boolean round) {
		displayImage(url, iv, defaultRes, round);
	}

	/** Shows url in iv, round when asked; defaultRes while loading, for an empty url and on failure. */
	static void displayImage(String url, ImageView iv, int defaultRes, boolean round) {
		// Options are built on every call, so each image can have its own default resource.
		DisplayImageOptions options = ImageLoaderUtils.buildSimpleOptions(defaultRes);
		if (round) {
			// cloneFrom keeps every option built above and replaces only the displayer.
			options = new DisplayImageOptions.Builder().cloneFrom(options).displayer(new CircleBitmapDisplayer()).build();
		}
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
}
