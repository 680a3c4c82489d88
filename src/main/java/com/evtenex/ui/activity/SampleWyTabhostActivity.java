/*
 * Links a WyTabhost to a ViewPager whose pages are eight full-screen TextViews showing the numbers
 * 1 to 8. tabTexts drives both sides: one page is built per entry, and the same array supplies the
 * tab titles, so tabs and pages match in count and order. The pages are built before the adapter
 * is set, because getCount reads the views list. Titles are added before setViewPager links tab
 * clicks to the pager.
 */
package com.evtenex.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.ui.widgets.WyTabhost;

import java.util.ArrayList;

public class SampleWyTabhostActivity extends BaseNavigationFragmentActivity {
    // view
    private WyTabhost tabhost;
    private ViewPager viewPager;

    // data
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * One entry per tab; adding or removing an entry also changes the number of pages that
     * initViewPagerViews builds.
     */
    private String[] tabTexts = new String[] { "美女1", "美女2", "美女3", "美女4", "美女5", "美女6", "美女7", "美女8" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_wytab);
        setBackBackground(R.drawable.img_sample_back);
        setTitle("网易选项卡");

        // Wytabhost 放到你自己的布局中
        tabhost = (WyTabhost) findViewById(R.id.tab);
        // viewpager 必须先添加此viewpager,则tabhost在点击切换时会切换viewpager;
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 初始化添加8个文本数据
        initViewPagerViews();
        // 为viewpager添加 适配器
        viewPager.setAdapter(new MyPagerAdapter());

        // 为tabhost添加tab文本标题
        tabhost.addTitle(tabTexts);
        // 设置tabhost点击与viewpager连接
        tabhost.setViewPager(viewPager);
    }

    // 添加8个相同布局 为数字
    private void initViewPagerViews() {
        // Page i shows i + 1; for example, index 0 shows "1" and index 7 shows "8".
        for (int i = 0; i < tabTexts.length; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(250);
            tv.setTextColor(Color.parseColor("#33b5e5"));
            tv.setText("" + (i + 1));
            tv.setBackgroundColor(Color.WHITE);
            views.add(tv);
        }
    }

    /**
     * Serves pages from the prebuilt views list rather than creating new ones, so a page keeps its
     * view while the activity lives.
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Only detaches the view from the pager; it stays in the list, so instantiateItem can
         * attach the same view again.
         */
        @Override
        public void destroyItem(View container, int position, Object arg2) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return views.get(position);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


}
