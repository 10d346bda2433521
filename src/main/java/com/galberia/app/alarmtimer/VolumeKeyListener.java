/*
 * Routes hardware volume keys to the volume dialog's slider, moving it one step each time a key is
 * released.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Captures hardware volume key up events and sets seek bar progress directly

final class VolumeKeyListener implements DialogInterface.OnKeyListener {
  final AlarmVolumeDialog dialog;

  VolumeKeyListener(AlarmVolumeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (event.getAction() == KeyEvent.ACTION_UP) {
          // incrementProgressBy stays between 0 and the slider's max, and the change reaches
          // VolumeSeekListener, which updates the icon.
          this.dialog.volumeSeekBar.incrementProgressBy(1);
        }
        // true is returned for both the press and the release, so the press is consumed too, even
        // though only the release moves the slider.
        return true;

      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (event.getAction() == KeyEvent.ACTION_UP) {
          this.dialog.volumeSeekBar.incrementProgressBy(-1);
        }
        return true;

      default:
        return false;
    }
  }
}
