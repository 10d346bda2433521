/*
 * Ends the contextual action mode when deletion is declined, which clears the selection without
 * deleting anything.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class DeleteCancelListener
	implements android.content.DialogInterface.OnClickListener {
    final CountDownTimerListFragment fragment;

    DeleteCancelListener(CountDownTimerListFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		fragment.actionMode.finish();
	}
}
