/*
 * Drives one count-down record from two sources. A main-looper Handler ticks at most once a second
 * and reports to the listener. An exact AlarmManager wake-up alarm broadcasts to
 * AlarmTimerReceiver at the end time. Both read the record's status, endTime and pauseTime, which
 * nothing here sets, so rescheduleTimer is called once those hold the new start. The tick chain
 * stops by itself once no time is left, while the alarm is cancelled only through updateAlarm(1).
 */
package com.galberia.app.alarmtimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs one count-down timer: a one-second tick (handler message 0) while it counts, and the
 * AlarmManager alarm that fires COUNTDOWN_TIMEOUT at its end time. The listener may be null.
 */
final class CountDownAlarmScheduler implements Handler.Callback {
    final Context context;
    final CountDownTimerRecord record;
    private final CountDownListener listener;
    private final AlarmManager alarmManager;
    final Handler handler;
    /**
     * Reset by rescheduleTimer and raised by one on each tick.
     */
    int tickCount;

    CountDownAlarmScheduler(Context context, CountDownTimerRecord record, CountDownListener listener) {
        this.context = context;
        this.record = record;
        this.listener = listener;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Because the callback is this object, handleMessage receives the ticks. The main looper
        // runs onTick and onFinish on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    final boolean isIdle() {
        return record.status.value == 0;
    }

    /**
     * Milliseconds left: the whole duration while idle or waiting behind the timer before it in a
     * cascade, up to the pause moment while paused, up to now otherwise; never below 0.
     */
    private long getRemainingMillis() {
        switch (record.status.value) {
            case 0:
            case 5:
                return record.getDurationMillis();
            case 3:
                return Math.max(0L, record.endTime.value - record.pauseTime.value);
            default:
                return Math.max(0L, record.endTime.value - System.currentTimeMillis());
        }
    }

    /**
     * The time left as HH:MM:SS, whole seconds rounded up: 64.2 s left shows 00:01:05.
     */
    final String formatRemaining() {
        // Adding 999 before dividing rounds up: 0 ms shows 00:00:00 and 1 ms shows 00:00:01. Hours
        // are not capped: 90000 s shows 25:00:00.
        final long seconds = (getRemainingMillis() + 999) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Starts the tick for the start that the record holds and reports it; with needScheduling the
     * timeout alarm is set as well.
     */
    final void rescheduleTimer(boolean needScheduling) {
        // Clearing pending ticks first keeps a restart from running two tick chains at once.
        handler.removeMessages(0);
        tickCount = 0;
        // The first tick comes after at most a second, or sooner when less is left. With 400 ms
        // left it is sent at 400 ms, so the last tick lands near the end time.
        handler.sendEmptyMessageDelayed(0, Math.min(1000L, getRemainingMillis()));
        if (listener != null) {
            listener.onStart(record.recordId.value);
        }
        if (needScheduling) {
            updateAlarm(0);
        }
    }

    /**
     * One tick: the listener hears onTick while time is left, onFinish once it has run out, and
     * the tick stops then.
     */
    @Override
    public final boolean handleMessage(Message message) {
        tickCount++;
        final long remaining = getRemainingMillis();
        if (remaining > 0) {
            // The next tick is armed only while time remains. In statuses 0, 3 and 5 the remaining
            // time does not fall, so ticks continue until rescheduleTimer clears them or the
            // status changes.
            handler.sendEmptyMessageDelayed(0, Math.min(1000L, remaining));
            if (listener != null) {
                listener.onTick(record.recordId.value);
            }
        } else if (listener != null) {
            listener.onFinish(record.recordId.value);
        }
        // Returning true tells the Handler that the message was handled here.
        return true;
    }

    /**
     * 0 sets the exact alarm at the record's end time, 1 cancels it. The broadcast carries the
     * record in the bundle that AlarmTimerReceiver reads.
     */
    final void updateAlarm(int mode) {
        final Intent intent = new Intent(context, AlarmTimerReceiver.class);
        // The action and both extra keys must match what the receiver reads.
        intent.setAction("com.example.dev.alarmtimer.COUNTDOWN_TIMEOUT");
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CountDownTimerRecord", record);
        intent.putExtra("CountDownTimerRecordBundle", bundle);
        // The request code is the record id cast to int. With FLAG_UPDATE_CURRENT, setting the
        // alarm twice for one record keeps a single alarm carrying the newer extras, and cancel
        // matches the same PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) (long) record.recordId.value, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (mode == 0) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, record.endTime.value, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
