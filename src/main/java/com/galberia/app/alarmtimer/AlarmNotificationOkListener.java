/*
 * Copies the notification dialog's widget values into its settings object when OK is pressed, then
 * hands that object to the host activity's listener.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class AlarmNotificationOkListener implements DialogInterface.OnClickListener {
    final AlarmNotificationDialog dialog;

    AlarmNotificationOkListener(AlarmNotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int id) {
        // Inverse of the switch in onCreateDialog; when no button is checked the id is -1, which
        // falls to the default of 3.
        switch (dialog.durationGroup.getCheckedRadioButtonId()) {
            case R.id.radioButton1Minute:
                dialog.settings.notificationDuration.value = 1;
                break;

            case R.id.radioButton3Minutes:
                dialog.settings.notificationDuration.value = 3;
                break;

            case R.id.radioButton5Minutes:
                dialog.settings.notificationDuration.value = 5;
                break;

            default:
                dialog.settings.notificationDuration.value = 3;
                break;
        }

        dialog.settings.notificationVolume.value = dialog.volumeSeekBar.getProgress();
        // The adapter's current selection, which may differ from the file stored when the dialog
        // opened.
        dialog.settings.notificationAudioFilename.value = dialog.audioAdapter.getSelectedFilename();
        dialog.settings.notificationVibrationEnabled.value = dialog.vibrationCheck.isChecked();

        // listener was set in onAttach, and the host receives the same settings object the
        // fragment unpacked.
        dialog.listener.onSettingsChanged(dialog.settings);
    }
}
