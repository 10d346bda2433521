/*
 * Backs the alarm list with a repository it creates itself and an id list copied from that
 * repository's key order. Binding reads each row's record by id. A switch change goes through
 * setAlarmEnabled, which schedules or cancels through the record's controller and writes only the
 * Enabled column to AlarmTimerTable. A drag reorders only the in-memory id list. onItemClear then
 * writes every row's SortingOrder, so the stored order follows the last drag.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Rows of the alarm list, in the repository's order. Selection keys are record ids narrowed to
 * int.
 */
final class AlarmTimerAdapter extends RecyclerView.Adapter<AlarmTimerViewHolder> implements ItemTouchHandler {
    final Context context;
    final AlarmTimerRepository repository;
    /**
     * Row order: position i shows the record whose id is recordIds.get(i). After construction only
     * onItemMove changes it.
     */
    final ArrayList<Long> recordIds;
    /**
     * Keyed by the narrowed record id. onBindViewHolder reads it to decide whether a row is drawn
     * as selected.
     */
    final SparseBooleanArray selectedItems;
    final ItemSelectionListener selectionListener;
    final ItemPositionListener positionListener;

    AlarmTimerAdapter(final Context context,
                      final ItemSelectionListener selectionListener,
                      final ItemPositionListener positionListener) {
        this.context = context;
        this.repository = new AlarmTimerRepository(context);
        // The copy is made once, so records the repository gains later are not listed until a new
        // adapter is built.
        this.recordIds = new ArrayList<Long>(repository.records.keySet());
        this.selectedItems = new SparseBooleanArray();
        this.selectionListener = selectionListener;
        this.positionListener = positionListener;
    }

    /**
     * Switching on schedules the alarm, switching off cancels it; the Enabled column follows. When
     * no next time exists, schedule() leaves the record off, and the row shows that.
     */
    final void setAlarmEnabled(final int position, final boolean enabled) {
        final long recordId = recordIds.get(position);
        final AlarmTimerController controller = repository.records.get(recordId);
        // Without this early return, every bind that sets the switch would reschedule the alarm
        // and rewrite the row.
        if (controller.isEnabled() == enabled) {
            return;
        }
        controller.record.enabled.value = enabled;
        if (enabled) {
            controller.schedule();
        } else {
            controller.cancelAll();
        }
        // The value written is read after schedule() or cancelAll() has run, so any change they
        // make to enabled is what gets stored.
        final ContentValues values = new ContentValues();
        controller.record.enabled.writeToValues(values);
        updateRecord(recordId, values);
        // Rebinds the row so the switch and colours show the stored record.
        notifyItemChanged(position);
    }

    /**
     * Opens a writable database for each call and closes it afterwards. Only the row whose _id
     * matches is updated, and only with the columns in values.
     */
    private void updateRecord(final long recordId, final ContentValues values) {
        final SQLiteDatabase database = repository.database.getWritableDatabase();
        database.update("AlarmTimerTable", values, "_id = ?", new String[] { Long.toString(recordId) });
        database.close();
    }

    @Override
    public final AlarmTimerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alarmtimer_item, parent, false);
        return new AlarmTimerViewHolder(this, itemView);
    }

    @Override
    public final void onBindViewHolder(final AlarmTimerViewHolder holder, final int position) {
        final long recordId = recordIds.get(position);
        final AlarmTimerRecord record = repository.getRecord(recordId);
        holder.titleText.setText(record.title.value);
        // Two-digit fields: hour 7 and minute 5 show as 07:05.
        holder.timeText.setText(String.format("%02d:%02d", record.scheduler.hourOfDay.value, record.scheduler.minute.value));

        // A selected row is marked as a selected count-down row is: red title, selected card colour.
        if (selectedItems.get((int) recordId, false)) {
            holder.titleText.setTextColor(Color.RED);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardViewBackgroundSelected));
        } else {
            holder.titleText.setTextColor(Color.GRAY);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardViewBackgroundUnselected));
        }
        holder.enabledSwitch.setChecked(record.enabled.value);
    }

    @Override
    public final int getItemCount() {
        return recordIds.size();
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // A long press on a row starts a drag, so no separate handle is needed.
        return true;
    }

    @Override
    public final boolean onItemMove(final ViewHolder viewHolder, final ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Remove, then insert at the target: moving from 0 to 2 in [a, b, c] gives [b, c, a]. Only
        // memory changes here.
        recordIds.add(toPosition, recordIds.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public final void onItemSelectedChanged(final ViewHolder viewHolder, final int actionState) {
    }

    /**
     * Runs when a drag ends: each record's list position is stored as its SortingOrder, the order
     * the repository loads them in.
     */
    @Override
    public final void onItemClear(final ViewHolder viewHolder) {
        // One update per row, each opening and closing the database, so a list of n alarms costs n
        // writes after every drag, changed or not.
        for (int i = 0; i < recordIds.size(); i++) {
            final AlarmTimerRecord record = repository.getRecord(recordIds.get(i));
            record.sortingOrder.value = (long) i;
            final ContentValues values = new ContentValues();
            record.sortingOrder.writeToValues(values);
            updateRecord(record.recordId.value, values);
        }
    }
}
