/*
 * Dismiss button handler for the timeout screen. It stops the alarm first, then finishes
 * CountDownTimerTimeoutActivity.
 */
package com.galberia.app.alarmtimer;

import android.view.View;

final class TimeoutDismissListener implements View.OnClickListener{

    private final CountDownTimerTimeoutActivity activity;

    TimeoutDismissListener(CountDownTimerTimeoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        activity.stopAlarm();
        activity.finish();
    }
}
