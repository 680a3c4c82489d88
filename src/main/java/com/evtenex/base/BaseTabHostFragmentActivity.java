package com.evtenex.base;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.evtenex.R;

/**
 * Tabs over fragments: each tab view (R.id.first, second, third) shows its fragment in R.id.container.
 */
public class BaseTabHostFragmentActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private int checkedId;

	/**
	 * When called more than once, the last call decides the tab shown first.
	 */
	protected void addFragmentChecked(Fragment fragment, int tabViewId) {
		addFragment(fragment, tabViewId);
		checkedId = tabViewId;
	}

	protected void addFragment(Fragment fragment, int tabViewId) {
		fragments.put(tabViewId, fragment);
	}

	/** Wires the tab views once all fragments are added and shows the checked one. */
	protected void initView() {
		// Every tab view id must exist in the current layout, or findViewById returns null here.
		for (int i = 0; i < fragments.size(); i++) {
			findViewById(fragments.keyAt(i)).setOnClickListener(this);
		}
		onClick(findViewById(checkedId));
	}

	@Override
	public void onClick(View tab) {
		for (int i = 0; i < fragments.size(); i++) {
			findViewById(fragments.keyAt(i)).setSelected(fragments.keyAt(i) == tab.getId());
		}
		// replace takes the previous tab's fragment out of the container. The instance stays in
		// fragments and is added again when its tab is clicked.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragments.get(tab.getId())).commit();
	}
}
