/*
 * Hides the timeout activity's dismiss hint image when the attached animation ends. INVISIBLE
 * keeps the view's layout space, unlike GONE. Start and repeat events are ignored.
 */
package com.galberia.app.alarmtimer;

import android.view.View;
import android.view.animation.Animation;

final class ViewHideAnimationListener implements Animation.AnimationListener {
    final AlarmTimerTimeoutActivity activity;

    ViewHideAnimationListener(final AlarmTimerTimeoutActivity alarmTimerTimeoutActivity) {
        this.activity = alarmTimerTimeoutActivity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.dismissHintImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
