/*
 * OK handler for the memo dialog. It reads the EditText and passes its full text, which may be
 * empty, to the host activity's MemoDialogListener.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;

final class MemoPositiveListener implements DialogInterface.OnClickListener{

    private final MemoDialogFragment dialogFragment;

    MemoPositiveListener(MemoDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newMemo = dialogFragment.memoInput.getText().toString();
        dialogFragment.listener.onMemoSaved(newMemo);
    }
}
