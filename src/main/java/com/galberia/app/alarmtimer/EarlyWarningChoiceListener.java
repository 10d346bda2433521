/*
 * Records the index of each tapped choice in the early warning dialog; the value is only reported
 * when OK is pressed.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class EarlyWarningChoiceListener implements DialogInterface.OnClickListener {
  final EarlyWarningDialog dialog;

  EarlyWarningChoiceListener(EarlyWarningDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int i) {
    dialog.selectedIndex = i;
  }
}
