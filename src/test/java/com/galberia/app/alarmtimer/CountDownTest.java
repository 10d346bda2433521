/*
 * Tests the count-down page end to end through taps, menus and the editor activity, and checks
 * each step in the list rows, the in-memory records, the database table and the scheduled alarms.
 * Its static helpers, which CountDownRulesTest also uses, add timers through the add button and
 * the editor, find the page's fragment and list, and read table rows by _id. Timeouts are driven
 * by delivering the scheduled TIMEOUT alarm's broadcast to AlarmTimerReceiver by hand. Time passes
 * through real sleeps paired with looper idles, because the timers compare end times with the wall
 * clock.
 */
package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {
    /**
     * The broadcast action of the timeout alarms; alarm(TIMEOUT, id) finds a timer's alarm, whose
     * request code is the timer's id.
     */
    static final String TIMEOUT = "com.example.dev.alarmtimer.COUNTDOWN_TIMEOUT";

    @Before
    public void setUp() {
        decodeSounds();
    }

    static ConfigureCountDownTimerActivity openNewTimer(MainActivity main) {
        // Shows the count-down page first; drawFrames lets the pager's scroll end so the add
        // button is on screen, which touch requires.
        tap(MainScreenTest.tab(main, 1));
        drawFrames(main.getWindow().getDecorView());
        tap(main.findViewById(R.id.fabCountDownTimerAdd));
        // Opens the editor that the add button requested; the caller saves it and then passes it
        // to returnResult.
        return openStarted(main, ConfigureCountDownTimerActivity.class);
    }

    static void fill(ConfigureCountDownTimerActivity editor, String title, int h, int m, int s, int alertButton, int repeat) {
        ((EditText) editor.findViewById(R.id.editTextCountDownTimerTitle)).setText(title);
        ((NumberPicker) editor.findViewById(R.id.numberPickerHourabcd)).setValue(h);
        ((NumberPicker) editor.findViewById(R.id.numberPickerMinute)).setValue(m);
        ((NumberPicker) editor.findViewById(R.id.numberPickerSecond1)).setValue(s);
        ((RadioGroup) editor.findViewById(R.id.radioGroupAlertMode)).check(alertButton);
        // With repeat 0, the repeat box is left as the editor shows it.
        if (repeat > 0) {
            ((CheckBox) editor.findViewById(R.id.checkBoxCountDownRepeat)).setChecked(true);
            ((EditText) editor.findViewById(R.id.editTextCountDownRepeatCounter)).setText(Integer.toString(repeat));
        }
    }

    /** Adds a timer through the FAB and the editor. */
    static void addTimer(MainActivity main, String title, int m, int s, int repeat) {
        // Hour 0 and alert mode Both are always used; the first timer added gets id 1, the next id
        // 2, and so on, which the tests rely on.
        ConfigureCountDownTimerActivity editor = openNewTimer(main);
        fill(editor, title, 0, m, s, R.id.radioButtonAlertModeBoth, repeat);
        clickMenu(editor, R.id.action_save);
        returnResult(main, editor);
    }

    static RecyclerView timerList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerViewCountDownTimer);
    }

    static CountDownTimerListFragment fragment(MainActivity main) {
        // The count-down page is the second fragment the activity holds, after the alarm page.
        return (CountDownTimerListFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    static CountDownTimerRecord record(MainActivity main, long id) {
        // The record held in memory by the adapter's timer manager, which the tests compare with
        // the table.
        return fragment(main).adapter.timerManager.getRecord(id);
    }

    static Cursor row(long id) {
        // Fails unless the row exists; the returned cursor stands on that row.
        Cursor row = query("CountDownTimerTable", "_id = ?", Long.toString(id));
        assertTrue(row.moveToFirst());
        return row;
    }

    static int column(Cursor row, String name) {
        return row.getInt(row.getColumnIndex(name));
    }

    @Test
    public void addTimerThroughTheEditor() {
        MainActivity main = launchMain();
        ConfigureCountDownTimerActivity editor = openNewTimer(main);
        // Saving with no duration shows a toast and keeps the editor open.
        clickMenu(editor, R.id.action_save);
        assertEquals("Count-down time is not configured", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        EditText repeat = editor.findViewById(R.id.editTextCountDownRepeatCounter);
        // The repeat count is clamped to 1 to 99 as it is typed: 150 reads back as 99, and 0 as 1.
        repeat.setText("150");
        assertEquals("99", repeat.getText().toString());
        repeat.setText("0");
        assertEquals("1", repeat.getText().toString());
        View soundControls = editor.findViewById(R.id.linearLayoutCountDownActionAudioControl);
        ((RadioGroup) editor.findViewById(R.id.radioGroupAlertMode)).check(R.id.radioButtonAlertModeVibrate);
        assertEquals(View.GONE, soundControls.getVisibility());
        fill(editor, "Tea", 0, 1, 5, R.id.radioButtonAlertModeRing, 2);
        assertEquals(View.VISIBLE, soundControls.getVisibility());
        clickMenu(editor, R.id.action_save);
        returnResult(main, editor);

        List<List<String>> rows = rows(timerList(main));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("Tea"));
        assertTrue(rows.get(0).contains("00:01:05"));
        Cursor row = row(1);
        assertEquals("Tea", row.getString(row.getColumnIndex("Title")));
        // 1 min 5 s is 65 s; Ring is stored as AlertMode 1.
        assertEquals(65, 60 * column(row, "Minute") + column(row, "Second"));
        assertEquals(1, column(row, "AlertMode"));
        assertEquals(2, column(row, "RepeatNumber"));
    }

    @Test
    public void startPauseResumeAndRestore() throws Exception {
        MainActivity main = launchMain();
        // A timer of 1 min 5 s.
        addTimer(main, "Eggs", 1, 5, 0);
        RecyclerView list = timerList(main);
        rows(list);
        // Start sets the timer running (2) in memory and in the table, with the timeout alarm set
        // for the end time.
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        CountDownTimerRecord record = record(main, 1);
        assertEquals(2, (int) record.status.value);
        assertEquals(2, column(row(1), "Status"));
        assertEquals((long) record.endTime.value, alarm(TIMEOUT, 1).triggerAtTime);
        // About a second of real and looper time passes; either 00:01:04 or 00:01:03 is accepted.
        Thread.sleep(1100);
        idleFor(Duration.ofSeconds(1));
        List<String> counting = rows(list).get(0);
        assertTrue(counting.contains("00:01:04") || counting.contains("00:01:03"));

        // A second tap on start pauses the timer: status 3, the title marked as paused, restore
        // shown and the alarm cancelled.
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        idle();
        assertEquals(3, (int) record.status.value);
        assertTrue(rows(list).get(0).contains("Eggs (Paused)"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageButtonRestore).getVisibility());
        assertNull(alarm(TIMEOUT, 1));

        // A resume moves the end by the paused span, from pauseTime to the new startTime: an end
        // of 65000 paused at 20000 and resumed at 20300 becomes 65300, and the alarm moves with
        // it.
        long end = record.endTime.value;
        long paused = record.pauseTime.value;
        Thread.sleep(300);
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        assertEquals(2, (int) record.status.value);
        assertEquals(end + (record.startTime.value - paused), (long) record.endTime.value);
        assertEquals((long) record.endTime.value, alarm(TIMEOUT, 1).triggerAtTime);

        // Pause, then restore: the timer goes idle and shows the full 1 min 5 s again.
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        tap(list.getChildAt(0).findViewById(R.id.imageButtonRestore));
        idle();
        assertEquals(0, (int) record.status.value);
        assertTrue(rows(list).get(0).contains("00:01:05"));
    }

    @Test
    public void editOnlyWhileIdle() {
        MainActivity main = launchMain();
        addTimer(main, "Pasta", 8, 0, 0);
        RecyclerView list = timerList(main);
        rows(list);
        // A tap on an idle row opens the editor filled with that timer's values.
        tap(list.getChildAt(0));
        ConfigureCountDownTimerActivity editor = openStarted(main, ConfigureCountDownTimerActivity.class);
        assertEquals("Pasta", ((EditText) editor.findViewById(R.id.editTextCountDownTimerTitle)).getText().toString());
        assertEquals(8, ((NumberPicker) editor.findViewById(R.id.numberPickerMinute)).getValue());
        // Changes the timer to 12 minutes; row id 1 is updated and no new row is added.
        fill(editor, "Rice", 0, 12, 0, R.id.radioButtonAlertModeBoth, 0);
        clickMenu(editor, R.id.action_save);
        returnResult(main, editor);
        assertTrue(rows(list).get(0).containsAll(java.util.Arrays.asList("Rice", "00:12:00")));
        Cursor row = row(1);
        assertEquals("Rice", row.getString(row.getColumnIndex("Title")));
        assertEquals(12, column(row, "Minute"));

        // Once the timer runs, a tap on the row only shows a toast, and the empty start queue
        // shows that no editor was started.
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        tap(list.getChildAt(0));
        assertEquals("Cannot edit this timer now", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    static int cascadeIcon(RecyclerView list, int position) {
        ImageView icon = list.getChildAt(position).findViewById(R.id.imageViewCascadeIndicator);
        // The resource id the indicator's drawable was made from, so the test can tell the head
        // icon from the tail icon.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cascadeUncascadeAndDelete() throws Exception {
        MainActivity main = launchMain();
        // Head and Tail last 1 s each, Other 5 min.
        addTimer(main, "Head", 0, 1, 0);
        addTimer(main, "Tail", 0, 1, 0);
        addTimer(main, "Other", 5, 0, 0);
        CountDownTimerListFragment fragment = fragment(main);
        RecyclerView list = timerList(main);
        rows(list);
        // Double taps select rows and open the action mode, whose title counts them.
        doubleTap(list.getChildAt(0));
        doubleTap(list.getChildAt(1));
        assertEquals("2 Selected", fragment.actionMode.getTitle().toString());
        // Cascade ends the action mode and marks Head as 1 (head) and Tail as 2 (tail).
        fragment.actionMode.getMenu().performIdentifierAction(R.id.count_down_contextual_menu_item_cascade, 0);
        idle();
        assertNull(fragment.actionMode);
        assertEquals(1, column(row(1), "CascadeStatus"));
        assertEquals(2, column(row(2), "CascadeStatus"));
        rows(list);
        assertEquals(R.drawable.ic_chaining_head, cascadeIcon(list, 0));
        assertEquals(R.drawable.ic_chaining_tail, cascadeIcon(list, 1));

        // The head runs out: the next timer starts, and the head's timeout arms the next one's alarm.
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        // While the head runs, the tail waits with status 5; after a second it runs (2).
        assertEquals(5, column(row(2), "Status"));
        Thread.sleep(1100);
        idleFor(Duration.ofSeconds(1));
        assertEquals(2, column(row(2), "Status"));
        // The head's timeout sets the tail's alarm at the head's end plus the tail's 1 s.
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm(TIMEOUT, 1)));
        assertEquals(record(main, 1).endTime.value + 1000L, alarm(TIMEOUT, 2).triggerAtTime);
        // Another second ends the tail, and the whole chain is idle.
        Thread.sleep(1100);
        idleFor(Duration.ofSeconds(1));
        assertEquals(0, column(row(1), "Status"));
        assertEquals(0, column(row(2), "Status"));

        // Uncascade makes the chain idle.
        rows(list);
        // Selecting one link is enough to uncascade the chain, and both links go back to 0.
        doubleTap(list.getChildAt(0));
        fragment.actionMode.getMenu().performIdentifierAction(R.id.count_down_contextual_menu_item_uncascade, 0);
        idle();
        assertEquals(0, column(row(1), "CascadeStatus"));
        assertEquals(0, column(row(2), "CascadeStatus"));

        rows(list);
        // Selects Head and Other and deletes them after the confirm dialog, leaving only Tail in
        // the list and the table.
        doubleTap(list.getChildAt(0));
        doubleTap(list.getChildAt(2));
        fragment.actionMode.getMenu().performIdentifierAction(R.id.count_down_contextual_menu_item_delete, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        List<List<String>> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("Tail"));
        assertEquals(1, query("CountDownTimerTable", null).getCount());
    }

    static void cascade(CountDownTimerListFragment fragment, RecyclerView list, int first) {
        // Lays the list out, selects the row at first and the row below it, and cascades them,
        // with first becoming the head.
        rows(list);
        doubleTap(list.getChildAt(first));
        doubleTap(list.getChildAt(first + 1));
        fragment.actionMode.getMenu().performIdentifierAction(R.id.count_down_contextual_menu_item_cascade, 0);
        idle();
    }

    @Test
    public void aChainThatEndsLeavesTheChainAboveRunning() throws Exception {
        MainActivity main = launchMain();
        // Two chains: Oven to Rest, 5 min each, and Kettle to Steep, 1 s each.
        addTimer(main, "Oven", 5, 0, 0);
        addTimer(main, "Rest", 5, 0, 0);
        addTimer(main, "Kettle", 0, 1, 0);
        addTimer(main, "Steep", 0, 1, 0);
        RecyclerView list = timerList(main);
        cascade(fragment(main), list, 0);
        cascade(fragment(main), list, 2);
        rows(list);
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        tap(list.getChildAt(2).findViewById(R.id.imageButtonStart));
        // Two seconds of real and looper time run out Kettle and then Steep.
        for (int run = 0; run < 2; run++) {
            Thread.sleep(1100);
            idleFor(Duration.ofSeconds(1));
        }
        // The short chain is idle while the long chain is untouched: Oven still runs and Rest
        // still waits.
        assertEquals(0, column(row(4), "Status"));
        assertEquals(0, column(row(3), "Status"));
        assertEquals(2, column(row(1), "Status"));
        assertEquals(5, column(row(2), "Status"));
    }

    @Test
    public void timeoutOpensTheAlertOrRepeats() throws Exception {
        MainActivity main = launchMain();
        addTimer(main, "Bread", 2, 0, 0);
        addTimer(main, "Stretch", 0, 30, 3);
        RecyclerView list = timerList(main);
        rows(list);
        // Bread runs for 2 min, so its timeout comes only from the broadcast delivered by hand.
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm(TIMEOUT, 1)));
        // Builds the alert activity from the intent the receiver started, as the host would.
        CountDownTimerTimeoutActivity alert = Robolectric.buildActivity(CountDownTimerTimeoutActivity.class,
                started(CountDownTimerTimeoutActivity.class)).setup().get();
        assertEquals("Bread", ((TextView) alert.findViewById(R.id.textViewCountDownTimerTitle)).getText().toString());
        idle();
        assertTrue(AlarmPlayer.mediaPlayer.isPlaying());
        assertTrue(vibrating());
        // Stop silences the sound and the vibration and finishes the alert.
        tap(alert.findViewById(R.id.imageViewCountDownActionStop));
        idle();
        assertFalse(AlarmPlayer.mediaPlayer.isPlaying());
        assertFalse(vibrating());
        assertTrue(alert.isFinishing());

        // A repeating timer knocks and arms its next round.
        tap(list.getChildAt(1).findViewById(R.id.imageButtonStart));
        // Stretch lasts 30 s and repeats 3 times; its timeout plays the sound, moves its alarm to
        // 30000 ms past the old end and starts no alert screen, which started() can show because
        // the earlier start was already drained.
        long end = record(main, 2).endTime.value;
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm(TIMEOUT, 2)));
        idle();
        assertTrue(AlarmPlayer.mediaPlayer.isPlaying());
        assertEquals(end + 30000L, alarm(TIMEOUT, 2).triggerAtTime);
        assertNull(started(CountDownTimerTimeoutActivity.class));
    }

    @Test
    public void reorderAndRestoreOnRecreate() {
        MainActivity main = launchMain();
        addTimer(main, "First", 1, 0, 0);
        addTimer(main, "Second", 2, 0, 0);
        addTimer(main, "Third", 3, 0, 0);
        RecyclerView list = timerList(main);
        rows(list);
        // Dragging First down one row swaps it with Second.
        dragFirstRowDown(list);
        assertTrue(rows(list).get(0).contains("Second"));

        // Third runs; Second ran out before the last boot.
        rows(list);
        // The rows now read Second, First, Third; these taps start Third and then Second.
        tap(list.getChildAt(2).findViewById(R.id.imageButtonStart));
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        ContentValues values = new ContentValues();
        // The wall-clock time minus the time since boot is the moment of the last boot, and one
        // second less puts Second's end before it.
        values.put("EndTime", System.currentTimeMillis() - SystemClock.elapsedRealtime() - 1000);
        new AlarmTimerDatabaseHelper(context()).getWritableDatabase().update("CountDownTimerTable", values, "_id = ?", new String[] { "2" });

        // A new MainActivity reloads everything from the table: the dragged order holds, Second is
        // idle and shows its full 2 min, and Third keeps running.
        MainActivity again = launchMain();
        List<List<String>> rows = rows(timerList(again));
        assertTrue(rows.get(0).contains("Second"));
        assertTrue(rows.get(1).contains("First"));
        assertTrue(rows.get(2).contains("Third"));
        assertEquals(0, column(row(2), "Status"));
        assertTrue(rows.get(0).contains("00:02:00"));
        CountDownAlarmScheduler third = fragment(again).adapter.timerManager.getController(3);
        assertEquals(2, (int) third.record.status.value);
        // Three seconds of looper time must give the running timer at least two ticks.
        idleFor(Duration.ofSeconds(3));
        assertTrue(third.tickCount >= 2);
    }
}
