/*
 * Per-timer display data: the last counter text shown, which decides the flip, and the start time.
 */
package com.galberia.app.alarmtimer;

final class TimerDisplayState {

    String counterText;
    long 	lastTickMillis;
    CountDownTimerAdapter adapter;

    public TimerDisplayState(CountDownTimerAdapter adapter, String initialText) {
        this.adapter = adapter;
        lastTickMillis = 0;

        counterText = initialText;
    }

}
