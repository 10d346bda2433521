/*
 * Handles Cancel in the volume dialog by doing nothing, so the slider's value is not reported to
 * the host.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class VolumeCancelListener implements DialogInterface.OnClickListener {
  final AlarmVolumeDialog dialog;

  VolumeCancelListener(AlarmVolumeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
  }
}
