/*
 * Shows a dialog fragment with a slider for choosing the alarm volume. newInstance puts the
 * starting volume in the arguments, onAttach binds the host as a VolumeChangeListener, and
 * onCreateDialog builds the slider, icon, buttons and key handling. The slider and icon are
 * package fields that VolumeSeekListener, VolumeKeyListener and VolumeOkListener read or update,
 * and only OK reports the chosen level to the host.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

public final class AlarmVolumeDialog extends DialogFragment {

    ImageView volumeIcon;
    SeekBar volumeSeekBar;
    VolumeChangeListener listener;

    /**
     * The volume is stored under the key "alarmAudioVolume", which onCreateDialog reads back.
     */
    public static AlarmVolumeDialog newInstance(int volume) {
        AlarmVolumeDialog dialog = new AlarmVolumeDialog();
        Bundle args = new Bundle();
        args.putInt("alarmAudioVolume", volume);
        dialog.setArguments(args);
        return dialog;
    }

    public AlarmVolumeDialog() {
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that the container activity has implemented the callback
        // interface. If not, it throws an exception.

        try {
            // A host without VolumeChangeListener fails here when it attaches, not later when OK
            // is pressed.
            listener = (VolumeChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        new RingtoneLibrary(getActivity());

        // Get current preference value

        Bundle args = getArguments();
        // getInt returns 0 when the key is missing, which opens the dialog muted.
        int currentVolume = args.getInt("alarmAudioVolume");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_configure_alarm_audio_volume, null);

        // Setup seek bar volume control, initially with the given volume

        volumeSeekBar = (SeekBar) layout.findViewById(R.id.seekBarAlarmAudioVolume2);
        // Max is set first so that setProgress clamps against the device range. A stored volume
        // above that range shows as the max, but the icon below still follows currentVolume.
        volumeSeekBar.setMax(RingtoneLibrary.getMaxVolume());
        volumeSeekBar.setProgress(currentVolume);
        // The listener is attached after setProgress, so it does not fire for the starting value,
        // which is why the icon is set by hand below.
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        volumeIcon = (ImageView) layout.findViewById(R.id.imageViewAlarmAudioVolume3);

        if (currentVolume == 0) {
            volumeIcon.setImageResource(R.drawable.ic_notifications_off);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_notifications_on);
        }

        // Setup Builder with layout, buttons and callbacks

        builder.setView(layout);
        // Only OK reports the slider value; Cancel leaves the host's volume as it was.
        builder.setPositiveButton("OK", new VolumeOkListener(this));
        builder.setNegativeButton("Cancel", new VolumeCancelListener(this));

        // Capture hardware volume keys to move the seek bar

        builder.setOnKeyListener(new VolumeKeyListener(this));
        builder.setTitle("Set Alarm Volume");
        return builder.create();
    }
}
