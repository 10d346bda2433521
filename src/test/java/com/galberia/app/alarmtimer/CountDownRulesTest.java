/*
 * Checks count-down rules by calling the timer objects directly: remaining-time text for each
 * status, repeat rounds and resume timing in the timer manager, and the drag rules that rebuild a
 * cascade chain, plus one pass through the UI in which restoring a paused chain also stops its
 * sound. Each test builds its own state through MainActivity and the shared AppDriver and
 * CountDownTest helpers. The status numbers follow the app's use: 0 idle, 2 running, 3 paused, 5
 * waiting in a cascade.
 */
package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static com.galberia.app.alarmtimer.CountDownTest.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownRulesTest {
    @Before
    public void setUp() {
        // Asset sounds must decode before any timer plays its alert.
        decodeSounds();
    }

    @Test
    public void remainingTimeByStatus() {
        CountDownTimerRecord record = new CountDownTimerRecord(context());
        record.hour.value = 1;
        record.minute.value = 2;
        record.second.value = 3;
        CountDownAlarmScheduler scheduler = new CountDownAlarmScheduler(context(), record, null);
        // Before any status is set, the whole duration of 1 h 2 min 3 s shows.
        assertEquals("01:02:03", scheduler.formatRemaining());
        // Waiting in a cascade for the timer before it: the whole duration too.
        record.status.value = 5;
        assertEquals("01:02:03", scheduler.formatRemaining());
        // Paused: the remaining time is endTime minus pauseTime, 64200 ms, which the expected text
        // shows as 65 whole seconds, so a part second rounds up.
        record.status.value = 3;
        record.endTime.value = 100000L;
        record.pauseTime.value = 100000L - 64200L;
        assertEquals("00:01:05", scheduler.formatRemaining());
        // Running: the remaining time is measured against the wall clock, and an end 5 s in the
        // past shows zeros rather than a negative time.
        record.status.value = 2;
        record.endTime.value = System.currentTimeMillis() - 5000L;
        assertEquals("00:00:00", scheduler.formatRemaining());
    }

    @Test
    public void repeatsUntilTheCountThenTurnsIdle() {
        MainActivity main = launchMain();
        // A 10 s timer that runs twice.
        addTimer(main, "Laps", 0, 10, 2);
        CountDownTimerManager manager = fragment(main).adapter.timerManager;
        // Started at 1000000 ms, the first round ends at 1010000.
        manager.startTimer(1, 0, true, 1000000L);
        CountDownTimerRecord record = manager.getRecord(1);

        // The first finish counts one round and starts the next at the old end, running from
        // 1010000 to 1020000.
        manager.onFinish(1);
        assertEquals(2, (int) record.status.value);
        assertEquals(1, (int) record.repeatCounter.value);
        assertEquals(1010000L, (long) record.startTime.value);
        assertEquals(1020000L, (long) record.endTime.value);
        // The second finish uses up the count, so the timer goes idle both in memory and in the
        // database.
        manager.onFinish(1);
        assertEquals(0, (int) record.status.value);
        assertEquals(0, column(row(1), "Status"));

        // A resume keeps the time that was left at the pause.
        manager.startTimer(1, 0, false, 0L);
        record.pauseTime.value = 4000L;
        manager.startTimer(1, 2, false, 50000L);
        assertEquals(56000L, (long) record.endTime.value);
    }

    @Test
    public void dragRulesAndCascadeRepair() {
        MainActivity main = launchMain();
        // Timers get ids 1, 2 and 3 in the order they are added.
        addTimer(main, "A", 1, 0, 0);
        addTimer(main, "B", 2, 0, 0);
        addTimer(main, "C", 3, 0, 0);
        CountDownTimerAdapter adapter = fragment(main).adapter;
        RecyclerView list = timerList(main);
        rows(list);
        // Cascades A (id 1) to B (id 2), then clears the selection so it cannot affect the later
        // moves.
        adapter.selectedIds.put(1, true);
        adapter.selectedIds.put(2, true);
        adapter.updateCascadeSelection();
        adapter.selectedIds.clear();
        rows(list);

        // Only neighbours move, and a head never swaps with a tail.
        assertFalse(adapter.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2)));
        assertFalse(adapter.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        // An idle timer dropped inside the chain becomes its middle link.
        assertTrue(adapter.onItemMove(list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1)));
        // onItemClear ends the drop and stores the new chain: A becomes the head (1) pointing to
        // C, C the middle link (3) pointing to B, B the tail (2), and C's sorting order becomes 1.
        adapter.onItemClear(list.findViewHolderForAdapterPosition(1));
        assertEquals(1, column(row(1), "CascadeStatus"));
        assertEquals(3, column(row(3), "CascadeStatus"));
        assertEquals(2, column(row(2), "CascadeStatus"));
        assertEquals(3, column(row(1), "CascadedPrimaryKey"));
        assertEquals(2, column(row(3), "CascadedPrimaryKey"));
        assertEquals(1, column(row(3), "SortingOrder"));
    }

    @Test
    public void restoringAPausedChainResetsItAndSilencesItsTimeout() throws Exception {
        MainActivity main = launchMain();
        // Head lasts 1 s and Tail 5 min.
        addTimer(main, "Head", 0, 1, 0);
        addTimer(main, "Tail", 5, 0, 0);
        CountDownTimerAdapter adapter = fragment(main).adapter;
        // Cascades Head to Tail.
        adapter.selectedIds.put(1, true);
        adapter.selectedIds.put(2, true);
        adapter.updateCascadeSelection();
        adapter.selectedIds.clear();
        RecyclerView list = timerList(main);
        rows(list);
        tap(list.getChildAt(0).findViewById(R.id.imageButtonStart));
        // Delivers the head's timeout broadcast by hand, which starts the alert sound.
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm(TIMEOUT, 1)));
        idle();
        assertTrue(AlarmPlayer.mediaPlayer.isPlaying());
        // Real time and looper time both pass, so the head runs out and the tail starts.
        Thread.sleep(1100);
        idleFor(java.time.Duration.ofSeconds(1));

        rows(list);
        // A tap on start while the tail runs pauses it; the head's sound keeps playing.
        tap(list.getChildAt(1).findViewById(R.id.imageButtonStart));
        rows(list);
        assertTrue(AlarmPlayer.mediaPlayer.isPlaying());
        // Restore puts both links back to idle, stops the sound and shows the tail's full five
        // minutes again.
        tap(list.getChildAt(1).findViewById(R.id.imageButtonRestore));
        idle();
        assertEquals(0, column(row(1), "Status"));
        assertEquals(0, column(row(2), "Status"));
        assertFalse(AlarmPlayer.mediaPlayer.isPlaying());
        assertTrue(rows(list).get(1).contains("00:05:00"));
    }
}
