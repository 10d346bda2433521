/*
 * Click handler for a count-down timer row that acts on the timer's stored status: 0 starts it, 2
 * pauses it and 3 resumes it, while 1, 4 and any other value fail a JUnit assertion. Pausing saves
 * the pause time and status 3 to CountDownTimerTable, then stops the scheduler's alarm and tick
 * messages. Every path that returns normally redraws only the clicked row.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.GregorianCalendar;

import junit.framework.Assert;

final class StartStopClickListener implements View.OnClickListener {
	StartStopClickListener(CountDownTimerViewHolder viewHolder, CountDownTimerAdapter controller) {
		host = viewHolder;
		listAdapter = controller;
	}
	
	@Override
	public void onClick(View v) {
		final int idx = host.getPosition();
		final CountDownTimerAdapter adapter = host.adapter;
		final long id = adapter.timerIds.get(idx);
		
		final CountDownTimerRecord record = adapter.timerManager.getRecord(id);
		final int record_state = record.status.value;
		final int record_cascade_status = record.cascadeStatus.value;
		
		// One timestamp is taken before the switch and passed to startTimer for both the fresh
		// start and the resume.
		final long currentTimeMillis = (new GregorianCalendar()).getTimeInMillis();
		switch (record_state) {
		case 0:
			Assert.assertTrue("Invalid cascade mode",
					record_cascade_status == 0
					|| record_cascade_status == 1);
			adapter.timerManager.startTimer(id, 0, true, currentTimeMillis);
			break;	
		case 1:
			Assert.fail("Cannot start a DONE count-down timer");
			break;
		case 2: {
			// pause the running timer and store the pause time
			final CountDownTimerManager manager = adapter.timerManager;
			final ContentValues values = new ContentValues();
			final GregorianCalendar calendar = new GregorianCalendar();
			final CountDownAlarmScheduler scheduler = manager.controllers.get(id);
			final CountDownTimerRecord schedulerRecord = scheduler.record;
			// Both fields are changed on the scheduler's record and written as a two-column update
			// for this _id, and the database is closed right after.
			schedulerRecord.pauseTime.value = calendar.getTimeInMillis();
			schedulerRecord.status.value = 3;
			schedulerRecord.pauseTime.writeToValues(values);
			schedulerRecord.status.writeToValues(values);
			final SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
			db.update("CountDownTimerTable", values, "_id = " + Long.toString(id), null);
			db.close();
			scheduler.updateAlarm(1);
			// Removing queued messages with what 0 and zeroing tickCount stop the periodic ticks
			// while the timer is paused.
			scheduler.handler.removeMessages(0);
			scheduler.tickCount = 0;
			manager.listener.onTimerStopped(id);
			break;
		}
			
		case 3:
			adapter.timerManager.startTimer(id, 2, true, currentTimeMillis);
			break;
		
		case 4:
			Assert.fail();
			break;
		default:
			Assert.fail();
			break;
		}
		adapter.notifyItemChanged(idx);
	}
	
	final CountDownTimerViewHolder host;
	final CountDownTimerAdapter listAdapter;
}
