/*
 * Handles Cancel in the early warning dialog by doing nothing, so the host's listener is not
 * called.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class EarlyWarningCancelListener implements DialogInterface.OnClickListener {
  final EarlyWarningDialog dialog;

  EarlyWarningCancelListener(EarlyWarningDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
  }
}
