/*
 * Drives the contextual action bar for selected alarm rows in the list fragment. It inflates the
 * contextual menu and titles the bar from the fragment's selectedCount. On delete it shows a
 * Yes/No dialog whose buttons hand off to DeleteAlarmsClickListener or CancelDeleteClickListener.
 * When the mode ends, it redraws the rows that were selected, empties the adapter's selection and
 * clears the fragment's actionMode reference, so a later selection starts a fresh mode.
 */
package com.galberia.app.alarmtimer;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

final class AlarmActionModeCallback implements ActionMode.Callback {
    final AlarmTimerListFragment fragment;

    AlarmActionModeCallback(final AlarmTimerListFragment alarmTimerListFragment) {
        this.fragment = alarmTimerListFragment;
    }

    @Override
    public final boolean onCreateActionMode(final android.view.ActionMode mode, final Menu menu) {
        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_contextual_alarm_timer, menu);
        return true;
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode,
    // but may be called multiple times if the mode is invalidated.
    // This is called when user starts action mode or invalidates action mode
    @Override
    public final boolean onPrepareActionMode(final android.view.ActionMode mode, final Menu menu) {
        // Recomputed from the fragment on each invalidate, e.g. a selectedCount of 3 gives the
        // title "3 Selected".
        mode.setTitle(this.fragment.selectedCount + " Selected");
        return false; // Return false if nothing is done
    }

    @Override
    public final boolean onActionItemClicked(final android.view.ActionMode mode, final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.alarm_item_contextual_menu_item_delete:
                final Context context = this.fragment.getActivity();
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final Dialog dlg;
                {
                    final String title = "Delete selected timers?";
                    builder.setTitle(title);
                    builder.setPositiveButton("Yes", new DeleteAlarmsClickListener(fragment));
                    builder.setNegativeButton("No", new CancelDeleteClickListener(fragment));
                    dlg = builder.create();
                }
                // Outside taps do not dismiss the dialog, so the choice always goes through one of
                // the two button listeners.
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public final void onDestroyActionMode(final android.view.ActionMode mode) {
        final AlarmTimerAdapter adapter = this.fragment.adapter;
        // Each selected record id is mapped back to its current list position so that row can be
        // redrawn without its selected look. This must run before the clear below, which drops the
        // ids.
        for (int i = 0; i < adapter.selectedItems.size(); i++) {
            final long recordId = adapter.selectedItems.keyAt(i);
            final int j = adapter.recordIds.indexOf(recordId);
            adapter.notifyItemChanged(j);
        }
        adapter.selectedItems.clear();
        // Reset so the fragment's onItemSelected starts a new action mode next time instead of
        // invalidating a finished one.
        this.fragment.actionMode = null;
    }
}
