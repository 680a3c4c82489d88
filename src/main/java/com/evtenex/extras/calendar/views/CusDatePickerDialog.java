/*
 * Shows a CusDatePicker, created without attributes, as the dialog's whole content and passes both
 * listener setters straight to it, so the picker's rules on max and on which listener wins hold
 * here too.
 */
package com.evtenex.extras.calendar.views;

import android.app.Dialog;
import android.content.Context;

import com.evtenex.extras.calendar.interfaces.OnDateSelected;

/**
 * A dialog holding one CusDatePicker.
 */
public class CusDatePickerDialog extends Dialog {
    private CusDatePicker picker;

    public CusDatePickerDialog(Context context) {
        super(context);
        setTitle("选择日期");
        picker = new CusDatePicker(context, null);
        setContentView(picker);
    }

    public void setOnDateSelected(OnDateSelected listener) {
        picker.setOnDateSelected(listener);
    }

    public void setOnMaxSelectedListener(int max, OnDateSelected listener) {
        picker.setOnMaxSelectedListener(max, listener);
    }
}
