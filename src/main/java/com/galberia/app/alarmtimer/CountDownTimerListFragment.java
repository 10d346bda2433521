/*
 * Hosts the list of countdown timers, building the RecyclerView with its adapter, an
 * ItemTouchHelper and the add button. On creating the view it reconciles saved timers with the
 * current boot. Tapping a row opens the configuration activity to edit it, and the add button
 * opens it to insert. onActivityResult then writes the returned record to the database and
 * adapter. The adapter reports selection changes through onItemStateChanged, which starts,
 * refreshes or ends the action mode whose callback and dialog listeners read the fields kept here.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class CountDownTimerListFragment extends Fragment
		implements ItemClickListener, ItemStateListener {

	private android.support.design.widget.FloatingActionButton addButton;
	CountDownTimerAdapter adapter;
	ActionMode actionMode;
	private Context context;
	private ContextualMenuCallback actionModeCallback;
	boolean cascadeEnabled;
	boolean uncascadeEnabled;
	int selectedCount;

	public CountDownTimerListFragment() {
	}

	public static CountDownTimerListFragment newInstance() {
		return new CountDownTimerListFragment();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for building views and the adapter; it is the hosting activity at create time.
		context = getActivity();
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_countdowntimer, container, false);

        RecyclerView recyclerViewCountDown = ((RecyclerView)localView.findViewById(R.id.recyclerViewCountDownTimer));

        // use a linear layout manager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		recyclerViewCountDown.setDrawingCacheEnabled(true);
		recyclerViewCountDown.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		recyclerViewCountDown.setLayoutManager(mLayoutManager);

		// The fragment is passed as both listener arguments, receiving row clicks and selection
		// changes.
		adapter = new CountDownTimerAdapter(context, this, this);
		recyclerViewCountDown.setAdapter(adapter);
        android.support.v7.widget.DefaultItemAnimator itemAnimator = new android.support.v7.widget.DefaultItemAnimator();
        // With no change duration or change animations, notifyItemChanged redraws a row in place
        // without a cross-fade.
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerViewCountDown.setItemAnimator(itemAnimator);

        ItemTouchCallbackImpl callback = new ItemTouchCallbackImpl(getActivity());
        // The adapter handles the touch events the helper reports.
        callback.handler = adapter;
        new android.support.v7.widget.helper.ItemTouchHelper(callback).attachToRecyclerView(recyclerViewCountDown);
        addButton = (FloatingActionButton) localView.findViewById(R.id.fabCountDownTimerAdd);
        addButton.setOnClickListener(new AddTimerClickListener(this));
        actionModeCallback = new ContextualMenuCallback(this);
        // No action mode exists until the adapter reports a selection.
        actionMode = null;

        // Restore the saved timers; those that expired before boot are reset.
        CountDownTimerManager timerManager = adapter.timerManager;
        ArrayList<Long> timerIds = adapter.timerIds;
        // Wall-clock time of the last boot: now minus the time since boot. E.g. now 10000 and
        // elapsed 5000 give 5000, so a timer ending at 4000 expired before this boot.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        int needsSchedule = 0;
        for (int index = 0; index < timerIds.size(); index++) {
            long timerId = timerIds.get(index);
            CountDownAlarmScheduler controller = timerManager.controllers.get(timerId);
            CountDownTimerRecord record = controller.record;
            long endTime = record.endTime.value;
            // Status 0 timers are left as they are.
            if (record.status.value != 0) {
                if (endTime <= bootTime) {
                    timerManager.updateState(timerId, 0);
                } else {
                    // Cascade status 0 or 1 sets the flag; a timer in status 2 is rescheduled
                    // while the flag is set, and the flag is then cleared.
                    switch (record.cascadeStatus.value) {
                        case 0:
                            needsSchedule = 1;
                            break;
                        case 1:
                            needsSchedule = 1;
                            break;
                        default:
                            break;
                    }
                    if (needsSchedule != 0 && record.status.value == 2) {
                        controller.rescheduleTimer(false);
                        needsSchedule = 0;
                    }
                }
            }
        }
        return localView;
	}
	
	@Override
	public final void onItemClicked(int position) {
		Intent i = new Intent(getActivity(), ConfigureCountDownTimerActivity.class);
		// A position maps to a timer id through the adapter's ordered id list.
		Long timerId = adapter.timerIds.get(position);
		CountDownTimerRecord record = adapter.timerManager.getRecord(timerId.longValue());
		i.setAction(Intent.ACTION_EDIT);
		i.putExtra("CountDownTimerRecord", record);
		// The index comes back in the result so only that row is redrawn.
		i.putExtra("UpdateIdx", position);
		// Request code 1 selects the edit branch of onActivityResult.
		startActivityForResult(i, 1);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only RESULT_OK is handled; any other result code, such as a cancel, changes nothing.
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK: {
				CountDownTimerRecord record = data.getParcelableExtra("CountDownTimerRecord");
				int size = adapter.timerIds.size();
				// The new timer goes at the end; e.g. with 3 timers its sortingOrder is 3,
				// matching index 3 in timerIds.
				record.sortingOrder.value = (long) size;
				CountDownTimerManager timerManager = adapter.timerManager;
				SQLiteDatabase db = timerManager.dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				record.writeToValues(values);
				// The row id the database assigns becomes the record id and the key in the
				// controller map, the id list and the display states.
				long insertedId = db.insert("CountDownTimerTable", null, values);
				db.close();
				record.recordId.value = insertedId;
				CountDownAlarmScheduler controller = new CountDownAlarmScheduler(timerManager.context, record, timerManager);
				timerManager.controllers.put(record.recordId.value, controller);
				adapter.timerIds.add(Long.valueOf(insertedId));
				adapter.displayStates.put(insertedId, new TimerDisplayState(adapter, ""));
				// Inserting at the old size animates just the new last row.
				adapter.notifyItemInserted(size);
				break;
			}
			}
			break;
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// Defaults to 0 if the extra is missing.
				int updateIdx = data.getIntExtra("UpdateIdx", 0);
				CountDownTimerRecord record = data.getParcelableExtra("CountDownTimerRecord");
				// Passes the edited record to the manager, then redraws that row.
				adapter.timerManager.saveRecord(record);
				adapter.notifyItemChanged(updateIdx);
				break;
			}
			}
			break;
		}
	}

	@Override
	public final void onItemStateChanged(int selectedCount, boolean cascadeEnabled, boolean uncascadeEnabled) {
		this.selectedCount = selectedCount;
		this.cascadeEnabled = cascadeEnabled;
		this.uncascadeEnabled = uncascadeEnabled;
		
		// Any selection opens the action mode if needed and reruns onPrepareActionMode to refresh
		// the title and item visibility; an empty selection finishes it.
		if (selectedCount > 0) {
			if (actionMode == null)
				actionMode = getActivity().startActionMode(actionModeCallback);
			actionMode.invalidate();
		} else if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}
}
