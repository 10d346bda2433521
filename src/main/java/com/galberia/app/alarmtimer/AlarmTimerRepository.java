/*
 * Holds every stored alarm as an AlarmTimerController in memory, keyed by record id. The
 * constructor reads all rows from AlarmTimerTable once, ordered by sorting order and then id, and
 * wraps each record in a controller. The map keeps that order for later iteration. Other classes
 * update the map and the database themselves, so the two stay in step only as long as those
 * callers change both.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class AlarmTimerRepository {
    final AlarmTimerDatabaseHelper database;
    /**
     * A LinkedHashMap keeps load order, so getAllRecords lists records in sorting order, with
     * later insertions at the end.
     */
    final LinkedHashMap<Long, AlarmTimerController> records;
    final Context context;

    AlarmTimerRepository(final Context context) {
        this.context = context;
        this.database = new AlarmTimerDatabaseHelper(context);
        this.records = new LinkedHashMap<Long, AlarmTimerController>();

        final List<AlarmTimerRecord> recordData = loadRecords();
        for (AlarmTimerRecord it : recordData) {
            final AlarmTimerController controller = new AlarmTimerController(this.context, it);
            this.records.put(controller.getId(), controller);

        }
    }

    public final AlarmTimerRecord getRecord(long id) {
        AlarmTimerController controller = this.records.get(id);
        // An unknown id gives null rather than an exception.
        return controller != null ? controller.record : null;
    }

    public final ArrayList<AlarmTimerRecord> getAllRecords() {
        // A new list on each call, holding the same record objects the controllers use, so editing
        // an element edits the live record.
        ArrayList<AlarmTimerRecord> list = new ArrayList<AlarmTimerRecord>();
        for (AlarmTimerController controller : records.values()) {
            list.add(controller.record);
        }
        return list;
    }

    // Load all records from the database
    private ArrayList<AlarmTimerRecord> loadRecords() {
        final ArrayList<AlarmTimerRecord> records = new ArrayList<AlarmTimerRecord>();

        final SQLiteDatabase database = this.database.getWritableDatabase();

        // SortingOrder ascends by default in SQL, and ties fall back to the row id. For example,
        // two records with sorting order 2 come out in id order.
        String orderBy = "SortingOrder, _id ASC";
        Cursor cursor = database.query("AlarmTimerTable", null, null, null, null, null, orderBy);

        // moveToFirst returns false on an empty table, so no record is built and an empty list is
        // returned.
        for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
            final AlarmTimerRecord record = new AlarmTimerRecord(this.context);
            record.title.readFromCursor(cursor);
            record.enabled.readFromCursor(cursor);
            record.recordId.readFromCursor(cursor);
            record.sortingOrder.readFromCursor(cursor);
            record.createTime.readFromCursor(cursor);
            record.snoozeEnabled.readFromCursor(cursor);
            record.snoozePeriod.readFromCursor(cursor);
            record.maxSnoozeCount.readFromCursor(cursor);
            record.earlyWarningEnabled.readFromCursor(cursor);
            record.earlyWarningTime.readFromCursor(cursor);
            // The scheduler and the nested alert, memo, ringer and radio settings are filled from
            // the current cursor row in the same way as the plain fields.
            record.scheduler.readFromCursor(cursor);

            {
                final AlarmAlertSettings alarmAlertSettings = record.alertSettings;
                alarmAlertSettings.notificationAudioFilename.readFromCursor(cursor);
                alarmAlertSettings.notificationVolume.readFromCursor(cursor);
                alarmAlertSettings.notificationDuration.readFromCursor(cursor);
                alarmAlertSettings.notificationVibrationEnabled.readFromCursor(cursor);
            }
            {
                final SimpleStringConfig simpleStringConfig = record.memo;
                simpleStringConfig.flag.readFromCursor(cursor);
                simpleStringConfig.text.readFromCursor(cursor);
            }
            {
                final SimpleIntConfig simpleIntConfig = record.ringerModeControl;
                simpleIntConfig.flag.readFromCursor(cursor);
                simpleIntConfig.number.readFromCursor(cursor);
            }

            record.wifiControl.readFromCursor(cursor);
            record.bluetoothControl.readFromCursor(cursor);

            records.add(record);
        }

        // Both the cursor and the database are closed before returning, so callers receive only
        // records, never an open cursor.
        cursor.close();
        database.close();

        return records;
    }
}
