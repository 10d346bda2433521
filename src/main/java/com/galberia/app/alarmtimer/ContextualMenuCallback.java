/*
 * Drives the action mode shown while timers in the list are selected, reading the selection from
 * the fragment's adapter. Cascading regroups the selected timers into one contiguous block and
 * saves each timer's new sortingOrder. Uncascading hands off to the adapter, and deleting asks for
 * confirmation through a dialog whose listeners do the work. Item visibility and the title come
 * from fields the fragment sets in onItemStateChanged. Ending the mode refreshes the selected rows
 * and clears the selection.
 */
package com.galberia.app.alarmtimer;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;

import junit.framework.Assert;

final class ContextualMenuCallback implements ActionMode.Callback {
    final CountDownTimerListFragment fragment;

    ContextualMenuCallback(CountDownTimerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        CountDownTimerAdapter adapter;
        switch (item.getItemId()) {
            case R.id.count_down_contextual_menu_item_cascade: {
                adapter = fragment.adapter;
                // Cascade is only valid for two or more selected timers.
                Assert.assertTrue("The number of selected Items must be great than 1", adapter.selectedIds.size() > 1);
                int list_size = adapter.timerIds.size();
                ArrayList<Long> selectedIds = new ArrayList<Long>();
                ArrayList<Long> unselectedIds = new ArrayList<Long>();
                // Starts past the end so the first selected index found replaces it.
                int selectedPos = list_size;
                for (int i = 0; i < list_size; i++) {
                    long timerId = adapter.timerIds.get(i);
                    // Splits ids into selected and unselected lists, each keeping its list order.
                    if (adapter.selectedIds.get((int) timerId, false)) {
                        selectedIds.add(timerId);
                        if (selectedPos > i)
                            selectedPos = i;
                    } else {
                        unselectedIds.add(timerId);
                    }
                }

                // Move the selected timers together, starting at the first selected position.
                adapter.timerIds.clear();
                adapter.timerIds.addAll(unselectedIds);
                // E.g. ids [A,B,C,D,E] with B and D selected: unselected is [A,C,E], selectedPos
                // is 1, and the result is [A,B,D,C,E]. selectedPos never exceeds the unselected
                // list's size, since every index before the first selected one is unselected.
                adapter.timerIds.addAll(selectedPos, selectedIds);
                // Rewrites every timer's sortingOrder to its new index, opening and closing the
                // database once per row.
                for (int i = 0; i < adapter.timerIds.size(); i++) {
                    CountDownTimerManager timerManager = adapter.timerManager;
                    long timerId = adapter.timerIds.get(i);
                    ContentValues values = new ContentValues();
                    CountDownTimerRecord record = timerManager.controllers.get(timerId).record;
                    record.sortingOrder.value = (long) i;
                    record.sortingOrder.writeToValues(values);
                    SQLiteDatabase db = timerManager.dbHelper.getWritableDatabase();
                    // Only what sortingOrder wrote into values is updated on this row.
                    db.update("CountDownTimerTable", values, "_id = " + Long.toString(timerId), null);
                    db.close();
                }
                // Lets the adapter update its cascade state for the new order, then redraws every
                // row.
                adapter.updateCascadeSelection();
                adapter.notifyDataSetChanged();
                // Finishing the mode runs onDestroyActionMode, which clears the selection.
                mode.finish();
                return true;
            }
            case R.id.count_down_contextual_menu_item_uncascade: {
                adapter = fragment.adapter;
                adapter.resetCascadeSelection();
                mode.finish();
                return true;
            }
            case R.id.count_down_contextual_menu_item_delete: {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
                builder.setTitle("Delete selected timers?");
                builder.setPositiveButton("Yes", new DeleteConfirmListener(fragment));
                builder.setNegativeButton("No", new DeleteCancelListener(fragment));
                Dialog dialog = builder.create();
                // Deletion waits for the dialog, and the action mode stays open meanwhile;
                // touching outside won't dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return true;
            }
            default: return false;
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_contextual_count_down_timer, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        CountDownTimerAdapter adapter = fragment.adapter;
        // Queues a rebind of each selected row; the clear below makes them bind as unselected.
        for (int i = 0; i < adapter.selectedIds.size(); i++) {
            long timerId = adapter.selectedIds.keyAt(i);
            int position = adapter.timerIds.indexOf(timerId);
            adapter.notifyItemChanged(position);
        }
        adapter.selectedIds.clear();
        // Lets onItemStateChanged start a fresh mode on the next selection.
        fragment.actionMode = null;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem cascadeItem = menu.findItem(R.id.count_down_contextual_menu_item_cascade);
        MenuItem uncascadeItem = menu.findItem(R.id.count_down_contextual_menu_item_uncascade);
        // Visibility follows the flags last passed to onItemStateChanged, which also invalidates
        // the mode so this method runs again.
        cascadeItem.setVisible(fragment.cascadeEnabled);
        uncascadeItem.setVisible(fragment.uncascadeEnabled);
        mode.setTitle(fragment.selectedCount + " Selected");
        return false;
    }
}
