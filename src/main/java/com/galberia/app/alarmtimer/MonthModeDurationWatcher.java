/*
 * Clamps the month-mode repeat duration field to 1 through 12 after each edit by replacing its
 * whole text.
 */
package com.galberia.app.alarmtimer;

import android.text.Editable;
import android.text.TextWatcher;

final class MonthModeDurationWatcher implements TextWatcher{

    private final MonthModeFragment fragment;

    private MonthModeDurationWatcher(MonthModeFragment fragment) {
        this.fragment = fragment;
    }

    MonthModeDurationWatcher(MonthModeFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            // For example, 15 becomes 12, and 0 or -2 becomes 1. Empty or non-numeric text throws
            // NumberFormatException, which is printed, and the text stays as typed.
            if(Integer.parseInt(editable.toString()) > 12) {
                editable.replace(0, editable.length(), "12");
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
