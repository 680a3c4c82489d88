/*
 * Keeps one LinearLayout strip of TextView titles inside the scroll view. select colours the
 * current title, greys the rest, scrolls the title to the centre and resets the underline.
 * dispatchDraw draws a bar under the current title, which slides toward the next title by the
 * pager's scroll offset. onPageScrolled updates current and offset, and onPageSelected calls
 * select. addTitle must run before setViewPager, or select finds no titles to colour.
 */
package com.evtenex.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip of tab titles over a ViewPager: a tap on a title switches the pager, and the
 * underline follows the pager while it scrolls.
 */
public class WyTabhost extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED = Color.parseColor("#33b5e5");
    private final LinearLayout strip;
    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private int current;
    private float offset;

    public WyTabhost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
        paint.setColor(SELECTED);
    }

    public void addTitle(String[] titles) {
        // The 12dp padding is converted to pixels for this screen.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null)
                        viewPager.setCurrentItem(index);
                }
            });
            strip.addView(tv);
        }
        // The first title is marked until setViewPager selects the pager's own page.
        select(0);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Setting this listener replaces any earlier one on the pager.
        viewPager.setOnPageChangeListener(this);
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        current = position;
        offset = 0;
        for (int i = 0; i < strip.getChildCount(); i++)
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? SELECTED : Color.DKGRAY);
        View tab = strip.getChildAt(position);
        if (tab != null)
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(current);
        if (tab == null)
            return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = strip.getChildAt(current + 1);
        if (next != null && offset > 0) {
            // For example, a tab at 0..100 with the next at 100..220 and offset 0.5 draws the bar
            // from 50 to 160.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // The bar is 3dp high and sits on the bottom edge.
        float line = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - line, right, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
