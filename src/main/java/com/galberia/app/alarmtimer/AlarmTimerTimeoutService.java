/*
 * Foreground service that sounds an alarm. ACTION_KICKOFF stores the record, posts its
 * notification, starts sound and vibration and schedules a timeout on serviceHandler, while
 * ACTION_DISMISS and ACTION_SNOOZE end the alarm for the same record. handleAction is the single
 * path that silences the alarm and drops the timeout and notification; it then snoozes, notifies,
 * posts a delayed action or stops the service. The activity reaches the service through
 * binderMessenger, whose handler is built with handlerThread, and the service replies through
 * clientMessenger; sendMessageToClient can block on ackMonitor until the activity answers.
 */
package com.galberia.app.alarmtimer;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.widget.Toast;

import junit.framework.Assert;

public class AlarmTimerTimeoutService extends Service {

    private HandlerThread handlerThread;
    private Messenger binderMessenger;
    /**
     * Set while an activity is registered; sendMessageToClient asserts both before sending.
     */
    Messenger clientMessenger;
    boolean isClientConnected;

    private AlarmTimerRecord alarmRecord; // a copy of the AlarmTimerRecord passed via intent object on startService()

    private Vibrator vibrator;

    private AlarmPlayer soundPlayer;
    /**
     * True from kickoff until handleAction silences sound and vibration.
     */
    boolean isAlarmActive;

    // snooze handshake state, changed around the acknowledged message to the activity
    int snoozeState;

    private boolean isRedelivery;
    private boolean isRetry;

    AckMonitor ackMonitor;

    ServiceDelayHandler serviceHandler;

    /**
     * Message code an activity sends, with replyTo set, to leave as a client.
     */
    public static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_DELAYED = 7;

    /**
     * Action codes for handleAction; the delayed ones travel in arg1 of an MSG_DELAYED message.
     */
    static final int INTDSRV_ACTION_KICKOFF = 0;
    private static final int INTDSRV_ACTION_TERMINATE = 1;
    static final int INTDSRV_ACTION_SNOOZE = 2;
    static final int INTDSRV_ACTION_DISMISS = 3;
    private static final int INTDSRV_ACTION_DONE = 4;
    static final int INTDSRV_ACTION_FORCED_DONE = 5;

