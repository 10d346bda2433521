/*
 * Runs on the main looper, so the ring timeout and the delayed snooze are handled on the UI
 * thread, apart from IncomingMessageHandler's thread. Both paths end in the service's finishAction
 * or snoozeAlarm.
 */
package com.galberia.app.alarmtimer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The service's own handler on the main thread. Message 0 is the ring timeout; MSG_DELAYED runs
 * the delayed part of the action in arg1.
 */
final class ServiceDelayHandler extends Handler {
    private final AlarmTimerTimeoutService service;

    ServiceDelayHandler(AlarmTimerTimeoutService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // The ring time ran out: a connected screen is told to close, then the alarm ends
                // as KICKOFF, which snoozes it when it can and posts "Missing Alarm" otherwise.
                if (service.isClientConnected) {
                    service.notifyClient();
                }
                service.finishAction(AlarmTimerTimeoutService.INTDSRV_ACTION_KICKOFF);
                break;
            case AlarmTimerTimeoutService.MSG_DELAYED:
                // Only snooze, forced-done and kickoff have delayed work, and it is always
                // snoozeAlarm. Any other action in arg1 does nothing.
                switch (message.arg1) {
                    case AlarmTimerTimeoutService.INTDSRV_ACTION_SNOOZE:
                    case AlarmTimerTimeoutService.INTDSRV_ACTION_FORCED_DONE:
                    case AlarmTimerTimeoutService.INTDSRV_ACTION_KICKOFF:
                        service.snoozeAlarm();
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
