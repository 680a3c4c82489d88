package com.evtenex.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * A text collapsed to a few lines; a tap expands or collapses it. The state is kept per list
 * position in the array the adapter hands over (collapsed by default).
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 2;
    /**
     * Used until setText hands over the adapter's array.
     */
    private SparseBooleanArray collapsedStatus = new SparseBooleanArray();
    private int position;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // A position not yet in the array counts as collapsed.
        setMaxLines(collapsedStatus.get(position, true) ? COLLAPSED_LINES : Integer.MAX_VALUE);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        // The new state is stored so a recycled row shows this position as left.
        boolean collapsed = !collapsedStatus.get(position, true);
        collapsedStatus.put(position, collapsed);
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}