    /**
     * Marks the record as snoozed, counts the snooze, reschedules the alarm through
     * AlarmTimerController, then shows the snooze length in minutes. Callers must check
     * isSnoozeAvailable first.
     */
    final void snoozeAlarm() {
        Assert.assertTrue("Should not snooze this alarm", alarmRecord.isSnoozeAvailable());

        alarmRecord.snoozeState = 1;
        alarmRecord.snoozeCount++;
        AlarmTimerController alarmTimerController =
                new AlarmTimerController(getApplicationContext(),alarmRecord);

        alarmTimerController.scheduleAlarm(0);

        String string = "Snoozed for ";
        string += Long.toString(alarmRecord.snoozePeriod.getValue());
        string += " Mins";
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts MSG_DELAYED with the action in arg1 on serviceHandler, so the follow-up runs 500 ms
     * later on that handler.
     */
    private void sendDelayedMessage(int action) {

        Message message = Message.obtain();
        message.what = MSG_DELAYED;
        message.arg1 = action;
        serviceHandler.sendMessageDelayed(message, 500);
    }


    /**
     * Sound and vibration are stopped only if active, using the same settings that started them at
     * kickoff. The pending timeout and the notification are then removed, the action-specific step
     * runs, and killService decides whether the service stops itself.
     */
    final void handleAction(int action, boolean killService) {
        boolean vibrate = alarmRecord.alertSettings.notificationVibrationEnabled.getValue();
        boolean playSound = alarmRecord.alertSettings.notificationVolume.getValue() > 0;

        if (isAlarmActive) {
            if (vibrate)
                vibrator.cancel();
            if (playSound)
                AlarmPlayer.resetPlayback();
            isAlarmActive = false;
        }

        // drop a pending timeout message
        serviceHandler.removeMessages(0);
        alarmRecord.cancelNotification(this);

        switch(action) {
            // TERMINATE ends an alarm that a new kickoff replaces. The old alarm is snoozed if it
            // can be, otherwise a notification of type 3 is shown, and the service keeps running.
            case INTDSRV_ACTION_TERMINATE :
                Assert.assertTrue("TERMINATE with finishService = true", !killService);

                if (alarmRecord.isSnoozeAvailable()) {
                    snoozeAlarm();
                } else {
                    alarmRecord.showNotification(this, 3, true);
                }
                break;
            case INTDSRV_ACTION_SNOOZE:
                Assert.assertTrue("SNOOZE with finishService = false", killService);
                sendDelayedMessage(action);
                break;
            case INTDSRV_ACTION_DISMISS:
                Assert.assertTrue("DISMISS with finishService = false", killService);
                break;
            case INTDSRV_ACTION_DONE:
                Assert.assertTrue("DONE with finishService = false", killService);
                break;
            case INTDSRV_ACTION_FORCED_DONE:
                Assert.assertTrue("DONE with finishService = false", killService);
                Assert.assertTrue("Cannot snooze this alarm",alarmRecord.isSnoozeAvailable());
                sendDelayedMessage(action);
                break;
            // With no snooze left, the alarm ends with a type 3 notification instead of a delayed
            // follow-up.
            case INTDSRV_ACTION_KICKOFF:
                Assert.assertTrue("DONE with finishService = false", killService);
                if (alarmRecord.isSnoozeAvailable()) {
                    sendDelayedMessage(action);
                } else {
                    alarmRecord.showNotification(this, 3, true);
                }
                break;
        }

        // stopSelf ends the started state; an Android service is destroyed only once no client is
        // bound either.
        if (killService)
            stopSelf();
    }

    /**
     * With an ack, ackCode is set to 6 before sending and this thread blocks on ackMonitor until
     * notified, then checks the expected code; a send that fails returns at once. The ack has to be
     * handled on another thread, or the wait never ends.
     */
    final void sendMessageToClient(int msgType, boolean boolAckType, int ackCodeExpected) {
        Message message;

        Assert.assertTrue("Not connected", isClientConnected);
        Assert.assertTrue("mClient is null", clientMessenger != null);

        message = Message.obtain();
        message.what = msgType;
        if (boolAckType) {
            synchronized (ackMonitor) {
                ackMonitor.ackCode = 6;
                try {
                    clientMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    ackMonitor.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Assert.assertTrue("Incorrect Ack", ackMonitor.ackCode == ackCodeExpected);
            }
        } else {
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message type 1, sent without waiting for an answer.
     */
    void notifyClient() {
        sendMessageToClient(1, false, 0);
    }

    void finishAction(int action) {
        handleAction(action, true);
    }

    /**
     * Message type 2; blocks until the client acks with code 5.
     */
    void notifyClientWithAck() {
        sendMessageToClient(2, true, 5);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to binderMessenger, whose handler was built with handlerThread in onCreate.
        return binderMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isAlarmActive = false;
        soundPlayer = new AlarmPlayer(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        serviceHandler = new ServiceDelayHandler(this);

        // The thread is started before its handler is built; onDestroy quits it.
        handlerThread = new HandlerThread("InBoxHandlerThread");
        handlerThread.start();
        binderMessenger = new Messenger(new IncomingMessageHandler(this, handlerThread));

        clientMessenger = null;
        isClientConnected = false;

        snoozeState = 0;

        ackMonitor = new AckMonitor(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }

    /**
     * Returns START_NOT_STICKY, so the system does not restart the service with a null Intent
     * after it is killed; every Intent handled here must carry an action and a record.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmTimerRecord tempAlarmRecord;
        String action = intent.getAction();
        Assert.assertTrue("No Action Specified", action != null);

        tempAlarmRecord = intent.getParcelableExtra("AlarmTimerRecord");
        Assert.assertTrue("No ActionTimerRecord", tempAlarmRecord != null);

        isRedelivery = false;
        isRetry = false;
        // Only START_FLAG_REDELIVERY or START_FLAG_RETRY alone sets a flag. A combination of both
        // sets neither.
        switch(flags) {
            case START_FLAG_REDELIVERY : isRedelivery = true; break;
            case START_FLAG_RETRY : isRetry = true; break;
            default : break;
        }

        switch(action) {
            case  "ACTION_KICKOFF" : {
                if (isAlarmActive) {
                    handleAction(INTDSRV_ACTION_TERMINATE, false);
                }
                // Any previous alarm has been ended above before the record is replaced.
                alarmRecord = tempAlarmRecord;

                Notification notification = alarmRecord.showNotification(this,
                        2,false);
                Assert.assertTrue("Cannot create notification", notification != null);
                // The alarm id doubles as the notification id, so the foreground notification is
                // the record's own notification.
                startForeground(alarmRecord.getAlarmId(), notification);

                // For example, a 5-minute duration gives 300000 ms.
                int timeout = alarmRecord.alertSettings.notificationDuration.getValue() * 60 * 1000; // Timeout Minutes to milliseconds
                if (alarmRecord.alertSettings.notificationVolume.getValue() > 0)
                    soundPlayer.playAlarm(alarmRecord.alertSettings.notificationAudioFilename.getValue(), true, Integer.MAX_VALUE, alarmRecord.alertSettings.notificationVolume.getValue());
                // Pattern: wait 500 ms, vibrate 100, wait 1000, vibrate 200; repeat index 0 loops
                // it from the start until cancel.
                if (alarmRecord.alertSettings.notificationVibrationEnabled.getValue())
                    vibrator.vibrate(new long[] {500,100,1000,200}, 0);

                isAlarmActive = true;

                Message msg = serviceHandler.obtainMessage();
                msg.what = 0; // timeout message
                // a zero timeout is posted right away
                if (timeout == 0)
                    serviceHandler.sendMessage(msg);
                else
                    serviceHandler.sendMessageDelayed(msg, timeout);
                break;
            }
            case "ACTION_DISMISS" :
                // Dismiss must follow a kickoff for the same record id in this service instance,
                // since alarmRecord is only set there.
                Assert.assertTrue("Primary key mismatch", alarmRecord.recordId.getValue()
                        .equals(tempAlarmRecord.recordId.getValue()));

                // In state 1 the activity is sent type 2 and this thread blocks until ack 5;
                // snoozeState is 3 during the wait and 2 once it returns.
                if (snoozeState == 1) {
                    snoozeState = 3;
                    sendMessageToClient(2, true, 5);
                    snoozeState = 2;
                }
                handleAction(INTDSRV_ACTION_DISMISS, true);
                break;

            case "ACTION_SNOOZE" :
                Assert.assertTrue("Primary key mismatch", alarmRecord.recordId.getValue()
                        .equals(tempAlarmRecord.recordId.getValue()));

                // Same handshake as in ACTION_DISMISS, run before the snooze is handled.
                if (snoozeState == 1) {
                    snoozeState = 3;
                    sendMessageToClient(2, true, 5);
                    snoozeState = 2;
                }
                handleAction(INTDSRV_ACTION_SNOOZE, true);
                break;
            default :
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
        // DummyActivity is launched when the app's task is removed.
        Intent intent = new Intent(this, DummyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
