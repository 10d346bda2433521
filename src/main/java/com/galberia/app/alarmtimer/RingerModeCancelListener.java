/*
 * Handles the dialog's Cancel button by doing nothing, so the chosen index is never passed to the
 * listener.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class RingerModeCancelListener
	implements DialogInterface.OnClickListener {
	final RingerModeDialogFragment dialog;
	
	RingerModeCancelListener(RingerModeDialogFragment dialogFragment) {
		dialog = dialogFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
	}
}
