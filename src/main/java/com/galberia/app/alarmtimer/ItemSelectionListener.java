package com.galberia.app.alarmtimer;

/**
 * Receives the number of selected rows after each change of the selection.
 */
public interface ItemSelectionListener {
    void onItemSelected(int selectionCount);
}
