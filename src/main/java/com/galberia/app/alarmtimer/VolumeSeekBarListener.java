/*
 * Previews the alarm while the volume bar is dragged. Touching starts the selected sound looping,
 * each move sets the alarm stream volume and icon, and releasing resets playback.
 */
package com.galberia.app.alarmtimer;

import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ConfigureCountDownTimerActivity activity;

    VolumeSeekBarListener(ConfigureCountDownTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AlarmPlayer.setVolume(progress);
        activity.refreshVolumeIcon(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Integer.MAX_VALUE as the duration keeps the preview going until the touch ends.
        activity.player.playAlarm(activity.audioSpinner.getSelectedItem().toString(), true, Integer.MAX_VALUE, seekBar.getProgress());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AlarmPlayer.resetPlayback();
    }
}
