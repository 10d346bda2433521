/*
 * Closes the timeout activity once the attached animation finishes, so the screen stays up for the
 * whole animation. Start and repeat events are ignored.
 */
package com.galberia.app.alarmtimer;

import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
    final AlarmTimerTimeoutActivity activity;

    DismissAnimationListener(final AlarmTimerTimeoutActivity alarmTimerTimeoutActivity) {
        this.activity = alarmTimerTimeoutActivity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.closeActivity();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
