/*
 * Implemented by the activity hosting MemoDialogFragment to receive the text saved with OK.
 */
package com.galberia.app.alarmtimer;

public interface MemoDialogListener{
    abstract void onMemoSaved(String newMemo);
}
