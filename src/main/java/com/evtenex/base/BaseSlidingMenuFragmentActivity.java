package com.evtenex.base;

import android.os.Bundle;

import com.evtenex.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The main screen's base: sets the content (activity_home) itself and puts the menu (view_menu,
 * ListView listview) in a sliding menu on the left.
 */
public class BaseSlidingMenuFragmentActivity extends BaseNavigationFragmentActivity {

	protected SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so subclasses get activity_home with the title bar fields already bound.
		setContentView(R.layout.activity_home);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(getLayoutInflater().inflate(R.layout.view_menu, null));
		// A quarter of the screen width of content stays visible. Example: 1080 px wide leaves 270
		// px.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 4);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	protected void toggleMenu() {
		slidingMenu.toggle();
	}
}
