/*
 * Shows a dialog fragment for editing an alarm's alert: ringtone, duration, volume and vibration.
 * newInstance stores the settings in the arguments bundle, and onAttach binds the host activity as
 * the settings listener. onCreateDialog then unpacks the settings, inflates the layout and fills
 * each widget from them. The widgets and settings are package fields that the OK, key and seek
 * listeners read, and the OK listener writes the edits back into the same settings object before
 * handing it to the host. Picking a ringtone plays a preview through AlarmPlayer, and clearing the
 * selection resets playback.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.ArrayList;

public final class AlarmNotificationDialog extends DialogFragment implements AudioFileSelectionListener {

    private ImageView volumeIcon;
    private RecyclerView audioList;

    /**
     * Unpacked in onCreateDialog; the OK listener writes edited values back into this object and
     * passes it to the host.
     */
    AlarmAlertSettings settings;
    AudioFileAdapter audioAdapter;
    SeekBar volumeSeekBar;
    RadioGroup durationGroup;
    CheckBox vibrationCheck;
    AlarmSettingsListener listener;
    /**
     * Created on each onCreateDialog call and used for previews when a file is picked and while
     * the volume slider is dragged.
     */
    AlarmPlayer preview;

    /**
     * The settings go through the arguments bundle under the key "AlarmAlertSettings", and
     * onCreateDialog reads that same key, so the two must change together.
     */
    public static AlarmNotificationDialog newInstance(AlarmAlertSettings settings) {
        AlarmNotificationDialog dialog = new AlarmNotificationDialog();
        Bundle args = new Bundle();
        args.putParcelable("AlarmAlertSettings", settings);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why state
     * goes through the arguments bundle and not through constructor parameters.
     */
    public AlarmNotificationDialog() {
    }

    // Container Activity must implement this interface

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that the container activity has implemented the callback
        // interface. If not, it throws an exception.
        try {
            // A host that does not implement AlarmSettingsListener fails here when it attaches,
            // before OK can be pressed.
            listener = (AlarmSettingsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Get Alarm Settings from parcel

        Bundle parcelBundle = getArguments();
        settings = parcelBundle.getParcelable("AlarmAlertSettings");

        Activity activity = getActivity();
        preview = new AlarmPlayer(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_configure_alarm_notification, null);

        builder.setView(layout);

        // Each button and key listener keeps a reference to this fragment and reads its widget
        // fields when it fires, so those fields are assigned below before the dialog is created.
        builder.setPositiveButton("OK", new AlarmNotificationOkListener(this));
        builder.setNegativeButton("Cancel", new AlarmNotificationCancelListener(this));

        builder.setOnKeyListener(new AlarmNotificationKeyListener(this));

        durationGroup = (RadioGroup) layout.findViewById(R.id.radioGroupAlarmDuration);
        volumeSeekBar = (SeekBar) layout.findViewById(R.id.seekBarAlarmAudioVolume1);
        vibrationCheck = (CheckBox) layout.findViewById(R.id.checkBoxVibration);
        audioList = (RecyclerView) layout.findViewById(R.id.recyclerViewAlarmAudio);

        // RecyclerView Setup

        audioList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(null);
        audioList.setLayoutManager(mLayoutManager);

        // Slider moves change playback volume and swap the bell icon, and starting a drag begins a
        // preview.
        volumeSeekBar.setOnSeekBarChangeListener(new AlarmVolumeSeekListener(this));

        volumeIcon = (ImageView) layout.findViewById(R.id.imageViewAlarmAudioVolume2);

        // If fields were previously populated from database, set original values

        new RingtoneLibrary(getActivity());
        // RingtoneLibrary is constructed with the activity just before its static getters are
        // used, and the instance is not kept.
        ArrayList<String> ringtoneNames = RingtoneLibrary.getSoundNames();
        String filename = settings.notificationAudioFilename.value;
        // The adapter gets the stored filename as its starting selection and this fragment as its
        // selection listener.
        audioAdapter = new AudioFileAdapter(ringtoneNames, filename, this);
        audioList.setAdapter(audioAdapter);

        // Only 1, 3 and 5 minutes have buttons, so any other stored duration, such as 2, shows as
        // 3 minutes, and OK then saves 3.
        switch (settings.notificationDuration.value) {
            case 1:
                durationGroup.check(R.id.radioButton1Minute);
                break;

            case 3:
                durationGroup.check(R.id.radioButton3Minutes);
                break;

            case 5:
                durationGroup.check(R.id.radioButton5Minutes);
                break;

            default:
                durationGroup.check(R.id.radioButton3Minutes);
                break;
        }

        // With a max of 7 and a stored volume of 10, the slider shows 7 and settings is lowered to
        // 7 right away, even if the user then cancels.
        int maxVolume = RingtoneLibrary.getMaxVolume();
        volumeSeekBar.setMax(maxVolume);

        // Clamp a stored volume above the maximum

        if (settings.notificationVolume.value <= maxVolume) {
            volumeSeekBar.setProgress(settings.notificationVolume.value);
        } else {
            settings.notificationVolume.value = maxVolume;
            volumeSeekBar.setProgress(maxVolume);
        }

        vibrationCheck.setChecked(settings.notificationVibrationEnabled.value);
        // SeekBar only calls its listener when the progress actually changes, so a stored volume
        // of 0 would leave the icon unset without this call.
        updateVolumeIcon(settings.notificationVolume.value);

        return builder.create();
    }

    /**
     * Shows the muted bell at 0 and the active bell at any other level; called at setup and by the
     * seek listener.
     */
    void updateVolumeIcon(int progress) {
        if (progress == 0) {
            volumeIcon.setImageResource(R.drawable.ic_notifications_off);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_notifications_on);
        }
    }

    /**
     * The preview plays at the slider's current level, the same value OK would save.
     */
    @Override
    public final void onFileSelected(String filename) {
        // Play a file preview
        preview.playAlarm(filename, true, 5000L, volumeSeekBar.getProgress());
    }

    @Override
    public final void onSelectionCleared() {
        // Called when the adapter reports that no file is selected.
        AlarmPlayer.resetPlayback();
    }
}
