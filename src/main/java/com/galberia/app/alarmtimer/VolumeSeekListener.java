/*
 * Keeps the volume dialog's bell icon in step with the slider: muted at 0 and active otherwise,
 * for drags and key presses alike.
 */
package com.galberia.app.alarmtimer;

import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
  final AlarmVolumeDialog dialog;

  VolumeSeekListener(AlarmVolumeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
    // This also runs for changes made by setProgress or incrementProgressBy, not only for touches.
    if (progress == 0) {
      dialog.volumeIcon.setImageResource(R.drawable.ic_notifications_off);
    }
    else {
      dialog.volumeIcon.setImageResource(R.drawable.ic_notifications_on);

    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seek) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seek) {
  }
}
