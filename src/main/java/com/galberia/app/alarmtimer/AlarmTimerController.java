/*
 * Schedules and cancels the system alarms for one alarm record through AlarmManager. scheduleAlarm
 * works on a parcel copy of the record and asks the record's scheduler for the next trigger time,
 * or uses the snooze period when snoozed. It registers a main alarm plus an optional earlier
 * warning, both as broadcasts to AlarmTimerReceiver carrying the copy. When no next time exists,
 * it marks the record disabled in memory and in the database. cancelAlarm rebuilds the same
 * PendingIntents so AlarmManager can match and remove them, and it clears the record's
 * notification.
 */
package com.galberia.app.alarmtimer;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

import java.util.Calendar;

import junit.framework.Assert;

final class AlarmTimerController {
    final AlarmTimerRecord record;

    private final Context context;
    private final AlarmManager alarmManager;

    /**
     * Rebuilt by createPendingIntents before each schedule or cancel; only the latest pair is
     * kept.
     */
    private PendingIntent alarmIntent;
    private PendingIntent earlyWarningIntent;

    public AlarmTimerController(final Context context, final AlarmTimerRecord record) {
        this.context = context;
        this.record = record;
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    public final boolean isEnabled() {
        return this.record.enabled.value;
    }

    public final long getId() {
        return this.record.recordId.value;
    }

    /**
     * A preState of 0 keys both intents by the record id, and any other value by the create time
     * cast to int. Normal and snoozed alarms of one record therefore get separate request codes.
     */
    private void createPendingIntents(final int preState, final AlarmTimerRecord record) {
        int pendingIntentId;
        if(preState == 0) {
            pendingIntentId = (int)record.recordId.value.longValue();
        }
        else {
            pendingIntentId = (int)record.createTime.value.longValue();
        }

        final Intent intent = new Intent(this.context, AlarmTimerReceiver.class);
        intent.setAction("com.example.dev.alarmtimer.ALARM_TIMEOUT");
        final Bundle bundle = new Bundle();
        bundle.putParcelable("AlarmTimerRecord", record);
        intent.putExtra("AlarmTimerRecordBundle", bundle);
        // FLAG_UPDATE_CURRENT puts this bundle into an existing matching PendingIntent, so the
        // receiver gets the record as last scheduled.
        this.alarmIntent = PendingIntent.getBroadcast(this.context,
                                                      pendingIntentId,
                                                      intent,
                                                      PendingIntent.FLAG_UPDATE_CURRENT);

        // Same request code as the main alarm but a different action, so Intent matching treats
        // the two as separate PendingIntents and one does not overwrite the other.
        final Intent earlyWarningIntent = new Intent(this.context, AlarmTimerReceiver.class);
        earlyWarningIntent.setAction("com.example.dev.alarmtimer.ALARM_EARLY_WARNING");
        earlyWarningIntent.putExtra("AlarmTimerRecordBundle", bundle);
        this.earlyWarningIntent = PendingIntent.getBroadcast(this.context,
                                                             pendingIntentId,
                                                             earlyWarningIntent,
                                                             PendingIntent.FLAG_UPDATE_CURRENT);
    }

    final boolean scheduleAlarm(final int preAlarmState) {
        // Work on a copy of the record
        final AlarmTimerRecord snapshot;
        {
            // The round trip through a Parcel yields a separate object. Edits to the snapshot's
            // schedule below therefore reach only the record packed into the broadcast, not
            // this.record.
            final Parcel parcel = Parcel.obtain();
            this.record.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);

            snapshot = (AlarmTimerRecord)AlarmTimerRecord.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }

        Calendar nextTime = null;
        if(snapshot.snoozeState == 0) {
            final int schedulerMode = snapshot.scheduler.selectedSchedulingMode.value;
            final boolean repeat = snapshot.scheduler.weekModeRepeat.value;
            nextTime = snapshot.scheduler.getNextTriggerTime(false, preAlarmState);

            // No future trigger: the live record is switched off and only its enabled column is
            // written back, so the alarm stays off after a reload.
            if(nextTime == null) {
                final long recordId = getId();
                final ContentValues values = new ContentValues();
                this.record.enabled.value = false;
                this.record.enabled.writeToValues(values);

                final AlarmTimerDatabaseHelper helper = new AlarmTimerDatabaseHelper(this.context);
                final SQLiteDatabase database = helper.getWritableDatabase();
                database.beginTransaction();
                database.update("AlarmTimerTable", values, "_id = " + Long.toString(recordId), null);

                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }

            // Disable one shot alarm
            if(nextTime != null && schedulerMode == 0 && !repeat) {

                //  Calender's DAY_OF_WEEK uses Sunday = 1, Monday = 2, ... Saturday = 7 as the convention
                final int weekModeIndex = nextTime.get(Calendar.DAY_OF_WEEK) - 1;
                // e.g. a non-repeating week-mode alarm next due on a Wednesday gets DAY_OF_WEEK 4,
                // so index 3 is cleared in the snapshot.
                snapshot.scheduler.weekModeDays[weekModeIndex].value = false;
            }
        }
        else {  // Snoozed
            // Sanity build check
            Assert.assertTrue("Should not snooze this timer",
                              this.record.maxSnoozeCount.value == -1L || this.record.snoozeCount <= this.record.maxSnoozeCount.value);

            // Snoozed alarms ignore the schedule and fire this many minutes from now, e.g. a
            // period of 5 at 08:00 gives 08:05.
            final long delayMinutes = snapshot.snoozePeriod.value.longValue();
            nextTime = Calendar.getInstance();
            nextTime.add(Calendar.MINUTE, (int)delayMinutes);
        }

        // Passes the snapshot's snooze state, so a snoozed alarm uses the create-time request code
        // and does not replace the regular alarm's PendingIntent.
        createPendingIntents(snapshot.snoozeState, snapshot);

        if(nextTime != null) {
            final boolean earlyWarningEnable = snapshot.earlyWarningEnabled.value;
            final int earlyWarningAdvanceMinutes = (int)snapshot.earlyWarningTime.value.longValue();

            // From KitKat on, set() may be deferred or batched by the system, so setExact is used
            // to keep the exact trigger time.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), this.alarmIntent);
                if (earlyWarningEnable) {
                    // Moves the already used calendar back in place, e.g. an alarm at 07:30 with a
                    // 10 minute advance gets its warning at 07:20.
                    nextTime.add(Calendar.MINUTE, -earlyWarningAdvanceMinutes);
                    this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), this.earlyWarningIntent);
                }
            }
            else {
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), this.alarmIntent);
                if (earlyWarningEnable) {
                    nextTime.add(Calendar.MINUTE, -earlyWarningAdvanceMinutes);
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), this.earlyWarningIntent);
                }
            }
        }
        // The snoozed path always has a time, so false comes only from a schedule with no next
        // trigger.
        return nextTime != null;
    }

    public final boolean schedule() {
        return this.scheduleAlarm(0);
    }

    /**
     * Cancelling needs the same request code and action as when scheduled. Extras are not
     * compared, so the record only has to give the matching id or create time.
     */
    final void cancelAlarm(final int preAlarmState) {
        createPendingIntents(preAlarmState, record);

        this.alarmManager.cancel(this.earlyWarningIntent);
        this.alarmManager.cancel(this.alarmIntent);

        final NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under the record's alarm id, if there is one.
        notificationManager.cancel(record.getAlarmId());
    }

    /**
     * Both preState variants are cancelled, which covers alarms registered by either the regular
     * or the snoozed path.
     */
    public final void cancelAll() {
        this.cancelAlarm(0);
        this.cancelAlarm(1);
    }
}
