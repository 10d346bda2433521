/*
 * Robolectric tests that take an alarm from the editor through AlarmTimerReceiver,
 * AlarmTimerTimeoutService and the alarm screen. They check sound, vibration, ringer mode,
 * notifications, snooze alarms and closing of the screen. storeAlarm and newAlarm create the alarm
 * through the UI, and fire() delivers the stored AlarmManager broadcast and starts the service by
 * hand. openScreen launches the activity and waits until the service sees it registered.
 * decodeSounds runs before each test.
 */
package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmFiringTest {
    /**
     * The action of an alarm's timeout broadcast; stored alarms are found by this action together
     * with a record id.
     */
    static final String TIMEOUT = "com.example.dev.alarmtimer.ALARM_TIMEOUT";
    /**
     * The record id the tests expect storeAlarm to produce in an empty table.
     */
    static final int ID = 1;

    @Before
    public void setUp() {
        decodeSounds();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Stores an alarm two hours ahead through the editor (record id 1). */
    static void storeAlarm(int volume, boolean vibrate, String memo, boolean snooze) {
        MainActivity main = launchMain();
        AlarmListTest.save(main, newAlarm(main, 2, volume, vibrate, memo, snooze));
    }

    /** Fills in a new daily alarm at the start of the hour this many hours ahead, unsaved. */
    static ConfigureAlarmTimerActivity newAlarm(MainActivity main, int hoursAhead, int volume, boolean vibrate, String memo, boolean snooze) {
        // Wraps past midnight: at 23:xx, two hours ahead gives hour 1.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + hoursAhead) % 24;
        ConfigureAlarmTimerActivity editor = AlarmListTest.openNewAlarm(main, "Wake up", hour, 0);
        editor.findViewById(R.id.imageButtonAlarmAudioVolume).performClick();
        idle();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarAlarmAudioVolume2)).setProgress(volume);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        if (vibrate) {
            editor.findViewById(R.id.toggleButtonVibrationEnabled).performClick();
        }
        if (memo != null) {
            editor.findViewById(R.id.checkBoxMemoEnabled).performClick();
            editor.findViewById(R.id.imageViewMemoEdit).performClick();
            idle();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextMemo)).setText(memo);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // The ringer-mode box is ticked only with a memo. ringsAndShowsTheAlarmScreen relies
            // on this when it expects silent mode to turn normal.
            editor.findViewById(R.id.checkBoxRingerModeControl).performClick();
        }
        if (!snooze) {
            // Snooze starts on, so one click turns it off.
            editor.findViewById(R.id.toggleButtonSnoozeEnabled).performClick();
        }
        return editor;
    }

    static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static AlarmTimerTimeoutService fire() {
        return fire(ID);
    }

    /** The alarm goes off: its broadcast is delivered and the service the receiver asked for runs. */
    static AlarmTimerTimeoutService fire(int id) {
        // The alarm manager drops an alarm once it has gone off.
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(TIMEOUT, id);
        ((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // The receiver gets the intent the alarm manager saved, as the system would deliver it.
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm));
        Intent start;
        // Ends on the first ACTION_KICKOFF start. If none was queued, start becomes null and the
        // test fails there.
        do {
            // Skips the screen's bindings, which the host lists with the started services.
            start = app().getNextStartedService();
        } while (!"ACTION_KICKOFF".equals(start.getAction()));
        // Created from the receiver's intent. onStartCommand runs only after the binding is
        // registered, so the screen's later bind reaches this same instance.
        ServiceController<AlarmTimerTimeoutService> controller = Robolectric.buildService(AlarmTimerTimeoutService.class, start).create();
        AlarmTimerTimeoutService service = controller.get();
        app().setComponentNameAndServiceForBindService(
                new ComponentName(context(), AlarmTimerTimeoutService.class), service.onBind(start));
        // Start id 1; runAction later delivers start id 2.
        controller.startCommand(0, 1);
        idle();
        return service;
    }

    /** Opens the alarm screen that NotificationReceiver started and waits until it is registered. */
    static AlarmTimerTimeoutActivity openScreen(AlarmTimerTimeoutService service) {
        Intent screen = started(AlarmTimerTimeoutActivity.class);
        AlarmTimerTimeoutActivity activity = Robolectric.buildActivity(AlarmTimerTimeoutActivity.class, screen).setup().get();
        // Registration is handled on the service's handler thread, so it is polled rather than
        // assumed after setup.
        waitUntil(() -> service.isClientConnected);
        return activity;
    }

    static boolean ringing() {
        // AlarmPlayer keeps a static player, so this reads the one the service started.
        return AlarmPlayer.mediaPlayer.isPlaying();
    }

    static void assertSnoozedTenMinutes() {
        waitUntil(() -> "Snoozed for 10 Mins".equals(ShadowToast.getTextOfLatestToast()));
        // Any TIMEOUT alarm with snoozeState 1 within 61 s of now plus ten minutes passes. The
        // margin allows for the time the toast wait took.
        long expected = System.currentTimeMillis() + 10 * 60000L;
        boolean found = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            AlarmTimerRecord record = savedIntent(alarm).getBundleExtra("AlarmTimerRecordBundle").getParcelable("AlarmTimerRecord");
            found |= TIMEOUT.equals(savedIntent(alarm).getAction()) && record.snoozeState == 1
                    && Math.abs(alarm.triggerAtTime - expected) < 61000L;
        }
        assertTrue(found);
    }

    static List<Notification> posted() {
        return shadowOf(notifications()).getAllNotifications();
    }

    @Test
    public void ringsAndShowsTheAlarmScreen() {
        storeAlarm(3, false, "Take keys", true);
        // The next daily time is read before firing and must still be armed afterwards.
        long next = alarm(TIMEOUT, ID).triggerAtTime;
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AlarmTimerTimeoutService service = fire();

        assertEquals(next, alarm(TIMEOUT, ID).triggerAtTime);
        // With a memo, the alarm's ringer-mode control turns silent mode back to normal while it
        // rings.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(ringing());
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Ongoing Alarm", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dismiss", ongoing.actions[0].title.toString());
        assertEquals("Snooze", ongoing.actions[1].title.toString());

        AlarmTimerTimeoutActivity activity = openScreen(service);
        assertEquals("Wake up", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textViewMemo)).getText().toString().contains("Take keys"));
    }

    /** A finger on the dial, at this many degrees clockwise from straight up. */
    private static void touch(View dial, int action, double degrees) {
        // The radius is a third of the width, around the centre. At 90 degrees, x is the centre
        // plus r and y is the centre.
        float r = dial.getWidth() / 3f;
        float x = dial.getWidth() / 2f + (float) (r * Math.sin(Math.toRadians(degrees)));
        float y = dial.getHeight() / 2f - (float) (r * Math.cos(Math.toRadians(degrees)));
        AppDriver.touch(dial, SystemClock.uptimeMillis(), action, x, y);
    }

    @Test
    public void theScreenDismissesAndSnoozes() {
        storeAlarm(3, true, null, true);
        AlarmTimerTimeoutService service = fire();
        AlarmTimerTimeoutActivity activity = openScreen(service);
        assertTrue(ringing());
        assertTrue(vibrating());
        doubleTap(activity.findViewById(R.id.imageViewDismiss));
        assertTrue(activity.isFinishing());
        AlarmTimerTimeoutService dismissed = service;
        // Stopping follows the dismiss on the service's thread, so the test waits for it.
        waitUntil(() -> shadowOf(dismissed).isStoppedBySelf());
        assertFalse(ringing());
        assertFalse(vibrating());

        // A full clockwise turn of the dial snoozes.
        service = fire();
        activity = openScreen(service);
        View dial = activity.findViewById(R.id.imageViewSnooze);
        touch(dial, MotionEvent.ACTION_DOWN, 0);
        // From 0 in steps of 15 up to 375, wrapped by % 360: one full clockwise turn plus one
        // step.
        for (int degrees = 15; degrees <= 375; degrees += 15) {
            touch(dial, MotionEvent.ACTION_MOVE, degrees % 360);
        }
        assertSnoozedTenMinutes();
        assertFalse(ringing());
        // The screen is expected to be finishing only after these three idle seconds.
        idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ringTimeoutSnoozesOrPostsMissingAlarm() {
        storeAlarm(3, false, null, true);
        AlarmTimerTimeoutService service = fire();
        AlarmTimerTimeoutActivity activity = openScreen(service);
        // Three idle minutes let the ring timeout run KICKOFF, which snoozes this alarm.
        idleFor(Duration.ofMinutes(3));
        assertSnoozedTenMinutes();
        waitUntil(activity::isFinishing);

        // fire() below looks for id 1 again, so the table is emptied first; the new alarm has
        // snooze off.
        new AlarmTimerDatabaseHelper(context()).getWritableDatabase().delete("AlarmTimerTable", null, null);
        storeAlarm(3, false, null, false);
        fire();
        idleFor(Duration.ofMinutes(3));
        assertFalse(ringing());
        // With snooze off, the timeout cannot snooze, so a Missing Alarm notification must be
        // among those posted.
        boolean missing = false;
        for (Notification n : posted()) {
            missing |= "Missing Alarm".equals(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(missing);
    }

    /** The host delivers a notification action aimed at the service. */
    static void runAction(AlarmTimerTimeoutService service, Notification notification, int index) {
        // Delivered straight to the running service as start id 2.
        service.onStartCommand(delivered(notification.actions[index].actionIntent), 0, 2);
        idle();
    }

    @Test
    public void notificationActionsEndTheAlarmAndCloseTheScreen() {
        // Ids come from the table: after row 199 the alarm stored is 200, past the small Long cache.
        ContentValues row = new ContentValues();
        // A default record supplies the other columns so the inserted row is complete.
        new AlarmTimerRecord(context()).saveToValues(row);
        row.put("_id", 199);
        new AlarmTimerDatabaseHelper(context()).getWritableDatabase().insert("AlarmTimerTable", null, row);
        storeAlarm(3, false, null, true);
        AlarmTimerTimeoutService service = fire(200);
        AlarmTimerTimeoutActivity activity = openScreen(service);
        // Action 0 is Dismiss, as ringsAndShowsTheAlarmScreen checks; action 1 below is Snooze.
        runAction(service, shadowOf(service).getLastForegroundNotification(), 0);
        waitUntil(activity::isFinishing);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(ringing());

        AlarmTimerTimeoutService snoozed = fire(200);
        activity = openScreen(snoozed);
        runAction(snoozed, shadowOf(snoozed).getLastForegroundNotification(), 1);
        waitUntil(activity::isFinishing);
        assertSnoozedTenMinutes();
        assertFalse(ringing());
    }

    /**
     * The timeout bounds any wait for an ack that the dead screen cannot send.
     */
    @Test(timeout = 20000)
    public void anActionEndsTheAlarmWhenTheScreenIsGone() throws Exception {
        storeAlarm(3, false, null, true);
        AlarmTimerTimeoutService service = fire();
        // The screen registered, then its process died.
        Message register = Message.obtain(null, 1);
        // Every transaction on this binder throws DeadObjectException, as a binder does once its
        // process has died.
        register.replyTo = new Messenger(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        // Message 1 with replyTo registers this messenger, as the screen would.
        new Messenger(service.onBind(null)).send(register);
        waitUntil(() -> service.isClientConnected);
        runAction(service, shadowOf(service).getLastForegroundNotification(), 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(ringing());
    }

    @Test
    public void aSoundThatCannotLoadPutsTheVolumeBack() {
        storeAlarm(3, false, null, true);
        // The media player is made to throw IOException for this data source, so the sound cannot
        // load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new FileDescriptor(), 0, 0), new IOException("unreadable"));
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream is set to 6 before firing and must read 6 again after the failed load.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        fire();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(0, AlarmPlayer.playerState);
    }

    @Test
    public void silentAlarmPostsOnlyTheSummary() {
        storeAlarm(0, false, "Take keys", true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(TIMEOUT, ID);
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm));
        // With volume 0, the receiver starts no service.
        assertNull(app().getNextStartedService());
        // Only the summary notification is posted, titled after the alarm.
        assertEquals(1, posted().size());
        assertEquals("Summary of Wake up", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void earlyWarningDismissNowArmsTheFollowingOccurrence() throws Exception {
        // An alarm within the hour, as when its early warning comes, with a 30-minute snooze.
        MainActivity main = launchMain();
        // One hour ahead, at the start of the hour, puts the alarm within the hour.
        ConfigureAlarmTimerActivity editor = newAlarm(main, 1, 3, false, null, true);
        editor.findViewById(R.id.imageViewConfigureSnooze).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioButtonSnooze30Minutes).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AlarmListTest.save(main, editor);
        long next = alarm(TIMEOUT, ID).triggerAtTime;
        new AlarmTimerReceiver().onReceive(context(), savedIntent(alarm("com.example.dev.alarmtimer.ALARM_EARLY_WARNING", ID)));
        Notification warning = posted().get(0);
        assertEquals("Upcoming alarm", warning.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dismiss Now", warning.actions[0].title.toString());

        // The Dismiss Now PendingIntent is sent, and idle lets its broadcast run.
        warning.actions[0].actionIntent.send();
        idle();
        // The coming occurrence is skipped, so the alarm moves to the same time on the next day,
        // 24 hours after next.
        assertEquals(next + 24 * 3600000L, alarm(TIMEOUT, ID).triggerAtTime);
    }
}
