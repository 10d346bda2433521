/*
 * Turns the early warning dialog's selected list index back into minutes when OK is pressed and
 * passes them to the host's listener.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class EarlyWarningOkListener implements DialogInterface.OnClickListener {
  final EarlyWarningDialog dialog;

  EarlyWarningOkListener(EarlyWarningDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
    // Index 0 gives 10 and 1 gives 30, while 2 and any other index give 60, matching the order of
    // the choices.
    switch (dialog.selectedIndex) {
      case 0:
        dialog.earlyWarningMinutes = 10;
        break;

      case 1:
        dialog.earlyWarningMinutes = 30;
        break;

      case 2:
        dialog.earlyWarningMinutes = 60;
        break;

      default:
        dialog.earlyWarningMinutes = 60;
        break;
    }

    dialog.listener.onEarlyWarningSelected(dialog.earlyWarningMinutes);
  }
}
