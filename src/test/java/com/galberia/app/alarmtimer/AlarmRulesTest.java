/*
 * Tests the alarm rules on the model classes directly instead of through the list screen. It
 * covers how AlarmTimerScheduler finds the next trigger time in week, day and month mode, and how
 * AlarmTimerController schedules one-shot and past alarms against the table. It also covers the
 * snooze limit, the settings summary text, and the sound list's preview and selection. at() and
 * insert() are shared helpers, and at() is also used by AlarmListTest.next().
 */
package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    /**
     * The hour is set after the days are added, and minutes, seconds and milliseconds are zeroed,
     * so results can be compared in exact milliseconds.
     */
    static Calendar at(int daysFromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The mode values used by these tests are 0 for week, 1 for day and 2 for month.
     */
    static AlarmTimerScheduler scheduler(int mode, int hour) {
        AlarmTimerScheduler scheduler = new AlarmTimerScheduler();
        scheduler.selectedSchedulingMode.value = mode;
        scheduler.hourOfDay.value = hour;
        scheduler.minute.value = 0;
        return scheduler;
    }

    @Test
    public void nextTriggerTimeFollowsEachMode() {
        // Week mode: the first enabled day ahead; with none, nothing unless set up for display.
        AlarmTimerScheduler week = scheduler(0, 12);
        Calendar inTwoDays = at(2, 12);
        for (int i = 0; i < 7; i++) {
            // weekModeDays is indexed by DAY_OF_WEEK - 1, so Sunday is index 0. Only the weekday
            // two days from now is enabled.
            week.weekModeDays[i].value = i == inTwoDays.get(Calendar.DAY_OF_WEEK) - 1;
        }
        assertEquals(inTwoDays.getTimeInMillis(), week.getNextTriggerTime(false, 0).getTimeInMillis());
        // Looking ahead past midnight still checks each date against its own weekday.
        assertEquals(inTwoDays.getTimeInMillis(), week.getNextTriggerTime(false, 24).getTimeInMillis());
        week.weekModeDays[inTwoDays.get(Calendar.DAY_OF_WEEK) - 1].value = false;
        assertNull(week.getNextTriggerTime(false, 0));
        // All flags were false before this call, yet the returned day's flag is set afterwards, so
        // asking for a display time marks a weekday in weekModeDays itself.
        Calendar shown = week.getNextTriggerTime(true, 0);
        assertTrue(week.weekModeDays[shown.get(Calendar.DAY_OF_WEEK) - 1].value);

        // Day mode steps by its repeat from the start date; without repeat a past date has none.
        AlarmTimerScheduler day = scheduler(1, 0);
        // The start is nine days ago and repeats every 3 days, so occurrences fall at -9, -6, -3,
        // 0 and +3. Today at 00:00 is already past, so the next one is 3 days ahead.
        Calendar start = at(-9, 0);
        day.dayModeYear.value = start.get(Calendar.YEAR);
        day.dayModeMonth.value = start.get(Calendar.MONTH);
        day.dayModeDayOfMonth.value = start.get(Calendar.DATE);
        day.dayModeRepeatDuration.value = 3;
        assertEquals(at(3, 0).getTimeInMillis(), day.getNextTriggerTime(false, 0).getTimeInMillis());
        day.dayModeRepeat.value = false;
        assertNull(day.getNextTriggerTime(false, 0));

        // Month mode steps by whole months.
        AlarmTimerScheduler month = scheduler(2, 0);
        // The first of the month 13 months back, repeating every 12 months, gives occurrences at
        // -13, -1 and +11 months. The first future one is +11, which equals -13 + 24.
        Calendar first = at(0, 0);
        first.set(Calendar.DATE, 1);
        first.add(Calendar.MONTH, -13);
        month.monthModeYear.value = first.get(Calendar.YEAR);
        month.monthModeMonth.value = first.get(Calendar.MONTH);
        month.monthModeDayOfMonth.value = 1;
        month.monthModeRepeatDuration.value = 12;
        first.add(Calendar.MONTH, 24);
        assertEquals(first.getTimeInMillis(), month.getNextTriggerTime(false, 0).getTimeInMillis());
    }

    static long insert(AlarmTimerRecord record) {
        ContentValues values = new ContentValues();
        // The generated row id is written back into recordId because the system alarms are looked
        // up by that id.
        record.saveToValues(values);
        long id = new AlarmTimerDatabaseHelper(context()).getWritableDatabase().insert("AlarmTimerTable", null, values);
        record.recordId.value = id;
        return id;
    }

    @Test
    public void schedulingOneShotsAndPastAlarms() {
        // A one-shot week alarm clears its day in the copy it sends, not in the record.
        AlarmTimerRecord once = new AlarmTimerRecord(context());
        once.scheduler.weekModeRepeat.value = false;
        // Midnight today has already passed, so the alarm fires tomorrow. firingDay is therefore
        // tomorrow's weekday, which a new record has enabled.
        once.scheduler.hourOfDay.value = at(0, 0).get(Calendar.HOUR_OF_DAY);
        long id = insert(once);
        assertTrue(new AlarmTimerController(context(), once).schedule());
        AlarmTimerRecord sent = savedIntent(alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", (int) id))
                .getBundleExtra("AlarmTimerRecordBundle").getParcelable("AlarmTimerRecord");
        int firingDay = at(1, 0).get(Calendar.DAY_OF_WEEK) - 1;
        assertFalse(sent.scheduler.weekModeDays[firingDay].value);
        assertTrue(once.scheduler.weekModeDays[firingDay].value);

        // With no next time the alarm is switched off, in memory and in the table.
        AlarmTimerRecord past = new AlarmTimerRecord(context());
        past.scheduler.selectedSchedulingMode.value = 1;
        past.scheduler.dayModeRepeat.value = false;
        // A day-mode date in 2020 with no repeat can never fire, so schedule() returns false.
        past.scheduler.dayModeYear.value = 2020;
        long pastId = insert(past);
        assertFalse(new AlarmTimerController(context(), past).schedule());
        assertFalse(past.enabled.value);
        Cursor row = query("AlarmTimerTable", "_id = ?", Long.toString(pastId));
        row.moveToFirst();
        assertEquals(0, row.getInt(row.getColumnIndex("Enabled")));
    }

    @Test
    public void snoozeLimitAndSettingsSummary() {
        AlarmTimerRecord record = new AlarmTimerRecord(context());
        // Snooze is available while snoozeCount is below maxSnoozeCount: at 2 of 2 it is not. A
        // max of -1 has no limit, and turning snooze off overrides any count.
        record.maxSnoozeCount.value = 2L;
        record.snoozeCount = 1;
        assertTrue(record.isSnoozeAvailable());
        record.snoozeCount = 2;
        assertFalse(record.isSnoozeAvailable());
        record.maxSnoozeCount.value = -1L;
        assertTrue(record.isSnoozeAvailable());
        record.snoozeEnabled.value = false;
        assertFalse(record.isSnoozeAvailable());

        // With no controls on, the summary is empty. A blank memo shows as "(No memo)", and the
        // lines come in the order memo, ringer, Wifi.
        assertEquals("", record.getSettingsSummary(true));
        record.memo.flag.value = true;
        record.memo.text.value = "  ";
        record.ringerModeControl.flag.value = true;
        record.ringerModeControl.number.value = AudioManager.RINGER_MODE_SILENT;
        record.wifiControl.firstFlag.value = true;
        assertEquals("(No memo)\nRinger mode will be set to SILENT\nWifi will be set to OFF", record.getSettingsSummary(true));
        // The false argument switches the wording to the past tense.
        assertTrue(record.getSettingsSummary(false).contains("Wifi has been set to OFF"));
    }

    @Test
    public void soundListPreviewsAndKeepsTheSelection() {
        decodeSounds();
        AlarmTimerRecord record = new AlarmTimerRecord(context());
        // The file name matches no listed sound, so the first row, knocking, starts unchecked.
        record.alertSettings.notificationAudioFilename.value = "gone.mp3";
        record.alertSettings.notificationVolume.value = 3;
        Intent edit = new Intent(context(), ConfigureAlarmTimerActivity.class)
                .setAction(Intent.ACTION_EDIT).putExtra("AlarmTimerRecord", record);
        ConfigureAlarmTimerActivity editor = Robolectric.buildActivity(ConfigureAlarmTimerActivity.class, edit).setup().get();
        tap(editor.findViewById(R.id.imageViewConfigureAudio));
        idle();
        RecyclerView sounds = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewAlarmAudio);
        rows(sounds);
        CheckedTextView knocking = (CheckedTextView) sounds.getChildAt(0);
        assertEquals("knocking", knocking.getText().toString());
        assertFalse(knocking.isChecked());

        // The first tap checks the row and starts a preview, and the second tap on the same row
        // stops it. The selection stays, and the positive button stores knocking.mp3 in the
        // editor's record.
        tap(knocking);
        idle();
        // The list is laid out again so the rebound row shows its new checked state.
        rows(sounds);
        assertTrue(((CheckedTextView) sounds.getChildAt(0)).isChecked());
        assertTrue(AlarmPlayer.mediaPlayer.isPlaying());
        tap(sounds.getChildAt(0));
        idle();
        assertFalse(AlarmPlayer.mediaPlayer.isPlaying());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("knocking.mp3", editor.alarmRecord.alertSettings.notificationAudioFilename.value);
    }
}
