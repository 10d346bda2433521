/*
 * Reports the volume slider's current level to the host when OK is pressed; this is the dialog's
 * only outgoing result.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class VolumeOkListener implements DialogInterface.OnClickListener {
  final AlarmVolumeDialog dialog;

  VolumeOkListener(AlarmVolumeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dlg, int id) {
    dialog.listener.onVolumeChanged(dialog.volumeSeekBar.getProgress());
  }
}
