/*
 * Builds its page in code as a centred TextView, size 30, with no layout file.
 */
package com.evtenex.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows its "value" argument in the middle of the page.
 */
public class SampleFragmentFirst extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(30);
        // Arguments must be set before the fragment is shown; without a Bundle, getArguments
        // returns null.
        tv.setText(getArguments().getString("value"));
        return tv;
    }
}
