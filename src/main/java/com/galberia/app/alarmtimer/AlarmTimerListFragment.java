/*
 * Shows the alarm list in a RecyclerView and runs the add, edit and multi-select flows around it.
 * Selection changes reported by the adapter start, refresh or end a contextual action mode. The
 * position callback opens the configuration activity for editing, and the add button opens it for
 * inserting. onActivityResult then applies the returned record: it writes it to the database, adds
 * or replaces the in-memory controller in the adapter's repository, schedules it when enabled, and
 * notifies the adapter of the new or changed row.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AlarmTimerListFragment extends Fragment
        implements ItemSelectionListener, ItemPositionListener {
    /**
     * Created in onCreateView; the action mode callback and the dialog listeners reach the
     * repository and the selection through it.
     */
    AlarmTimerAdapter adapter;
    /**
     * Non-null only while the contextual bar is showing; cleared here and by the callback's
     * onDestroyActionMode.
     */
    ActionMode actionMode;
    private AlarmActionModeCallback actionModeCallback;
    /**
     * Read by the action mode callback to build its title.
     */
    int selectedCount;
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView uses it.
     */
    private Context context;

    public static AlarmTimerListFragment newInstance() {
        return new AlarmTimerListFragment();
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_alarmtimer, container, false);

        final RecyclerView recyclerView = (RecyclerView)layout.findViewById(R.id.recyclerViewAlarmTimer);
        //noinspection ConstantConditions
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new AlarmTimerAdapter(this.context, this, this);
        recyclerView.setAdapter(this.adapter);

        // Row touch gestures are routed to the adapter through the callback's handler field.
        final ItemTouchHelper.Callback touchCallback = new ItemTouchCallbackImpl(this.getActivity());
        ((ItemTouchCallbackImpl)touchCallback).handler = this.adapter;
        final ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        final FloatingActionButton fab = (FloatingActionButton)layout.findViewById(R.id.fabAlarmAdd);
        fab.setOnClickListener(new AddAlarmClickListener(this));

        this.actionModeCallback = new AlarmActionModeCallback(this);
        this.actionMode = null;
        return layout;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onItemSelected(int selectionCount) {
        // Stored first, so onPrepareActionMode, which runs when the mode starts or is invalidated,
        // reads the new count.
        this.selectedCount = selectionCount;
        if(selectionCount > 0) {
            if (this.actionMode == null) {
                final Activity activity = this.getActivity();
                // The mode is started only once, so the whole selection shares one contextual bar
                // and later changes just invalidate it.
                this.actionMode = activity.startActionMode(this.actionModeCallback);
            }
            // Forces onPrepareActionMode to run again and retitle the bar, e.g. from "1 Selected"
            // to "2 Selected".
            this.actionMode.invalidate();
        }
        else if(this.actionMode != null) { // selectionCount == 0
            this.actionMode.finish();
            this.actionMode = null;
        }
    }

    @Override
    public final void onItemPositionChanged(final int idx) {
        final long recordId = this.adapter.recordIds.get(idx);
        // Taken from the in-memory repository, so the editor starts from the record as currently
        // held. The index travels with it so the result can redraw the same row.
        final AlarmTimerRecord record = this.adapter.repository.getRecord(recordId);

        final Intent intent = new Intent(this.getActivity(), ConfigureAlarmTimerActivity.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("UpdateIdx", idx);
        intent.putExtra("AlarmTimerRecord", record);

        startActivityForResult(intent, 1);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 0 comes from the add button and 1 from editing. Other result codes, such as
        // a cancelled editor, change nothing.
        if(requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // Add record
                    final AlarmTimerRecord alarmRecord = data.getParcelableExtra("AlarmTimerRecord");
                    // Allocate a new sorting order value
                    long sortingOrder = 0;

                    // New records sort after all others: the value is one more than the largest
                    // existing sorting order. For example, existing 1, 4 and 2 give 5, and an
                    // empty list gives 1.
                    for (int i = 0; i < adapter.recordIds.size(); i++) {
                        final AlarmTimerRepository repository = adapter.repository;
                        final long id = adapter.recordIds.get(i);
                        final AlarmTimerController existingRecord = repository.records.get(id);
                        final long iSorting = existingRecord.record.sortingOrder.value;
                        if (iSorting > sortingOrder) {
                            sortingOrder = iSorting;
                        }
                    }
                    sortingOrder++;
                    alarmRecord.sortingOrder.value = sortingOrder;

                    // Insert into database
                    final AlarmTimerRepository repository = adapter.repository;
                    final long recordId;
                    {
                        final SQLiteDatabase database = repository.database.getWritableDatabase();
                        final ContentValues values = new ContentValues();
                        alarmRecord.saveToValues(values);
                        // insert returns the new row id, which becomes the record id. It must be
                        // set before the controller is created, because getId and the map key read
                        // it.
                        recordId = database.insert("AlarmTimerTable", null, values);
                        database.close();
                        alarmRecord.recordId.value = recordId;
                    }

                    // Create a controller for the new record
                    final AlarmTimerController controller = new AlarmTimerController(repository.context, alarmRecord);
                    repository.records.put(controller.getId(), controller);

                    if (alarmRecord.enabled.value) {
                        // Only enabled records get alarms registered; disabled ones are stored and
                        // listed only.
                        controller.schedule();
                    }

                    // List view
                    final int position = adapter.recordIds.size();
                    // Appended at the old size, so the inserted-position notification points at
                    // the new last row.
                    adapter.recordIds.add(recordId);
                    adapter.notifyItemInserted(position);
                    break;
                }
            }
        }
        else if(requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // The index passed when the editor was opened; 0 if the extra is missing.
                    final int position = data.getIntExtra("UpdateIdx", 0);
                    final AlarmTimerRecord alarmRecord = data.getParcelableExtra("AlarmTimerRecord");

                    // Update database
                    {
                        final AlarmTimerRepository repository = adapter.repository;
                        final ContentValues values = new ContentValues();
                        alarmRecord.saveToValues(values);
                        final SQLiteDatabase database = repository.database.getWritableDatabase();
                        database.update("AlarmTimerTable", values, "_id = " + Long.toString(alarmRecord.recordId.value), null);
                        database.close();
                        // The old controller still holds the previous settings, so its alarms are
                        // cancelled under both request codes. The new controller then replaces it
                        // under the same id key, which keeps its place in the map's order.
                        final AlarmTimerController controller = repository.records.get(alarmRecord.recordId.value);

                        // Cancel the previous scheduled alarm if it was enabled, otherwise do nothing
                        if (controller.isEnabled()) {
                            controller.cancelAll();
                        }

                        // Create updated timer
                        final AlarmTimerController updatedController = new AlarmTimerController(repository.context, alarmRecord);
                        repository.records.put(updatedController.getId(), updatedController);

                        // Reschedule the enabled record with updated setting; otherwise do nothing
                        if (alarmRecord.enabled.value) {
                            // Registers alarms from the edited settings; if the edit disabled the
                            // record, nothing is scheduled after the cancel above.
                            updatedController.schedule();
                        }

                        // Update list view
                        adapter.notifyItemChanged(position);
                    }
                    break;
                }
            }
        }
    }
}
