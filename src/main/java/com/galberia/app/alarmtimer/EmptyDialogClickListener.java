/*
 * Dialog button handler whose click does nothing, so pressing the button only triggers the
 * dialog's own default dismissal.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final AlarmTimerRepository repository;

    EmptyDialogClickListener(final AlarmTimerRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    }
}
