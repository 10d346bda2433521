/*
 * Callback contract through which CountDownTimerManager reports start, stop, repeat and finish
 * events, each identified by the timer's primary key.
 */
package com.galberia.app.alarmtimer;

/** Receives the timer events of CountDownTimerManager */
public interface CountDownTimerListener
{
    public abstract void onTimerStarted(long primaryKey);
    public abstract void onTimerStopped(long primaryKey);
    public abstract void onTimerRepeated(long primaryKey);
    public abstract void onTimerFinished(long primaryKey);
}
