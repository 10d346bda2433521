/*
 * Turns taps on a count-down row into edit requests and selection changes on
 * CountDownTimerAdapter. It finds the row's timer id through the holder's current position and the
 * timer's scheduler through timerManager. Double taps change the adapter's selectedIds, redraw the
 * row and report the new count and two flags to stateListener. A refused tap only shows a toast.
 */
package com.galberia.app.alarmtimer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Gesture handler for one timer row. A single tap opens the timer for editing and a double tap
 * toggles its selection, but both act only while the timer's controller reports idle.
 */
final class CountDownTimerGestureListener extends GestureDetector.SimpleOnGestureListener {
	CountDownTimerGestureListener(CountDownTimerViewHolder viewHolder, CountDownTimerAdapter controller) {
		host = viewHolder;
		listAdapter = controller;
	}
	
	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e) {
		final CountDownTimerAdapter adapter = host.adapter;
		// The position is read on each tap rather than stored, so the id matches the row's current
		// place in timerIds.
		final int idx = host.getPosition();
		final long id = adapter.timerIds.get(idx);
		
		// isIdle is true only at status 0, so running, paused or waiting timers cannot be edited.
		final CountDownAlarmScheduler record = adapter.timerManager.getController(id);
		if (record.isIdle()) {
			// The listener receives the row position, not the timer id.
			adapter.listener.onItemClicked(idx);
		} else {
			Toast.makeText(adapter.context, "Cannot edit this timer now", Toast.LENGTH_SHORT).show();
		}
		
		// Returning true consumes the tap even when the edit is refused.
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// MUST return true to accept following gestures
		return true;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Only the final ACTION_UP of the second tap toggles the selection; the down and move
		// events of the same gesture pass through unchanged.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			final CountDownTimerAdapter adapter = host.adapter;
			final int idx = host.getPosition();
			// Narrowed to int because selectedIds is keyed by int; getController receives it
			// widened back.
			final int id = (int) (long) adapter.timerIds.get(idx);
			
			boolean ok = false;
            if (adapter.timerManager.getController(id).isIdle()) {
                ok = true;
                // OK, allow selection
                if (adapter.selectedIds.get(id, false)) {
                    adapter.selectedIds.delete(id);
                } else {
                    adapter.selectedIds.put(id, true);
                }

                // The state listener receives the new count and two flags. The first flag is true
                // only when two or more timers are selected and none has a nonzero cascade status.
                // The second is true only when exactly one is selected and it is cascaded.
                int count = adapter.selectedIds.size();
                // Example: two selected timers, both with cascadeStatus 0, give (2, true, false).
                // If either has a nonzero status, the call is (2, false, false).
                if (count == 0) {
                    // No item is selected now.
                    adapter.stateListener.onItemStateChanged(count, false, false);
                } else if (count == 1) {
                    // Single item is selected now.
                	final long selId = adapter.selectedIds.keyAt(0);
                    // At count 1, keyAt(0) is the only key.
                    final CountDownTimerRecord record = adapter.timerManager.getRecord(selId);
                    if (record.cascadeStatus.value == 0) {
                        adapter.stateListener.onItemStateChanged(count, false, false);
                    } else {
                        adapter.stateListener.onItemStateChanged(count, false, true);
                    }
                } else {
                    // Equal to count here. The loop stops at the first record with a nonzero
                    // cascade status.
                    final int keyCount = adapter.selectedIds.size();
                    boolean allIdle = true;
                    for (int i = 0; i < keyCount; i++) {
                    	final long selId = adapter.selectedIds.keyAt(i);
                        final CountDownTimerRecord record = adapter.timerManager.getRecord(selId);
                        if (record.cascadeStatus.value != 0) {
                            allIdle = false;
                            break;
                        }
                    }
                    if (allIdle) {
                        // None of the selected items is cascaded
                        adapter.stateListener.onItemStateChanged(count, true, false);
                    } else {
                        // Some selected item is cascaded
                        adapter.stateListener.onItemStateChanged(count, false, false);
                    }
                }
            } else {
                ok = false;
            }
            
            if (ok) {
            	// Only the toggled row is redrawn; other rows keep their look.
            	adapter.notifyItemChanged(idx);
            } else {
            	Toast.makeText(adapter.context, "Cannot toggle the selection", Toast.LENGTH_SHORT).show();
            }
		}
		// Every double-tap event is consumed, including the down and move events that change
		// nothing.
		return true;
	}
	
	/**
	 * Read on each tap for its current position and its adapter.
	 */
	final CountDownTimerViewHolder host;
	final CountDownTimerAdapter listAdapter;
}
