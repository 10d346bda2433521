/*
 * onTick and onFinish come from the scheduler's main-looper handler; onStart comes from whichever
 * thread calls rescheduleTimer.
 */
package com.galberia.app.alarmtimer;

/**
 * Receives the events of one CountDownAlarmScheduler, keyed by its record id.
 */
public interface CountDownListener {
    void onTick(long primaryKey);

    void onFinish(long primaryKey);

    void onStart(long primaryKey);
}
