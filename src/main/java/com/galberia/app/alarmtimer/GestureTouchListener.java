/*
 * Forwards every touch on the view to the gesture detector and returns its result, so the view
 * consumes only the events the detector handles. The detector's listener supplies the gesture
 * actions.
 */
package com.galberia.app.alarmtimer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final AlarmTimerTimeoutActivity activity;
    final GestureDetector gestureDetector;

    GestureTouchListener(final AlarmTimerTimeoutActivity activity,
                         final GestureDetector gestureDetector) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}
