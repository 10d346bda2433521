/*
 * Holds the service reference and the last ack code; threads share it by synchronizing on this
 * object.
 */
package com.galberia.app.alarmtimer;

/**
 * The object the service waits on for the alarm screen's ack; ackCode holds the code that came.
 */
final class AckMonitor {
    final AlarmTimerTimeoutService service;
    int ackCode;

    AckMonitor(AlarmTimerTimeoutService service) {
        this.service = service;
    }
}
