/*
 * Builds a tab host with three sample fragments, each given its tab label under the "value"
 * argument. The first tab is added as the checked one, and initView() runs only after all three
 * are added.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evtenex.R;
import com.evtenex.base.BaseTabHostFragmentActivity;
import com.evtenex.ui.fragment.SampleFragmentFirst;
import com.evtenex.ui.fragment.SampleFragmentSecond;
import com.evtenex.ui.fragment.SampleFragmentThird;

public class SampleTabhostFragmentActivity extends BaseTabHostFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tabhost_sample);
        setTitle("选项卡");
        setBackBackground(R.drawable.img_sample_back);
        // 为tabhost 添加fragment
        // 具体id可在res/layout/view_tabhost_sample.xml中的看到
        addFragmentChecked(buildFragment(0, "消息"), R.id.first);
        addFragment(buildFragment(1, "联系人"), R.id.second);
        addFragment(buildFragment(2, "动态"), R.id.third);

        // 调用开始初始化view
        initView();
    }

    /**
     * Positions 0 to 2 each pick a fragment class. Any other position leaves fragment null, so
     * setArguments throws a NullPointerException.
     */
    private Fragment buildFragment(int position, String value) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        switch (position) {
            case 0:
                fragment = new SampleFragmentFirst();
                break;
            case 1:
                fragment = new SampleFragmentSecond();
                break;
            case 2:
                fragment = new SampleFragmentThird();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
