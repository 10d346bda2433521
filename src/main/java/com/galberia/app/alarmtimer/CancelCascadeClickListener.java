/*
 * Click handler that resets count-down timers to state 0. A timer with cascade status 0 is reset
 * alone and only its row is redrawn. A cascaded timer resets every listed timer sharing its
 * cascade group id, then redraws the whole list and broadcasts the group id.
 */
package com.galberia.app.alarmtimer;

import android.content.Intent;
import android.view.View;

final class CancelCascadeClickListener implements View.OnClickListener {
	CancelCascadeClickListener(CountDownTimerViewHolder viewHolder,
			CountDownTimerAdapter controller) {
		host = viewHolder;
		listAdapter = controller;
	}
	
	@Override
	public void onClick(final View v) {
		// The holder's current adapter position selects the timer id, so the list rows and
		// timerIds must stay in step.
		final int idx = host.getPosition();
		final CountDownTimerAdapter adapter = host.adapter;
		final long id = adapter.timerIds.get(idx);
		final CountDownTimerRecord record = adapter.timerManager.getRecord(id);
        if (record.cascadeStatus.value == 0) {
        	adapter.timerManager.updateState(id, 0);
        	adapter.notifyItemChanged(idx);
        } else {
        	final long groupId = record.cascadeGroupId.value;
        	// Only timers present in adapter.timerIds are scanned, so group members missing from
        	// the list keep their state.
        	for (int i = 0; i < adapter.timerIds.size(); i++) {
        		final long groupRecordId = adapter.timerIds.get(i);
        		final CountDownTimerRecord groupRecord = adapter.timerManager.getRecord(groupRecordId);
        		if (groupRecord.cascadeStatus.value != 0) {
            		if (groupRecord.cascadeGroupId.value == groupId) {
                    	adapter.timerManager.updateState(groupRecordId, 0);
            		}
        		}
        	}
        	// After the group resets, its rows are redrawn and the group id is broadcast to
        	// AlarmTimerReceiver.
        	adapter.notifyDataSetChanged();
        	
        	// notify the receiver that the cascade group was cancelled
			final Intent intent = new Intent(adapter.context,
					AlarmTimerReceiver.class);
			intent.setAction("com.example.dev.alarmtimer.COUNTDOWN_CANCELLED");
			// The group id is put as a long, so the receiver reads it with getLongExtra.
			intent.putExtra("CascadedGroupId", groupId);
			adapter.context.sendBroadcast(intent);
        }
	}
	
	final CountDownTimerViewHolder host;
	final CountDownTimerAdapter listAdapter;
}
