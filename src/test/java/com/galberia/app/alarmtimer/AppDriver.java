/*
 * Stands in for the user and the Android host in Robolectric tests: it launches activities, sends
 * touches, menu and dialog clicks, hands results back, and reads the list, the database and the
 * scheduled alarms. Time moves only when these helpers advance the main looper, so nearly every
 * action ends with idle() to run the work it posted before the test checks anything. Touches enter
 * through the root view in window coordinates, so parents that intercept gestures see them as they
 * would on a device. Activity starts wait in Robolectric's queues: openStarted only peeks at the
 * next request, so returnResult can later consume that same request.
 */
package com.galberia.app.alarmtimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plays the host's and the user's part for the tests: starts screens, returns results, reads rows. */
final class AppDriver {
    /**
     * The Robolectric application, from which the system services and the database helper below
     * are taken.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity launchMain() {
        // setup() takes the activity through create, start and resume to a visible state; the idle
        // then runs what those steps posted, such as the first layout of the lists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // A fixed 100 ms of main-looper time, enough for posted layout and UI work to run.
        idleFor(Duration.ofMillis(100));
    }

    static void idleFor(Duration duration) {
        // Moves the paused main looper's clock forward by duration and runs every task due within
        // it, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Draws the view's window frame by frame for a second, as the screen does: scrolls run on and
     * finished animations are cleared away.
     */
    static void drawFrames(View view) {
        View window = view.getRootView();
        // The bitmap takes the root view's size, so the window must already be laid out, because
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames 16 ms apart make 960 ms of looper time, and each draw lets running scrolls and
        // animations take their next step.
        for (int i = 0; i < 60; i++) {
            window.draw(canvas);
            idleFor(Duration.ofMillis(16));
        }
    }

    /** Starts the activity that from asked for, as the host does. */
    static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // Only peeks, leaving the request queued for returnResult, which must later be called with
        // the same from so both act on one request; the new activity gets the intent just as the
        // host would deliver it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The newest start of an activity of this type that the app asked the host for, or null. */
    static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        // Drains the application's whole start queue and keeps the last match, so starts of other
        // types are lost and a second call returns null unless the app has started the activity
        // again.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Hands the finished activity's result back to the activity that started it. */
    static void returnResult(Activity from, Activity finished) {
        // Consumes the request that openStarted peeked at and delivers to from's onActivityResult
        // whatever result code and data finished set.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void clickDialogButton(int which) {
        // which is a DialogInterface BUTTON_ constant; the newest dialog must be a framework or
        // support AlertDialog, because any other type fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** The texts of each row the list shows, once its window has laid it out. */
    static List<List<String>> rows(RecyclerView list) {
        // Reads only the rows the RecyclerView has attached as children, in child order, that is
        // the ones laid out on screen and not every item in the adapter.
        idle();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone TextViews are skipped, so a row lists only what the user sees, depth
        // first in layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A finger on the screen: the event goes through the window, at (x, y) of the view's place. */
    static void touch(View view, long time, int action, float x, float y) {
        if (!view.isAttachedToWindow()) {
            throw new AssertionError("not on the screen: " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // Window coordinates are the view's offset plus (x, y); for a view at (0, 200) in a window
        // 800 px high, y = 650 gives 850 and fails here, instead of sending a touch that no view
        // could receive.
        if (at[0] + x < 0 || at[0] + x >= window.getWidth() || at[1] + y < 0 || at[1] + y >= window.getHeight()) {
            throw new AssertionError("off the screen: " + view);
        }
        // The down time and the event time are both set to time.
        MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0);
        // Dispatching from the root lets parents such as the pager or the list intercept the
        // gesture as they would on a device.
        window.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once dispatched, so it must not be kept.
        event.recycle();
    }

    private static void touch(View view, long time, int action) {
        touch(view, time, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up are 50 ms apart; the looper then runs past the double-tap timeout, so a
        // detector waiting for a second tap reports a single tap.
        touch(view, t, MotionEvent.ACTION_DOWN);
        touch(view, t + 50, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // The second down comes 100 ms after the first up, within the double-tap timeout, so a
        // gesture detector sees one double tap rather than two single taps.
        touch(view, t, MotionEvent.ACTION_DOWN);
        touch(view, t + 50, MotionEvent.ACTION_UP);
        touch(view, t + 150, MotionEvent.ACTION_DOWN);
        touch(view, t + 200, MotionEvent.ACTION_UP);
        idle();
    }

    /** Long-presses the first row of the list and drags it down by one row. */
    static void dragFirstRowDown(RecyclerView list) {
        View row = list.getChildAt(0);
        // The coordinates are relative to the list but sized from the first row, so the press
        // lands in that row's middle only when the row sits at the list's top left.
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout starts the drag before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 0.12 row each carry the finger 1.2 rows down, past the middle of the
            // next row: with a 100 px row it goes from y = 50 to 170, and each idle lets the list
            // react to the step.
            touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 1.2f * step / 10);
            idle();
        }
        touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f);
        // The frames let the drop animation finish, so the list has settled before the test reads
        // it.
        drawFrames(list);
    }

    /**
     * The host's media decoder: every asset sound the app opens reads as 3 s long and plays; its
     * player runs for 10 minutes, which keeps the shadow player from looping.
     */
    static void decodeSounds() {
        // Every file-descriptor source maps to the same key whatever its file, so the single
        // metadata entry and media entry below serve every asset sound.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset sound");
        DataSource sound = DataSource.toDataSource(new FileDescriptor(), 0, 0);
        // Durations are in milliseconds: 3000 for the retriever and 600000 for the player.
        ShadowMediaMetadataRetriever.addMetadata(sound, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Waits for work that other threads do, running the main looper meanwhile and once after. */
    static void waitUntil(BooleanSupplier condition) {
        // At most 500 rounds of 100 ms of looper time and 10 ms of real sleep, about 5 s of real
        // waiting, which gives background threads time to run between looper turns.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so that a loop which ran out of rounds is told apart from a condition
        // that came true in the last round.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
        idle(); // what those threads posted to the main thread before the condition held
    }

    static boolean vibrating() {
        // Reads the shadow vibrator's state, which follows the app's vibrate and cancel calls.
        return shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    static Cursor query(String table, String selection, String... selectionArgs) {
        // Opens the app's own database through a new helper and returns all columns, ordered by
        // _id.
        return new AlarmTimerDatabaseHelper(context()).getReadableDatabase()
                .query(table, null, selection, selectionArgs, null, null, "_id");
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Lists only alarms that are still scheduled, because cancelling an alarm removes it from
        // the shadow's list.
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The scheduled alarm whose broadcast has this action and request code, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(String action, int requestCode) {
        // Returns the first match by broadcast action and request code; null means no such alarm
        // is set, which the tests use to check that a pause cancelled it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            PendingIntent operation = alarm.operation;
            if (action.equals(shadowOf(operation).getSavedIntent().getAction())
                    && shadowOf(operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm's broadcast as the host delivers it: a parcelled copy. */
    static Intent savedIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return delivered(alarm.operation);
    }

    /** The pending intent's intent as the host delivers it: a parcelled copy. */
    static Intent delivered(PendingIntent operation) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back gives a new copy, as a real delivery
        // does, so the receiver shares no objects with the pending intent.
        shadowOf(operation).getSavedIntent().writeToParcel(parcel, 0);
        // Rewinds to the start of the parcel; without this, the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras are unparcelled lazily, and this class loader lets Parcelable extras defined by
        // the app be found when they are read.
        copy.setExtrasClassLoader(AppDriver.class.getClassLoader());
        return copy;
    }
}
