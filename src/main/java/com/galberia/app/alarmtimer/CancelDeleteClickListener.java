/*
 * "No" handler for the delete dialog. Finishing the action mode runs onDestroyActionMode, which
 * redraws the selected rows and clears the selection without deleting anything.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final AlarmTimerListFragment fragment;

    CancelDeleteClickListener(final AlarmTimerListFragment alarmTimerListFragment) {
        this.fragment = alarmTimerListFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.fragment.actionMode.finish();
    }
}
