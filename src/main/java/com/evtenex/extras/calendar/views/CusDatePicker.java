/*
 * Draws a grid of square cells and turns taps into picked dates. onMeasure sizes the grid at seven
 * cells wide and eight tall, and onDraw and onTouchEvent both map a row and column to a date
 * through dateAt. The shared month calendar always stays on day 1 and decides which cells hold
 * days. Picks live in one list across month changes, so a date picked in one month is still picked
 * after paging away and back.
 */
package com.evtenex.extras.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtenex.extras.calendar.interfaces.OnDateSelected;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month of dates to tap: the top row holds "<", the month and ">", then the weekdays, then
 * the days. A tap picks or unpicks a day. With a max listener the picks are handed over as
 * "yyyy-MM-dd" strings once max are picked; otherwise the date listener gets the picks on each tap.
 */
public class CusDatePicker extends View {
    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Calendar month = Calendar.getInstance();
    /**
     * Dates are kept in tap order in the yyyy-MM-dd form that dateAt returns, so contains and
     * remove match them by string equality.
     */
    private final ArrayList<String> picked = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDateSelected onDateSelected;
    private OnDateSelected onMaxSelected;
    /**
     * Read only when onMaxSelected is set; a max of 0 or 1 hands the list over on the first tap.
     */
    private int max;

    public CusDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnDateSelected(OnDateSelected listener) {
        onDateSelected = listener;
    }

    public void setOnMaxSelectedListener(int max, OnDateSelected listener) {
        this.max = max;
        onMaxSelected = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division comes first: a width of 700 gives rows of 100 and a height of 800,
        // which holds the title row, the weekday row and six rows of days.
        setMeasuredDimension(width, width / 7 * 8);
    }

    /** The date in a day cell (row 2 to 7), or null when the cell lies outside the month. */
    private String dateAt(int row, int col) {
        // DAY_OF_WEEK of the 1st runs from 1 for Sunday to 7 for Saturday, matching columns 0 to
        // 6. E.g. a month that starts on day 4: row 2, col 3 gives 0*7+3-4+2 = 1, so the 1st sits
        // in column 3.
        int day = (row - 2) * 7 + col - month.get(Calendar.DAY_OF_WEEK) + 2;
        // getActualMaximum gives the month's real length, so cells past the last day return null
        // and are neither drawn nor tappable.
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH))
            return null;
        // Works on a copy so the shared month calendar stays on day 1.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return format.format(c.getTime());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        paint.setTextSize(cell * 0.4f);
        // Baseline offset that centres text in a cell, since ascent is negative and descent
        // positive.
        float dy = cell / 2 - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.BLACK);
        canvas.drawText("<", cell / 2, dy, paint);
        canvas.drawText(">", cell * 6.5f, dy, paint);
        canvas.drawText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", getWidth() / 2f, dy, paint);
        for (int row = 1; row < 8; row++) {
            for (int col = 0; col < 7; col++) {
                String date = row == 1 ? WEEK[col] : dateAt(row, col);
                if (date == null)
                    continue;
                // The colour is reset for each cell because a picked cell before it leaves the
                // paint white.
                paint.setColor(row == 1 ? Color.GRAY : Color.BLACK);
                if (picked.contains(date)) {
                    paint.setColor(0xff33b5e5);
                    canvas.drawCircle(cell * col + cell / 2, cell * row + cell / 2, cell * 0.45f, paint);
                    paint.setColor(Color.WHITE);
                }
                // Day cells drop the leading zero: a date ending in "05" prints 5.
                String text = row == 1 ? date : String.valueOf(Integer.parseInt(date.substring(8)));
                canvas.drawText(text, cell * col + cell / 2, cell * row + dy, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / 7f;
            // Clamped to 6 so that a tap at x equal to the width still lands in the last column.
            // Rows need no clamp, because row 8 and beyond give days past 31.
            int col = Math.min(6, (int) (event.getX() / cell));
            int row = (int) (event.getY() / cell);
            if (row == 0 && (col == 0 || col == 6)) {
                month.add(Calendar.MONTH, col == 0 ? -1 : 1);
            } else if (row >= 2 && dateAt(row, col) != null) {
                pick(dateAt(row, col));
            }
            invalidate();
        }
        // Returning true for every event is what lets ACTION_UP arrive at all, since a view that
        // declines ACTION_DOWN gets no more events from that gesture.
        return true;
    }

    private void pick(String date) {
        // A second tap on a picked date removes it; remove returns false for a new date, which is
        // then added.
        if (!picked.remove(date))
            picked.add(date);
        // When a max listener is set, the date listener is never called.
        if (onMaxSelected != null) {
            if (picked.size() >= max) {
                // The listener gets a copy taken before the clear, so it keeps its dates while the
                // picker starts empty for the next round.
                ArrayList<String> dates = new ArrayList<String>(picked);
                picked.clear();
                onMaxSelected.selected(dates);
            }
        } else if (onDateSelected != null) {
            onDateSelected.selected(new ArrayList<String>(picked));
        }
    }
}
