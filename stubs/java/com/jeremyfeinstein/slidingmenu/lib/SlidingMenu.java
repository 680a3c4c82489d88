// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a left menu that slides over the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private int behindOffset;
	/** Stored only: the stand-in opens and closes by toggle/showMenu/showContent, not by swipes. */
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The menu lies over the content, as wide as this view less the behind offset, hidden until shown. */
	public void setMenu(View v) {
		if (menu != null) {
			removeView(menu);
		}
		menu = v;
		menu.setClickable(true);
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** Moves the activity's content view into this view (under the menu) and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View content = root.getChildAt(0);
			root.removeViewAt(0);
			addView(content, getChildCount() - (menu == null ? 0 : 1));
		}
		root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			menu.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** A touch on the content beside the open menu closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > menu.getWidth()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		menu.setVisibility(VISIBLE);
		menu.setTranslationX(-menu.getWidth());
		menu.animate().translationX(0).setDuration(250);
	}

	public void showContent() {
		menuShowing = false;
		menu.animate().translationX(-menu.getWidth()).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!menuShowing) {
					menu.setVisibility(GONE);
				}
			}
		});
	}
}
