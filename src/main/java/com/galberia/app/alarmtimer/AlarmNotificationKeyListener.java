/*
 * Turns hardware volume-up and volume-down presses into one-step changes of the notification
 * dialog's volume slider, acting only when the key is released.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AlarmNotificationKeyListener implements DialogInterface.OnKeyListener {

  final AlarmNotificationDialog dialog;

  AlarmNotificationKeyListener(AlarmNotificationDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (event.getAction() == KeyEvent.ACTION_UP) {
          // incrementProgressBy keeps the value within the slider's range, and the change reaches
          // the seek listener just as a drag would.
          this.dialog.volumeSeekBar.incrementProgressBy(1);
        }
        // Returning true for both the press and the release consumes the key, so it does not reach
        // the system while the dialog has focus.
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
