/*
 * Deletes every selected timer once the user confirms. For each one it first updates a
 * neighbouring row through applyStatusChange, according to its cascade status. It then removes the
 * timer from the id list and display states, the database and the controller map, and animates the
 * row away. Finally it clears the selection and reports zero selected, which ends the action mode.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import junit.framework.Assert;

final class DeleteConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final CountDownTimerListFragment fragment;

    DeleteConfirmListener(CountDownTimerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CountDownTimerAdapter adapter = fragment.adapter;
        // Keys are read by index while rows are removed; selectedIds is only cleared after the
        // loop, so the indexes stay valid.
        for (int i = 0; i < adapter.selectedIds.size(); i++) {
            long timerId = adapter.selectedIds.keyAt(i);
            int position = adapter.timerIds.indexOf(timerId);
            Assert.assertTrue("Invalid position", position >= 0);

            CountDownTimerRecord record = adapter.timerManager.getRecord(timerId);
            // Cascade 1 updates the next row, 2 the previous row, and 3 the previous row with the
            // next row's id; other values need no neighbour update.
            switch (record.cascadeStatus.value) {
                case 1:
                    Assert.assertTrue(position < (adapter.timerIds.size() - 1));
                    adapter.applyStatusChange(position + 1, 1, false, 0);
                    break;
                case 2:
                    Assert.assertTrue(position > 0);
                    adapter.applyStatusChange(position - 1, 2, false, 0);
                    break;
                case 3:
                    long prevId = adapter.timerIds.get(position - 1);
                    long nextId = adapter.timerIds.get(position + 1);
                    adapter.applyStatusChange(position - 1, adapter.timerManager.getRecord(prevId).cascadeStatus.value, true, nextId);
                    break;
            }

            // Re-read instead of reusing the earlier position, so any change the neighbour update
            // made to timerIds is taken into account.
            position = adapter.timerIds.indexOf(timerId);
            adapter.timerIds.remove(position);
            adapter.displayStates.remove(timerId);
            CountDownTimerManager timerManager = adapter.timerManager;
            SQLiteDatabase db = timerManager.dbHelper.getWritableDatabase();
            db.delete("CountDownTimerTable", "_id = " + Long.toString(timerId), null);
            db.close();
            timerManager.controllers.remove(Long.valueOf(timerId));
            adapter.notifyItemRemoved(position);
        }
        adapter.selectedIds.clear();
        // Reporting zero selected finishes the action mode and nulls the fragment's reference,
        // which the assertion below checks.
        adapter.stateListener.onItemStateChanged(adapter.selectedIds.size(), false, false);
        Assert.assertTrue(fragment.actionMode == null);
    }
}
