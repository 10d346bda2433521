/*
 * Records each tapped choice index in the dialog fragment, where OK later reads it: 0 Silent, 1
 * Vibrate, 2 Normal.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class RingerModeChoiceListener
	implements DialogInterface.OnClickListener {
	final RingerModeDialogFragment dialog;
	
	RingerModeChoiceListener(RingerModeDialogFragment dialogFragment) {
		dialog = dialogFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		dialog.ringerMode = which;
	}
}
