/*
 * Clamps the day-mode repeat duration field to 1 through 365 after each edit by replacing its
 * whole text.
 */
package com.galberia.app.alarmtimer;

import android.text.Editable;
import android.text.TextWatcher;

final class DayModeDurationWatcher implements TextWatcher{

    private final DayModeFragment fragment;

    private DayModeDurationWatcher(DayModeFragment fragment) {
        this.fragment = fragment;
    }

    DayModeDurationWatcher(DayModeFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            // For example, 400 becomes 365, and 0 or -3 becomes 1. Empty or non-numeric text
            // throws NumberFormatException, which is printed, and the text stays as typed.
            if(Integer.parseInt(editable.toString()) > 365) {
                editable.replace(0, editable.length(), "365");
            }
            if(Integer.parseInt(editable.toString()) <= 0){
                editable.replace(0, editable.length(), "1");
            }
        }
        catch(NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
