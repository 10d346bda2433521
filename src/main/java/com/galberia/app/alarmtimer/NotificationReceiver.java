/*
 * Dispatches broadcasts by action: one starts the alarm timeout screen with the record from the
 * AlarmTimerRecord extra, another dismisses an upcoming alarm through AlarmTimerController, and
 * the others do nothing.
 */
package com.galberia.app.alarmtimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    private Context context;
    private AlarmTimerRecord alarmRecord;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Read before the switch, so every action, including ignored ones, unparcels the extra; it
        // is null when the extra is absent.
        alarmRecord = intent.getParcelableExtra("AlarmTimerRecord");

        String action = intent.getAction();
        switch (action) {
            case "com.example.dev.alarmtimer.CREATE_TIMEOUT_ACTIVITY":
                Intent timeoutIntent = new Intent(context, AlarmTimerTimeoutActivity.class);
                timeoutIntent.putExtra("AlarmTimerRecord", alarmRecord);
                // NEW_TASK is required to start an activity from a receiver's Context; adding
                // MULTIPLE_TASK opens a new task for each alarm instead of reusing one.
                timeoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); // 从最近的程序列表移除
                context.startActivity(timeoutIntent);
                break;
            case "com.example.dev.alarmtimer.EARLY_WARNING_DISMISS_ALARM":
                AlarmTimerController controller = new AlarmTimerController(this.context, alarmRecord);
                // With snoozeState 0, cancelAll runs and scheduleAlarm looks 1 hour ahead: the early
                // warning comes at most 60 minutes before the alarm, so the occurrence after the
                // one being dismissed is armed. Otherwise only cancelAlarm(1) runs.
                if (controller.record.snoozeState == 0) {
                    controller.cancelAll();
                    controller.scheduleAlarm(1);
                } else {
                    controller.cancelAlarm(1);
                }
                break;
            // These actions fall into the default branch and do nothing here.
            case "com.example.dev.alarmtimer.SNOOZE_ALARM":
            case "com.example.dev.alarmtimer.DISMISS_ALARM":
            default:
                break;
        }
    }
}
