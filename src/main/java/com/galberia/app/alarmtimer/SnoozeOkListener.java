/*
 * Reads the snooze dialog's radio groups when OK is pressed, turns the checked buttons into a
 * period in minutes and a maximum count, and reports both to the host.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class SnoozeOkListener implements DialogInterface.OnClickListener {
  final SnoozeDialog dialog;

  SnoozeOkListener(SnoozeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
    // snooze period minutes
    int snoozePeriod = 60;

    // The 60-minute button and an empty selection both keep the starting value of 60.
    switch (dialog.snoozePeriodGroup.getCheckedRadioButtonId()) {
      case R.id.radioButtonSnooze10Minutes:
        snoozePeriod = 10;
        break;

      case R.id.radioButtonSnooze30Minutes:
        snoozePeriod = 30;
        break;
    }

    // max snoozes, -1 meaning unlimited
    int maxSnoozeCount = 5;

    // The 5-count button has no case, so it and an empty selection both keep the starting value of
    // 5.
    switch (dialog.maxSnoozeGroup.getCheckedRadioButtonId()) {
      case R.id.radioButtonMaxSnoozeCount1:
        maxSnoozeCount = 1;
        break;

      case R.id.radioButtonMaxSnoozeCount3:
        maxSnoozeCount = 3;
        break;

      case R.id.radioButtonMaxSnoozeCountInfinite:
        maxSnoozeCount = -1;
        break;

    }

    // Callback with new values to parent activity
    dialog.listener.onSnoozeSelected(snoozePeriod, maxSnoozeCount);
  }
}
