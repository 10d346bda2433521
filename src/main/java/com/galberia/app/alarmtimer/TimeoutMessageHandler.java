/*
 * Owns a HandlerThread that starts in the constructor and quits after the first message, by way of
 * run(). Every message closes the screen; only message 2 sends the ack first.
 */
package com.galberia.app.alarmtimer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * The alarm screen's handler for the service's messages: 1 (the ring time ran out) closes the
 * screen, 2 (the alarm was ended from the notification) is acknowledged with 5 and then closes it.
 * It runs on a thread of its own, because the service waits for that ack on the main thread.
 */
final class TimeoutMessageHandler extends Handler implements Runnable {
    private final AlarmTimerTimeoutActivity activity;

    TimeoutMessageHandler(AlarmTimerTimeoutActivity activity) {
        // startLooper is static because it must run before super(), before this object exists.
        super(startLooper());
        this.activity = activity;
    }

    private static Looper startLooper() {
        final HandlerThread thread = new HandlerThread("TimeoutMessageThread");
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 2) {
            // The ack goes out from this thread before the close is posted, so the waiting service
            // is not held up by the UI thread.
            activity.sendMessageToService(5);
        }
        activity.runOnUiThread(this);
    }

    /** Closes the screen on the UI thread and ends this handler's thread. */
    @Override
    public void run() {
        activity.closeActivity();
        // quitSafely lets messages that are already due finish; messages sent to this handler
        // afterwards are not delivered.
        getLooper().quitSafely();
    }
}
