/*
 * Handles the Cancel button of the alarm notification dialog by doing nothing, so edited values
 * are never passed to the listener.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class AlarmNotificationCancelListener implements DialogInterface.OnClickListener {
    final AlarmNotificationDialog dialog;

    AlarmNotificationCancelListener(AlarmNotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int id) {
    }
}
