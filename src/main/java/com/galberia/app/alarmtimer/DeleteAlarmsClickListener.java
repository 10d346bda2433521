/*
 * "Yes" handler for the delete dialog. Each selected record is removed from the list, the database
 * and the repository, with its alarms cancelled if it is enabled. The emptied selection is then
 * reported so the action mode ends.
 */
package com.galberia.app.alarmtimer;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import junit.framework.Assert;

final class DeleteAlarmsClickListener implements DialogInterface.OnClickListener {
    final AlarmTimerListFragment fragment;

    DeleteAlarmsClickListener(final AlarmTimerListFragment alarmTimerListFragment) {
        this.fragment = alarmTimerListFragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final AlarmTimerAdapter adapter = this.fragment.adapter;
        for (int i = 0; i < adapter.selectedItems.size(); i++) {
            final long alarmRecordId = adapter.selectedItems.keyAt(i);
            final int listIndex = adapter.recordIds.indexOf(alarmRecordId);
            // The row index is taken just before removal and used for notifyItemRemoved, so each
            // notification matches the position the row had at that moment.
            adapter.recordIds.remove(listIndex);

            final AlarmTimerRepository repository = adapter.repository;
            final SQLiteDatabase database = repository.database.getWritableDatabase();
            database.delete("AlarmTimerTable", "_id = " + Long.toString(alarmRecordId), null);
            database.close();
            final AlarmTimerController controller = repository.records.get(alarmRecordId);
            if (controller.isEnabled()) {
                controller.cancelAll();
            }
            repository.records.remove(alarmRecordId);

            adapter.notifyItemRemoved(listIndex);
        }
        adapter.selectedItems.clear();
        // Reporting a count of zero lets the listener end the action mode; the assertion then
        // requires the fragment's actionMode to be null.
        adapter.selectionListener.onItemSelected(adapter.selectedItems.size());

        Assert.assertTrue(this.fragment.actionMode == null);
    }
}
