package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

/**
 * Cancel keeps the previous time; setAlarmTime is not called.
 */
final class AlarmTimeCancelListener implements DialogInterface.OnClickListener {
  final ConfigureAlarmTimerActivity activity;

  AlarmTimeCancelListener(ConfigureAlarmTimerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
    // No state change
  }
}
