/*
 * Sends the dialog's last selected ringer mode to the host listener when OK is pressed; with no
 * tap, that is the initial mode.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class RingerModeOkListener
	implements DialogInterface.OnClickListener {
	final RingerModeDialogFragment dialog;

	RingerModeOkListener(RingerModeDialogFragment dialogFragment) {
		dialog = dialogFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		dialog.listener.onRingerModeConfigured(dialog.ringerMode);
	}
}
