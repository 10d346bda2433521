/*
 * Shows the audio controls for the ring and ring-plus-vibrate alert modes and hides them for
 * vibrate only, following the configuration activity's alert-mode radio group.
 */
package com.galberia.app.alarmtimer;

import android.view.View;
import android.widget.RadioGroup;

import junit.framework.Assert;

final class AlertModeListener implements RadioGroup.OnCheckedChangeListener {

    final ConfigureCountDownTimerActivity activity;

    AlertModeListener(ConfigureCountDownTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButtonAlertModeRing:
            case R.id.radioButtonAlertModeBoth:
                activity.audioControlLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.radioButtonAlertModeVibrate:
                activity.audioControlLayout.setVisibility(View.GONE);
                break;
            // Any other id fails the assertion, so a new radio button in this group needs its own
            // case here.
            default:
                Assert.fail();
                break;
        }
    }
}
