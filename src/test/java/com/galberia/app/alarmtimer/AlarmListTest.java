/*
 * Drives the main screen and the alarm editor end to end under Robolectric. The helpers open a new
 * alarm from the floating button, set its title and time through the time picker, and save it,
 * which hands the editor's result back to the main activity. Each test then checks up to three
 * views of the same alarm: the text of the list rows, the AlarmTimerTable row, and the system
 * alarms looked up by action and the row's _id. The ids are taken to be 1, 2 and 3 in the order
 * the alarms were saved.
 */
package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /** Opens the editor from the FAB, sets title and time through its dialog, and returns it unsaved. */
    static ConfigureAlarmTimerActivity openNewAlarm(MainActivity main, String title, int hour, int minute) {
        // The tap starts the editor from main, and openStarted returns the editor that tap
        // started.
        tap(main.findViewById(R.id.fabAlarmAdd));
        ConfigureAlarmTimerActivity editor = openStarted(main, ConfigureAlarmTimerActivity.class);
        ((EditText) editor.findViewById(R.id.editTextTitle)).setText(title);
        // Tapping the time text opens a TimePickerDialog; updateTime only moves the picker, and
        // the positive button is what delivers the time to the editor.
        editor.findViewById(R.id.textViewTimeString).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return editor;
    }

    /**
     * The isFinishing check proves the editor accepted the save, since a refused save keeps it
     * open (see refusesPastOneShotDayAndCancelChangesNothing). returnResult then passes the result
     * back to main, which updates the list and the table.
     */
    static void save(MainActivity main, ConfigureAlarmTimerActivity editor) {
        clickMenu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        returnResult(main, editor);
    }

    /** The next time of day hour:minute, today or tomorrow. */
    static Calendar next(int hour, int minute) {
        // at(0, hour) is today at hour:00:00.000, so the seconds and milliseconds match an exact
        // trigger time. If that time is not strictly after now, it moves a day ahead: at 14:10,
        // next(14, 0) gives tomorrow at 14:00 and next(14, 30) gives today.
        Calendar c = AlarmRulesTest.at(0, hour);
        c.set(Calendar.MINUTE, minute);
        if (!c.after(Calendar.getInstance())) c.add(Calendar.DATE, 1);
        return c;
    }

    static RecyclerView alarmList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerViewAlarmTimer);
    }

    @Test
    public void addAlarm() {
        MainActivity main = launchMain();
        // Two hours ahead keeps the alarm later today unless the day wraps: at 23:xx this gives 1,
        // and next() moves it to tomorrow.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        save(main, openNewAlarm(main, "Wake up", hour, 30));

        List<List<String>> rows = rows(alarmList(main));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("Wake up"));
        assertTrue(rows.get(0).contains(String.format("%02d:30", hour)));
        // query() with a null selection reads the whole table, and one alarm means one row.
        Cursor row = query("AlarmTimerTable", null);
        assertTrue(row.moveToFirst());
        assertEquals("Wake up", row.getString(row.getColumnIndex("Title")));
        assertEquals(hour, row.getInt(row.getColumnIndex("HourOfDay")));
        int id = row.getInt(row.getColumnIndex("_id"));
        long expected = next(hour, 30).getTimeInMillis();
        assertEquals(expected, alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", id).triggerAtTime);
        // With default settings, a new alarm also gets an early warning set exactly one hour
        // before its timeout.
        assertEquals(expected - 60 * 60000L, alarm("com.example.dev.alarmtimer.ALARM_EARLY_WARNING", id).triggerAtTime);
    }

    @Test
    public void editAlarm() {
        MainActivity main = launchMain();
        save(main, openNewAlarm(main, "Gym", 6, 15));
        RecyclerView list = alarmList(main);
        // The result is discarded; the call is here so the list has child views before
        // getChildAt(0) is used.
        rows(list);
        tap(list.getChildAt(0));
        ConfigureAlarmTimerActivity editor = openStarted(main, ConfigureAlarmTimerActivity.class);
        EditText title = editor.findViewById(R.id.editTextTitle);
        assertEquals("Gym", title.getText().toString());
        // The editor shows the stored time in the same zero-padded HH:mm form as the list.
        assertEquals("06:15", editor.timeText.getText().toString());

        title.setText("Swim");
        // An emptied interval field keeps the interval it had.
        ((EditText) editor.findViewById(R.id.editTextDayModeRepeatDuration)).setText("");
        editor.findViewById(R.id.textViewTimeString).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(5, 45);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        save(main, editor);

        assertTrue(rows(list).get(0).containsAll(java.util.Arrays.asList("05:45", "Swim")));
        Cursor row = query("AlarmTimerTable", null);
        assertTrue(row.moveToFirst());
        assertEquals("Swim", row.getString(row.getColumnIndex("Title")));
        assertEquals(45, row.getInt(row.getColumnIndex("Minute")));
        // A new alarm's day interval is 1, so 1 still being stored proves the emptied field was
        // ignored.
        assertEquals(1, row.getInt(row.getColumnIndex("DayModeRepeatDuration")));
        int id = row.getInt(row.getColumnIndex("_id"));
        assertEquals(next(5, 45).getTimeInMillis(), alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", id).triggerAtTime);
    }

    @Test
    public void deleteSelectedAlarms() {
        MainActivity main = launchMain();
        save(main, openNewAlarm(main, "One", 8, 0));
        save(main, openNewAlarm(main, "Two", 9, 0));
        save(main, openNewAlarm(main, "Three", 10, 0));
        // The list fragment is taken as the first fragment of main, so its actionMode and adapter
        // can be inspected.
        AlarmTimerListFragment fragment = (AlarmTimerListFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = alarmList(main);
        rows(list);
        // A double tap selects a row and starts the contextual action mode; its title counts the
        // selected rows.
        doubleTap(list.getChildAt(0));
        doubleTap(list.getChildAt(1));
        assertEquals("2 Selected", fragment.actionMode.getTitle().toString());

        // No keeps them and clears the selection.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.alarm_item_contextual_menu_item_delete, 0);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Dismissing the dialog with No also ends the action mode.
        assertNull(fragment.actionMode);
        assertEquals(0, fragment.adapter.selectedItems.size());
        assertEquals(3, rows(list).size());

        // The first round cleared the selection, so the same two rows are selected again before
        // deleting.
        doubleTap(list.getChildAt(0));
        doubleTap(list.getChildAt(1));
        fragment.actionMode.getMenu().performIdentifierAction(R.id.alarm_item_contextual_menu_item_delete, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        List<List<String>> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("Three"));
        assertEquals(1, query("AlarmTimerTable", null).getCount());
        // Rows 0 and 1 were saved first as One and Two, so ids 1 and 2 lose their alarms and id 3
        // keeps its alarm.
        assertNull(alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", 1));
        assertNull(alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", 2));
        assertNotNull(alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", 3));
    }

    @Test
    public void switchOffAndOnAgain() {
        MainActivity main = launchMain();
        save(main, openNewAlarm(main, "Nap", 14, 0));
        RecyclerView list = alarmList(main);
        rows(list);
        CompoundButton enabled = list.getChildAt(0).findViewById(R.id.switchAlarmTimerEnabled);
        assertTrue(enabled.isChecked());

        // Switching off cancels the system alarm and writes Enabled as 0, but the row stays in the
        // table.
        tap(enabled);
        assertNull(alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", 1));
        Cursor row = query("AlarmTimerTable", null);
        row.moveToFirst();
        assertEquals(0, row.getInt(row.getColumnIndex("Enabled")));

        // The row is drawn anew: the finger finds the switch where it is now.
        tap(list.getChildAt(0).findViewById(R.id.switchAlarmTimerEnabled));
        // Switching back on schedules the alarm again for the next 14:00.
        assertEquals(next(14, 0).getTimeInMillis(), alarm("com.example.dev.alarmtimer.ALARM_TIMEOUT", 1).triggerAtTime);
        row = query("AlarmTimerTable", null);
        row.moveToFirst();
        assertEquals(1, row.getInt(row.getColumnIndex("Enabled")));
    }

    @Test
    public void refusesPastOneShotDayAndCancelChangesNothing() {
        MainActivity main = launchMain();
        ConfigureAlarmTimerActivity editor = openNewAlarm(main, "Past", 7, 0);
        ((ViewPager) editor.findViewById(R.id.viewPagerSchedulingMode)).setCurrentItem(1);
        idle();
        // This click turns off day repeat, so the start date becomes a single occurrence.
        editor.findViewById(R.id.checkBoxDayModeRepeat).performClick();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -2);
        // A date two days back with no repeat has no future trigger time, so saving must fail.
        editor.findViewById(R.id.textViewDayModeDateString).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DATE));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickMenu(editor, R.id.action_save);
        assertFalse(editor.isFinishing());
        // The refused save leaves the editor open and shows a dialog with this title.
        assertEquals("Invalid time configuration", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        clickMenu(editor, R.id.action_cancel);
        assertTrue(editor.isFinishing());
        // Cancel finishes the editor with RESULT_CANCELED, and main then adds nothing to the list,
        // the table or the system alarms.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        returnResult(main, editor);
        assertEquals(0, rows(alarmList(main)).size());
        assertEquals(0, query("AlarmTimerTable", null).getCount());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void turningTheEditorKeepsItsEditsAndSaves() {
        MainActivity main = launchMain();
        tap(main.findViewById(R.id.fabAlarmAdd));
        // The editor is built through an ActivityController from the intent main would start,
        // because only the controller can apply a configuration change.
        ActivityController<ConfigureAlarmTimerActivity> controller = Robolectric.buildActivity(
                ConfigureAlarmTimerActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent).setup();
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24;
        controller.get().findViewById(R.id.textViewTimeString).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 25);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Swapping the width and height in dp makes the landscape configuration consistent with a
        // rotated screen.
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = controller.get().getResources().getConfiguration().screenWidthDp;
        // The change may recreate the activity, so the editor is fetched from the controller again
        // afterwards instead of reusing the old reference.
        controller.configurationChange(landscape);
        idle();
        ConfigureAlarmTimerActivity editor = controller.get();
        // Editing the recreated editor checks that it is live, and the saved time checks that the
        // time picked before rotation was kept.
        tap(editor.findViewById(R.id.toggleButtonMonday));
        save(main, editor);

        Cursor row = query("AlarmTimerTable", null);
        assertTrue(row.moveToFirst());
        assertEquals(hour, row.getInt(row.getColumnIndex("HourOfDay")));
        assertEquals(25, row.getInt(row.getColumnIndex("Minute")));
    }

    @Test
    public void dragReordersAndTheOrderSurvives() {
        MainActivity main = launchMain();
        save(main, openNewAlarm(main, "First", 8, 0));
        save(main, openNewAlarm(main, "Second", 9, 0));
        save(main, openNewAlarm(main, "Third", 10, 0));
        RecyclerView list = alarmList(main);
        rows(list);
        // After the drag, First and Second have traded places.
        dragFirstRowDown(list);
        assertTrue(rows(list).get(0).contains("Second"));
        assertTrue(rows(list).get(1).contains("First"));

        // A new main activity reads the list back from storage, so the new order must have been
        // persisted.
        List<List<String>> again = rows(alarmList(launchMain()));
        assertTrue(again.get(0).contains("Second"));
        assertTrue(again.get(1).contains("First"));
        assertTrue(again.get(2).contains("Third"));
    }

    /** How strongly each arrow shows: the view's alpha times its image's alpha. */
    private static void assertArrows(float left, float right, ImageView... arrows) {
        // Both alpha parts are multiplied, and the image alpha is scaled from 0–255 to 0–1. The
        // comparison allows a tolerance of 0.01.
        assertEquals(left, arrows[0].getAlpha() * arrows[0].getImageAlpha() / 255f, 0.01f);
        assertEquals(right, arrows[1].getAlpha() * arrows[1].getImageAlpha() / 255f, 0.01f);
        // An arrow must be enabled exactly when it shows at full strength.
        assertEquals(left == 1f, arrows[0].isEnabled());
        assertEquals(right == 1f, arrows[1].isEnabled());
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void everyEditorControlReachesTheRecord() {
        MainActivity main = launchMain();
        ConfigureAlarmTimerActivity editor = openNewAlarm(main, "All", 6, 0);

        // The audio dialog sets the duration, the volume and vibration. A separate volume dialog
        // then sets volume to 4, and the record ends with 4, not 2, so the later dialog wins.
        editor.findViewById(R.id.imageViewConfigureAudio).performClick();
        idle();
        latest().findViewById(R.id.radioButton5Minutes).performClick();
        ((SeekBar) latest().findViewById(R.id.seekBarAlarmAudioVolume1)).setProgress(2);
        latest().findViewById(R.id.checkBoxVibration).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.imageButtonAlarmAudioVolume).performClick();
        idle();
        ((SeekBar) latest().findViewById(R.id.seekBarAlarmAudioVolume2)).setProgress(4);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        editor.findViewById(R.id.textViewEarlyWarningConfig).performClick();
        idle();
        // List position 0 becomes an earlyWarningTime of 10.
        latest().getListView().performItemClick(null, 0, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.imageViewConfigureSnooze).performClick();
        idle();
        latest().findViewById(R.id.radioButtonSnooze30Minutes).performClick();
        latest().findViewById(R.id.radioButtonMaxSnoozeCount3).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        editor.findViewById(R.id.checkBoxMemoEnabled).performClick();
        editor.findViewById(R.id.imageViewMemoEdit).performClick();
        idle();
        ((EditText) latest().findViewById(R.id.editTextMemo)).setText("Take keys");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.checkBoxRingerModeControl).performClick();
        editor.findViewById(R.id.imageViewConfigureRingerMode).performClick();
        idle();
        // The ringer mode constant is used as the list position, and the record stores that same
        // value, so list positions line up with the AudioManager ringer modes.
        latest().getListView().performItemClick(null, AudioManager.RINGER_MODE_VIBRATE, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.checkBoxWifiControl).performClick();
        // The Wifi toggle sets secondFlag to true. Bluetooth gets only its checkbox, so its
        // secondFlag stays false.
        editor.findViewById(R.id.toggleButtonWifiOnOff).performClick();
        editor.findViewById(R.id.checkBoxBluetoothControl).performClick();

        // Monday (index 1, since index 0 is Sunday) and weekly repeat both end as false, so each
        // click turns off a setting that was on by default.
        editor.findViewById(R.id.toggleButtonMonday).performClick();
        editor.findViewById(R.id.checkedTextViewWeeklyRepeat).performClick();
        EditText days = editor.findViewById(R.id.editTextDayModeRepeatDuration);
        // The day interval is clamped as it is typed: 400 becomes 365 and 0 becomes 1.
        days.setText("400");
        assertEquals("365", days.getText().toString());
        days.setText("0");
        assertEquals("1", days.getText().toString());
        // The arrows beside the scheduling pages turn them; dimmed at either end, full otherwise.
        ImageView left = editor.findViewById(R.id.imageViewSchedulingModeLeftIndicator);
        ImageView right = editor.findViewById(R.id.imageViewSchedulingModeRightIndicator);
        // The pager starts on page 0, so only the left arrow is dimmed. Two taps on the right
        // arrow reach the last page, month mode, which the record stores as mode 2.
        assertArrows(0.1f, 1f, left, right);
        tap(right);
        assertArrows(1f, 1f, left, right);
        tap(right);
        assertArrows(1f, 0.1f, left, right);
        EditText months = editor.findViewById(R.id.editTextMonthModeRepeatDuration);
        // The month interval is clamped to at most 12.
        months.setText("15");
        assertEquals("12", months.getText().toString());
        editor.findViewById(R.id.textViewMonthModeDateString).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, 20);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickMenu(editor, R.id.action_save);

        // The record is read straight from the result intent before main receives it, so every
        // field can be checked as the editor built it.
        AlarmTimerRecord record = shadowOf(editor).getResultIntent().getParcelableExtra("AlarmTimerRecord");
        assertEquals(5, (int) record.alertSettings.notificationDuration.value);
        assertEquals(4, (int) record.alertSettings.notificationVolume.value);
        assertTrue(record.alertSettings.notificationVibrationEnabled.value);
        assertEquals(10L, (long) record.earlyWarningTime.value);
        assertEquals(30L, (long) record.snoozePeriod.value);
        assertEquals(3L, (long) record.maxSnoozeCount.value);
        assertTrue(record.memo.flag.value);
        assertEquals("Take keys", record.memo.text.value);
        assertTrue(record.ringerModeControl.flag.value);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, (int) record.ringerModeControl.number.value);
        assertTrue(record.wifiControl.firstFlag.value);
        assertTrue(record.wifiControl.secondFlag.value);
        assertTrue(record.bluetoothControl.firstFlag.value);
        assertFalse(record.bluetoothControl.secondFlag.value);
        assertFalse(record.scheduler.weekModeDays[1].value);
        assertFalse(record.scheduler.weekModeRepeat.value);
        assertEquals(1, (int) record.scheduler.dayModeRepeatDuration.value);
        assertEquals(12, (int) record.scheduler.monthModeRepeatDuration.value);
        assertEquals(2, (int) record.scheduler.selectedSchedulingMode.value);
        assertEquals(2030, (int) record.scheduler.monthModeYear.value);
        assertEquals(20, (int) record.scheduler.monthModeDayOfMonth.value);
    }
}
