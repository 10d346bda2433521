/*
 * Cancel handler for the memo dialog. It does nothing, so the dialog just closes and no memo is
 * passed on.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class MemoNegativeListener implements DialogInterface.OnClickListener
{

    private final MemoDialogFragment dialogFragment;

    MemoNegativeListener(MemoDialogFragment fragment){
        this.dialogFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
    }
}
