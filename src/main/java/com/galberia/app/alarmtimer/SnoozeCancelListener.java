/*
 * Closes the snooze dialog without calling onSnoozeSelected, so the host gets no new values.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class SnoozeCancelListener implements DialogInterface.OnClickListener {
  final SnoozeDialog dialog;

  SnoozeCancelListener(SnoozeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
    // pure Cancel behaviour
  }
}
