/*
 * Shows a CusDatePicker both inline and inside a dialog. Both register this activity with
 * setOnDateSelected and with setOnMaxSelectedListener(2, this), so every selection comes to
 * selected(), which shows it in a toast.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.extras.calendar.interfaces.OnDateSelected;
import com.evtenex.extras.calendar.views.CusDatePicker;
import com.evtenex.extras.calendar.views.CusDatePickerDialog;
import com.evtenex.utils.ToastUtils;

import java.util.List;

public class SampleCalendarActivity extends BaseNavigationFragmentActivity implements OnDateSelected {
    private CusDatePicker datePicker;
    private CusDatePickerDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        datePicker = (CusDatePicker) findViewById(R.id.date);
        datePicker.setOnDateSelected(this);
        
        datePicker.setOnMaxSelectedListener(2, this);
    }

    public void datePickerDialog(View view) {
        // The dialog is built on first use and then reused, keeping its listeners.
        if (dialog == null) {
            dialog = new CusDatePickerDialog(this);
            dialog.setOnDateSelected(this);
            dialog.setOnMaxSelectedListener(2, this);
        }
        dialog.show();
    }

    @Override
    public void selected(List<String> date) {
        ToastUtils.show(date.toString());
        // The dialog is null if only the inline picker has been used, hence the guard before
        // closing it.
        if (dialog != null)
            dialog.dismiss();
    }

    
}
