/*
 * Keeps the record's repeat flag in step with a toggle: each check change writes the new state
 * into the activity's record, then redraws the repeat section.
 */
package com.galberia.app.alarmtimer;

import android.widget.CompoundButton;

final class ActivityToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ConfigureCountDownTimerActivity activity;

    ActivityToggleListener(ConfigureCountDownTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.record.repeatEnabled.value = isChecked;
        activity.refreshRepeatSection();
    }
}
