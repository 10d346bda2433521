/*
 * Keeps one CountDownAlarmScheduler per stored count-down timer, keyed by the row's _id. The map
 * is filled from CountDownTimerTable when the manager is built. Callers change a timer through
 * startTimer, updateState or saveRecord. Each of these edits the in-memory record held by the
 * scheduler and writes the changed columns back to the row with the same _id. Schedulers report
 * back through the CountDownListener callbacks. onFinish then runs the next repetition, starts a
 * cascaded timer or settles a final status, and the outer CountDownTimerListener hears of starts,
 * ticks and finished runs. Each method here that uses the database opens a writable database and
 * closes it before it returns.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import junit.framework.Assert;

public final class CountDownTimerManager implements CountDownListener {

    /**
     * Schedulers keyed by record _id. Insertion order follows the load query's sort, so iterating
     * the map keeps the list order.
     */
    LinkedHashMap<Long, CountDownAlarmScheduler> controllers;
    AlarmTimerDatabaseHelper dbHelper;
    Context context;
    /**
     * onStart and onFinish check this for null before calling it.
     */
    CountDownTimerListener listener;

    public CountDownTimerManager(Context context, CountDownTimerListener listener){
        this.context = context;
        dbHelper = new AlarmTimerDatabaseHelper(context);
        controllers = new LinkedHashMap<Long, CountDownAlarmScheduler>();
        ArrayList<CountDownTimerRecord> recordList = loadRecords();
        this.listener = listener;
        for(int i=0; i<recordList.size(); i++){
            CountDownTimerRecord record = recordList.get(i);
            // Each scheduler gets this manager as its CountDownListener, so its events come back
            // to onTick, onStart and onFinish.
            CountDownAlarmScheduler controller = new CountDownAlarmScheduler(context,record,this);
            controllers.put(record.recordId.value, controller);
        }
    }

    private ArrayList<CountDownTimerRecord> loadRecords(){
        ArrayList<CountDownTimerRecord> recordList = new ArrayList<CountDownTimerRecord>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Null columns select every column. Ordering by SortingOrder and then _id fixes the order
        // of the map built in the constructor.
        Cursor cursor = db.query("CountDownTimerTable", null, null, null, null, null,
                "SortingOrder, _id ASC");
        // moveToFirst returns false on an empty table, so zero rows give an empty list and an
        // empty map.
        boolean more = cursor.moveToFirst();
        while(more){
            CountDownTimerRecord record = new CountDownTimerRecord(context);
            record.readFromCursor(cursor);
            recordList.add(record);
            more = cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return recordList;
    }

    /**
     * Returns null for an unknown key instead of throwing.
     */
    public final CountDownTimerRecord getRecord(long primaryKey){
        CountDownAlarmScheduler controller = controllers.get(primaryKey);
        return controller != null
                ? controller.record
                : null;
    }

    /**
     * The key must already be in controllers, because the record is read without a null check.
     * Status 0 also clears the repeat counter and the start, pause and end times; any other status
     * keeps them. All five columns are written whatever the status.
     */
    public final void updateState(long primaryKey, int status) {
        ContentValues recordToUpdate = new ContentValues();
        CountDownAlarmScheduler controller = controllers.get(primaryKey);
        CountDownTimerRecord record = controller.record;
        record.status.value = status;
        if(status == 0) {
            record.repeatCounter.value = 0;
            record.startTime.value = 0L;
            record.pauseTime.value = 0L;
            record.endTime.value = 0L;
        }
        record.repeatCounter.writeToValues(recordToUpdate);
        record.status.writeToValues(recordToUpdate);
        record.startTime.writeToValues(recordToUpdate);
        record.pauseTime.writeToValues(recordToUpdate);
        record.endTime.writeToValues(recordToUpdate);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // The where clause is the long key concatenated into text, e.g. "_id = 42", with no
        // whereArgs.
        sqLiteDatabase.update("CountDownTimerTable",
                recordToUpdate,
                "_id = " + Long.toString(primaryKey),
                null);
        sqLiteDatabase.close();
    }

    /** Starts timer.
     *
     *  @param primaryKey the primary key of the timer to be started.
     *  @param start start type: 0 starts over and resets the repeat counter,
     *  1 starts the next repetition, 2 continues with the time left at pause.
     *  */
    public final void startTimer(long primaryKey, int start, boolean needScheduling, long currentTimeInMillis) {
        CountDownAlarmScheduler controller = controllers.get(primaryKey);
        // An unknown key fails here, before any record field or row is changed.
        Assert.assertTrue("Invalid count down timer primary key: " + primaryKey,controller != null);
        CountDownTimerRecord record = controller.record;

        switch(start){
            case 0: // Reset end time, status and repeat counter
                record.startTime.value = currentTimeInMillis;
                // Example: current time 1000 with a 60000 ms duration gives start 1000 and end
                // 61000.
                record.endTime.value = currentTimeInMillis + record.getDurationMillis();
                record.status.value = 2;
                record.repeatCounter.value = 0;
                break;
            case 1: // Reset end time and status
                record.startTime.value = currentTimeInMillis;
                record.endTime.value = currentTimeInMillis + record.getDurationMillis();
                record.status.value = 2;
                // A next-repetition start must come with needScheduling false; onFinish passes
                // false here.
                Assert.assertTrue("Incorrect scheduleAlarmEvent setting"
                        , needScheduling == false);
                break;
            case 2: { // Keep the time that was left at pause
                record.status.value = 2;
                // Remaining time is end minus pause. For example, end 61000 paused at 31000 leaves
                // 30000, so a restart at 50000 ends at 80000. The repeat counter is left as it
                // was.
                long duration = record.endTime.value - record.pauseTime.value;
                record.startTime.value = currentTimeInMillis;
                record.endTime.value = currentTimeInMillis + duration;
                break;
            }
            default:
                // Assert.fail throws, so an unknown start type never reaches the database.
                Assert.fail("Unknown starting type");
                break;
        }
        /* Update database */
        ContentValues values = new ContentValues();
        // Only start time, status, repeat counter and end time are written; pause time stays as
        // stored.
        record.startTime.writeToValues(values);
        record.status.writeToValues(values);
        record.repeatCounter.writeToValues(values);
        record.endTime.writeToValues(values);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selection = "_id = " + Long.toString(primaryKey);
        db.update("CountDownTimerTable", values, selection, null);

        /* Start the other timers of the cascade group along with the leader */
        if(start == 0
                && record.cascadeStatus.value == 1){
            // Only a fresh start (type 0) of a record with cascadeStatus 1 reaches this loop.
            // Every record in the same cascadeGroupId whose cascadeStatus is not 1 gets status 5
            // and the leader's start time. The leader itself has cascadeStatus 1, so the loop
            // skips it.
            long cascadeGroupId = record.cascadeGroupId.value;
            for(CountDownAlarmScheduler iteratedController
                    : controllers.values()){
                CountDownTimerRecord iteratedRecord  = iteratedController.record;
                if(iteratedRecord.cascadeGroupId.value == cascadeGroupId
                        && iteratedRecord.cascadeStatus.value != 1){
                    // The ContentValues object is reused. Clearing it keeps the leader's end time
                    // and repeat counter from being written onto each member row.
                    values.clear();
                    iteratedRecord.status.value = 5;
                    iteratedRecord.startTime.value = currentTimeInMillis;
                    iteratedRecord.status.writeToValues(values);
                    iteratedRecord.startTime.writeToValues(values);
                    selection = "_id = " + Long.toString(iteratedController.record.recordId.value);
                    db.update("CountDownTimerTable", values, selection, null);
                }
            }
        }

        db.close();
        // Rescheduling runs after the rows are written and the database is closed, with the record
        // already holding the new times.
        controller.rescheduleTimer(needScheduling);
    }

    /**
     * Writes every field of the record to its existing row; an update alone inserts nothing if the
     * row is absent. A new scheduler replaces any earlier one for the same _id, and LinkedHashMap
     * keeps the key at its original position.
     */
    public final void saveRecord(CountDownTimerRecord record) {
        // Save record in database
        ContentValues values = new ContentValues();
        record.writeToValues(values);

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String selection = "_id = " + Long.toString(record.recordId.value);
        sqLiteDatabase.update("CountDownTimerTable", values, selection, null);
        sqLiteDatabase.close();

        CountDownAlarmScheduler controller = new CountDownAlarmScheduler(context,record,this);
        controllers.put(record.recordId.value, controller);
    }

    public final CountDownAlarmScheduler getController(long primaryKey) {
        return controllers.get(primaryKey);
    }

    @Override
    public final void onTick(long primaryKey) {
        // A tick from the scheduler is reported to the listener as onTimerStopped.
        listener.onTimerStopped(primaryKey);
    }

    @Override
    public final void onFinish(long primaryKey) {
        // The counter is raised before the repeat check, so it counts completed runs.
        boolean newScheduleNeeded = false;
        int status;
        CountDownAlarmScheduler controller = controllers.get(primaryKey);
        CountDownTimerRecord record = controller.record;
        record.repeatCounter.value = record.repeatCounter.value + 1;

        // Check whether another repetition is due
        if(record.repeatEnabled.value){
            // With repeats on, repeatNumber must lie in 1 to 99 and the counter must not exceed
            // it. For example, repeatNumber 3 schedules new runs after the first and second
            // finishes and stops after the third.
            int repeatCounter = record.repeatCounter.value;
            int repeatNumber = record.repeatNumber.value;
            Assert.assertTrue("Repeat number < 0", repeatNumber > 0);
            Assert.assertTrue("Repeat number > 99", repeatNumber <= 99);
            Assert.assertTrue("RepeatCounter >= RepeatNumber", repeatCounter <= repeatNumber);
            if(repeatCounter == repeatNumber){
                newScheduleNeeded = false;
            } else if(repeatCounter < repeatNumber){
                newScheduleNeeded = true;
            } else {
                Assert.fail();
            }
        }

        if(newScheduleNeeded){
            // The next run starts at the previous end time, not at the time of delivery, so runs
            // follow each other back to back. Start type 1 keeps the counter.
            startTimer(primaryKey, 1, false, record.endTime.value);
        }
        else {
            // cascadeStatus 0 or 2 ends with status 4. With 1 or 3, the timer named by
            // cascadedPrimaryKey gets a fresh start at this timer's end time, and this one ends
            // with status 1.
            switch(record.cascadeStatus.value){
                case 0:
                case 2:
                    status = 4;
                    break;
                case 1:
                case 3:
                    long cascadedPrimaryKey = record.cascadedPrimaryKey.value;
                    Assert.assertTrue("Invalid Cascaded Primary Key",cascadedPrimaryKey != 0L);
                    startTimer(cascadedPrimaryKey,
                            0,
                            false,
                            record.endTime.value);
                    status = 1;
                    break;
                default:
                    status = 0;
                    Assert.fail();
                    break;
            }
            // A non-zero status keeps the stored times and counter, so the finished run's values
            // stay in the row.
            updateState(primaryKey, status);
        }

        if(listener != null){
            // Sent after every finish, whether a repetition, a cascade or a final status followed.
            listener.onTimerRepeated(primaryKey);
        }
    }

    @Override
    public final void onStart(long primaryKey) {
        if(listener != null){
            listener.onTimerStarted(primaryKey);
        }
    }
}
