package com.galberia.app.alarmtimer;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class AlarmTimerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AlarmTimerTimeoutActivity activity;

    AlarmTimerGestureListener(final AlarmTimerTimeoutActivity activity) {
        this.activity = activity;
    }

    // Please always return true for this function
    // If this is not the case, onSingleTapUp will never be called
    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        // Acts only on the second tap's ACTION_UP, so the message is sent once and not for every
        // event of the double tap.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            this.activity.sendMessageToService(4);
            this.activity.closeActivity();
        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // A long press ends the screen the same way as a double tap.
        this.activity.sendMessageToService(4);
        this.activity.closeActivity();
    }
}
