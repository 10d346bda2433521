/*
 * Ties the notification dialog's volume slider to playback: starting a drag previews the selected
 * file, each move sets the playback volume and the icon, and releasing resets playback.
 */
package com.galberia.app.alarmtimer;

import android.widget.SeekBar;

final class AlarmVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final AlarmNotificationDialog dialog;

    AlarmVolumeSeekListener(AlarmNotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // fromUser is not checked, so key presses and setProgress calls also change the playback
        // volume here.
        AlarmPlayer.setVolume(progress);
        dialog.updateVolumeIcon(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
        // The preview uses the adapter's current file and the slider's level at the moment the
        // touch begins.
        dialog.preview.playAlarm(dialog.audioAdapter.getSelectedFilename(), true, Integer.MAX_VALUE,
                seek.getProgress());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
        AlarmPlayer.resetPlayback();
    }
}
