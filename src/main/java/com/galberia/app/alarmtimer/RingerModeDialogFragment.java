/*
 * Shows a single-choice dialog of three ringer modes, preselecting the one given to newInstance.
 * The choice listener stores each tap in ringerMode. OK reports that value to the hosting activity
 * through the listener captured in onAttach, and Cancel does nothing.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class RingerModeDialogFragment extends DialogFragment {
	OnRingerModeConfiguredListener listener;
	int ringerMode;
	
	public static RingerModeDialogFragment newInstance(int mode) {
		RingerModeDialogFragment fragment = new RingerModeDialogFragment();
		Bundle args = new Bundle();
		// Stored as arguments so the initial mode is still there when the fragment is recreated.
		args.putInt("ringerMode", mode);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host must implement the interface; otherwise attaching fails with a message
        	// naming the activity.
        	listener = (OnRingerModeConfiguredListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRingerModeConfiguredListener");
        }
    }
    
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Reset from the arguments each time the dialog is built, so it always opens at the
		// initial mode.
		ringerMode = getArguments().getInt("ringerMode");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] modes = new String[3];
        modes[0] = "Silent";
        modes[1] = "Vibrate";
        modes[2] = "Normal";
        builder.setTitle("Ringer Mode");
        builder.setSingleChoiceItems(modes, ringerMode, new RingerModeChoiceListener(this));
        builder.setPositiveButton("OK", new RingerModeOkListener(this));
        builder.setNegativeButton("Cancel", new RingerModeCancelListener(this));
        return builder.create();
	}
}
