/*
 * Applies the alarm screen's requests on the HandlerThread's looper. clientMessenger,
 * isClientConnected and snoozeState are written on that thread, while ServiceDelayHandler reads
 * isClientConnected on the main thread. Snooze and dismiss go to finishAction, and the ack crosses
 * threads through ackMonitor.
 */
package com.galberia.app.alarmtimer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The service's handler for the alarm screen's messages, on the service's own thread: 1 registers
 * the screen (replyTo), 2 unregisters it, 3 snoozes, 4 dismisses and 5 acknowledges the service's
 * message 2.
 */
final class IncomingMessageHandler extends Handler {
    private final AlarmTimerTimeoutService service;

    IncomingMessageHandler(AlarmTimerTimeoutService service, HandlerThread handlerThread) {
        super(handlerThread.getLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The screen's reply Messenger is kept so the service can message it until it
                // unregisters.
                service.clientMessenger = message.replyTo;
                service.isClientConnected = true;
                // A connected screen is told when the alarm ends from the notification.
                service.snoozeState = 1;
                break;
            case AlarmTimerTimeoutService.MSG_UNREGISTER_CLIENT:
                // Clearing both fields stops the service from treating the screen as connected
                // after it leaves.
                service.clientMessenger = null;
                service.isClientConnected = false;
                service.snoozeState = 0;
                break;
            case 3:
                service.finishAction(AlarmTimerTimeoutService.INTDSRV_ACTION_SNOOZE);
                break;
            case 4:
                service.finishAction(AlarmTimerTimeoutService.INTDSRV_ACTION_DISMISS);
                break;
            case 5:
                // Wakes the thread that waits in sendMessageToClient.
                synchronized (service.ackMonitor) {
                    service.ackMonitor.ackCode = message.what;
                    service.ackMonitor.notifyAll();
                }
                break;
            default:
                // Other codes fall to Handler's default, which does nothing.
                super.handleMessage(message);
                break;
        }
    }
}
