/*
 * Applies a date picked in the day-mode date dialog. The fragment's listener hears the new date
 * first. The fragment then stores the year, zero-based month and day and redraws its date label.
 */
package com.galberia.app.alarmtimer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DayModeDateSetListener implements DatePickerDialog.OnDateSetListener{

    private final DayModeFragment fragment;

    DayModeDateSetListener(DayModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int newYear, int newMonth, int newDayOfMonth) {
        fragment.listener.onDayModeDateChanged(newYear, newMonth, newDayOfMonth);
        fragment.year=newYear;
        fragment.month=newMonth;
        fragment.day=newDayOfMonth;
        fragment.updateDateText();
    }
}
