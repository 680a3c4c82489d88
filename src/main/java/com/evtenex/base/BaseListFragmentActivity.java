/*
 * Turns a subclass's layout, title, adapter and loadDatas into a list screen that loads its own
 * data. onCreate builds the views and posts one LOAD_DATAS message to the worker thread.
 * handleBackgroundMessage calls loadDatas there and forwards the result in a UI message with the
 * same code. handleUiMessage then hides the loading view, replaces the adapter contents and only
 * after that attaches the empty view.
 */
package com.evtenex.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtenex.R;

import java.util.ArrayList;

/**
 * A titled list: the layout (findLayoutId) holds view_list (listview, loading, empty); loadDatas
 * runs on the worker thread, and null or an empty list shows the empty view.
 */
public abstract class BaseListFragmentActivity<T> extends BaseNavigationFragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * One code serves both halves of the load, so subclasses need other what values for their own
	 * messages.
	 */
	private static final int LOAD_DATAS = 0x1001ff;

	protected BaseListAdapter<T> adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutId());
		setTitle(initTitle());
		adapter = createAdapter();
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Posted last, after the adapter is attached, so the reply can never reach a list that has
		// no adapter.
		sendEmptyBackgroundMessage(LOAD_DATAS);
	}

	protected abstract int findLayoutId();

	protected abstract String initTitle();

	protected abstract BaseListAdapter<T> createAdapter();

	/** Runs on the worker thread; null when loading failed. */
	protected abstract ArrayList<T> loadDatas();

	protected void showLoadingView() {
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == LOAD_DATAS) {
			Message ui = obtainUiMessage();
			ui.what = LOAD_DATAS;
			ui.obj = loadDatas();
			sendUiMessage(ui);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == LOAD_DATAS) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			// Clearing first makes each load replace the list rather than append to it; a null
			// result leaves the list empty.
			adapter.getDatas().clear();
			if (msg.obj != null) {
				adapter.addDatas((ArrayList<T>) msg.obj);
			}
			adapter.notifyDataSetChanged();
			// Attached only once a result has arrived, so the empty view does not show under the
			// loading view while the list is still empty.
			listView.setEmptyView(findViewById(R.id.empty));
		}
	}
}
