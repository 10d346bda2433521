/*
 * Keeps the configuration activity's repeat-count field in range by correcting the text after each
 * edit.
 */
package com.galberia.app.alarmtimer;

import android.text.Editable;
import android.text.TextWatcher;

final class MinutesRangeWatcher implements TextWatcher {

    final ConfigureCountDownTimerActivity activity;

    private MinutesRangeWatcher(ConfigureCountDownTimerActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte parameter only selects this constructor and is ignored.
     */
    MinutesRangeWatcher(ConfigureCountDownTimerActivity activity, byte unused) {
        this(activity);
    }

    /**
     * Clamps the repeat number to 1..99, e.g. 150 becomes 99 and 0 becomes 1. Replacing the text calls
     * this watcher again. Empty or non-numeric text is left unchanged.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        int number;
        try {
            number = Integer.parseInt(s.toString());
            if (number > 99)
                s.replace(0, s.length(), "99");
            // Parsed again so a value just replaced by 99 is checked against the lower bound using
            // the new text.
            number = Integer.parseInt(s.toString());
            if (number <= 0)
                s.replace(0, s.length(), "1");
        } catch (NumberFormatException e) {
            // This is the normal path for a cleared field while typing; only a stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
