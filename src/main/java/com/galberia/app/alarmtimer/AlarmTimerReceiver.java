/*
 * Handles four broadcast actions: alarm timeout, alarm early warning, countdown timeout and
 * countdown cancelled. On an alarm timeout that is not a snoozed firing, it passes the record to
 * AlarmTimerController.schedule and applies the record's ringer, Wi-Fi and Bluetooth settings. It
 * then either posts a summary notification or starts AlarmTimerTimeoutService. A countdown timeout
 * uses the repeat counter and cascade status to choose one of three paths: open the timeout
 * activity, replay a short alert and re-arm the same timer, or load and arm the next cascaded
 * timer. The static cascade fields keep the last countdown timeout's group and alert mode, so a
 * later cancel broadcast can stop its sound or vibration.
 */
package com.galberia.app.alarmtimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;

import junit.framework.Assert;

public class AlarmTimerReceiver extends BroadcastReceiver {
    private AlarmTimerRecord alarmTimerRecord;
    private CountDownTimerRecord countDownTimerRecord;
    /**
     * Alert mode of the last countdown timeout. It is set to 3 only together with the "no group"
     * sentinel, so the cancel switch never sees 3.
     */
    private static int cancelMode;
    /**
     * Integer.MAX_VALUE marks "no cascaded group". Being static, the value is shared by every
     * instance of this receiver.
     */
    private static long cascadedGroupId;
    private Context context;
    AlarmPlayer alarmPlayer;
    Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        switch (intent.getAction()) {
        case "com.example.dev.alarmtimer.ALARM_TIMEOUT":
            alarmTimerRecord = intent.getBundleExtra("AlarmTimerRecordBundle").
                    getParcelable("AlarmTimerRecord");
            // junit Assert throws AssertionFailedError at runtime when the condition is false, so
            // a record missing from the bundle stops here.
            Assert.assertTrue("Failed to get AlarmTimerRecord", alarmTimerRecord != null);
            // Any notification already posted under this alarm's id is removed before the timeout
            // is handled.
            alarmTimerRecord.cancelNotification(this.context);

            // snoozeState 0 is a regular firing. Rescheduling and device settings are applied only
            // then, not on snoozed repeats.
            if (alarmTimerRecord.snoozeState == 0) {
                new AlarmTimerController(this.context, alarmTimerRecord).schedule();

                // Apply ringer mode setting.
                if (alarmTimerRecord.ringerModeControl.flag.value) {
                    AudioSettings setting = new AudioSettings(alarmTimerRecord.ringerModeControl, context);
                    // AudioSettings decides again from the control whether it is enabled, so both
                    // the record flag and controlEnabled must be true.
                    if (setting.controlEnabled) {
                        setting.audioManager.setRingerMode(setting.ringerMode);
                    }
                }
                // Apply wifi setting.
                if (alarmTimerRecord.wifiControl.firstFlag.value) {
                    WifiAlarmSettings wifiOnOffSetting = new WifiAlarmSettings(alarmTimerRecord.wifiControl, context);
                    if (wifiOnOffSetting.controlEnabled) {
                        wifiOnOffSetting.wifiManager.setWifiEnabled(wifiOnOffSetting.wifiEnabled);
                    }
                }
                // Apply bluetooth setting.
                if (alarmTimerRecord.bluetoothControl.firstFlag.value) {
                    BluetoothAlarmState bluetoothOnOffSetting = new BluetoothAlarmState(alarmTimerRecord.bluetoothControl, context);
                    if (bluetoothOnOffSetting.firstFlag) {
                        // The adapter is toggled only when its current state differs from the
                        // wanted state in secondFlag, so an already matching state causes no
                        // enable or disable call.
                        if (bluetoothOnOffSetting.bluetoothAdapter.isEnabled() != bluetoothOnOffSetting.secondFlag) {
                            if (bluetoothOnOffSetting.secondFlag) {
                                bluetoothOnOffSetting.bluetoothAdapter.enable();
                            } else {
                                bluetoothOnOffSetting.bluetoothAdapter.disable();
                            }
                        }
                    }
                }
            }

            AlarmAlertSettings alertSettings = alarmTimerRecord.alertSettings;
            // An alert exists when the volume is above zero or vibration is on. Without one,
            // nothing needs playing and only the settings summary is shown.
            boolean hasAlert = alertSettings.notificationVolume.value > 0 || alertSettings.notificationVibrationEnabled.value;
            if (!hasAlert) {
                // A snoozed firing must come from an alarm that had an alert, so the no-alert path
                // is only valid for snoozeState 0.
                Assert.assertTrue("Incorrect mMode", alarmTimerRecord.snoozeState == 0);
                // Type 1 is the settings summary notification, posted under a time-based id.
                alarmTimerRecord.showNotification(this.context, 1, true);
            } else {
                // The service receives the whole record as an extra, and ACTION_KICKOFF selects
                // its start path.
                Intent serviceIntent = new Intent(this.context, AlarmTimerTimeoutService.class);
                serviceIntent.putExtra("AlarmTimerRecord", alarmTimerRecord);
                serviceIntent.setAction("ACTION_KICKOFF");
                this.context.startService(serviceIntent);
            }
            break;
        case "com.example.dev.alarmtimer.ALARM_EARLY_WARNING":
            alarmTimerRecord = intent.getBundleExtra("AlarmTimerRecordBundle").
                    getParcelable("AlarmTimerRecord");
            Assert.assertTrue("Failed to get AlarmTimerRecord", alarmTimerRecord != null);
            // 0: early warning notification.
            alarmTimerRecord.showNotification(this.context, 0, true);
            break;
        case "com.example.dev.alarmtimer.COUNTDOWN_TIMEOUT":
            countDownTimerRecord = intent.getBundleExtra("CountDownTimerRecordBundle").
                    getParcelable("CountDownTimerRecord");
            Assert.assertTrue("Failed to get CountDownTimerRecord", countDownTimerRecord != null);
            // Status 0 means the timer is not cascaded. Storing the sentinel makes any later
            // cancel broadcast ignore this timeout.
            if (countDownTimerRecord.cascadeStatus.value == 0) {
                cascadedGroupId = Integer.MAX_VALUE;
                cancelMode = 3;
            } else {
                cascadedGroupId = countDownTimerRecord.cascadeGroupId.value;
                cancelMode = countDownTimerRecord.alertMode.value;
            }

            CountDownAlarmScheduler countDownAlarmScheduler = new CountDownAlarmScheduler(this.context, countDownTimerRecord, null);
            int alertMode = countDownAlarmScheduler.record.alertMode.value;
            boolean repeatEnabled = countDownAlarmScheduler.record.repeatEnabled.value;
            int repeatCounter = countDownAlarmScheduler.record.repeatCounter.value;
            int repeatNumber = countDownAlarmScheduler.record.repeatNumber.value;
            int cascadeStatus = countDownAlarmScheduler.record.cascadeStatus.value;
            AlarmPlayer player = new AlarmPlayer(countDownAlarmScheduler.context);
            boolean bRepeat = false;
            if (repeatEnabled) {
                // The incremented counter is written back into the record so the re-armed alarm
                // carries it. Example: repeatNumber 3 and counter 1 give counter 2 and another
                // repeat; counter 2 gives 3 and no repeat.
                ++repeatCounter;
                countDownAlarmScheduler.record.repeatCounter.value = repeatCounter;
                Assert.assertTrue("Invalid repeatCounter", repeatCounter <= repeatNumber);
                bRepeat = repeatCounter < repeatNumber;
            }
            // Bit 0: another repetition follows, bit 1: the timer is part of a cascade.
            int cascadingState = (cascadeStatus != 1 && cascadeStatus != 3) ? 0 : 2;
            if (bRepeat) {
                cascadingState |= 1;
            }
            boolean playSound = true, playVibration = true;
            // Any mode other than 0 to 2 disables both outputs before the assertion fails.
            switch (alertMode) {
            case 0: // sound and vibration
                break;
            case 1: // sound only
                playVibration = false;
                break;
            case 2: // vibration only
                playSound = false;
                break;
            default:
                playSound = false;
                playVibration = false;
                Assert.fail();
                break;
            }
            Intent timeoutIntent;
            long startTime, endTime, durationMillis, audioDuration = 0;
            String filename;
            // 0 means a final, standalone timeout and shows the activity. 1 and 3 mean a repeat
            // follows, so the same timer is re-armed. 2 means the last repeat of a cascaded timer,
            // so the next timer in the cascade is started.
            switch (cascadingState) {
            case 0:
                timeoutIntent = new Intent(countDownAlarmScheduler.context, CountDownTimerTimeoutActivity.class);
                timeoutIntent.putExtra("CountDownTimerRecord", countDownAlarmScheduler.record);
                // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK,
                // because there is no calling activity task.
                timeoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                countDownAlarmScheduler.context.startActivity(timeoutIntent);
                break;
            case 1:
            case 3:
                startTime = countDownAlarmScheduler.record.startTime.value;
                endTime = countDownAlarmScheduler.record.endTime.value;
                // The duration is read before startTime and endTime are changed below, so it
                // reflects the period that just ended.
                durationMillis = countDownAlarmScheduler.record.getDurationMillis();
                if (playSound) {
                    filename = "knocking.mp3";
                    int volume = 3;
                    // Repeats play a fixed file at volume 3. The returned length drives the
                    // vibration below.
                    audioDuration = player.playAlarm(filename, false, 0L, volume);
                }
                if (playVibration) {
                    Vibrator v = (Vibrator) countDownAlarmScheduler.context.getSystemService(Context.VIBRATOR_SERVICE);
                    // audioDuration stays 0 when no sound was played, so vibration-only mode falls
                    // back to 1000 ms.
                    v.vibrate(audioDuration > 0 ? audioDuration : 1000);
                }
                // The window shifts forward by one duration. Example: start 10:00 and end 10:05
                // become start 10:05 and end 10:10.
                countDownAlarmScheduler.record.startTime.value = endTime;
                countDownAlarmScheduler.record.endTime.value = endTime + durationMillis;
                countDownAlarmScheduler.updateAlarm(0);
                break;
            case 2:
                AlarmTimerDatabaseHelper helper = new AlarmTimerDatabaseHelper(countDownAlarmScheduler.context);
                SQLiteDatabase db = helper.getWritableDatabase();
                // Looks up the next timer by this record's cascadedPrimaryKey. The key is
                // concatenated into the selection as a number.
                Cursor cursor = db.query("CountDownTimerTable",
                        null,
                        "_id = " + Long.toString(countDownAlarmScheduler.record.cascadedPrimaryKey.value),
                        null,
                        null,
                        null,
                        null);
                // Exactly one matching row is required. Zero or duplicate rows fail the assertion
                // before moveToFirst.
                Assert.assertTrue("No valid entry found", cursor != null && cursor.getCount() == 1);
                cursor.moveToFirst();
                CountDownTimerRecord cascadedRecord = new CountDownTimerRecord(countDownAlarmScheduler.context);
                cascadedRecord.readFromCursor(cursor);
                // The record is read from the cursor before the cursor and the database are closed.
                cursor.close();
                db.close();
                // The next timer starts exactly when this one ended and runs for its own stored
                // duration.
                cascadedRecord.startTime.value = countDownAlarmScheduler.record.endTime.value;
                cascadedRecord.endTime.value = cascadedRecord.startTime.value + cascadedRecord.getDurationMillis();
                CountDownAlarmScheduler cds = new CountDownAlarmScheduler(countDownAlarmScheduler.context, cascadedRecord, null);
                cds.updateAlarm(0);
                filename = countDownAlarmScheduler.record.audioFilename.value;
                if (playSound) {
                    int volume = countDownAlarmScheduler.record.audioVolume.value;
                    // Sound uses this record's file and volume, and the next timer's duration is
                    // passed as the third argument.
                    audioDuration = player.playAlarm(filename, false, cascadedRecord.getDurationMillis(), volume);
                }
                if (playVibration) {
                    Vibrator v = (Vibrator) countDownAlarmScheduler.context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Without played sound the vibration lasts 3000 ms, longer than the 1000 ms
                    // used on repeats.
                    v.vibrate(audioDuration > 0 ? audioDuration : 3000);
                }
                break;
            default:
                break;
            }
            break;
        case "com.example.dev.alarmtimer.COUNTDOWN_CANCELLED":
            // A missing extra yields the Integer.MAX_VALUE default, which fails the assertion.
            long gid = intent.getLongExtra("CascadedGroupId", Integer.MAX_VALUE);
            Assert.assertTrue("Invalid cascaded group id", gid != Integer.MAX_VALUE);
            // Only the group whose timeout was handled last is silenced; cancels for other groups
            // are ignored.
            if (cascadedGroupId != Integer.MAX_VALUE && cascadedGroupId == gid) {
                switch (cancelMode) {
                case 0: // sound and vibration
                    alarmPlayer = new AlarmPlayer(this.context);
                    // resetPlayback is called statically. The instance created above is only kept
                    // in the field.
                    AlarmPlayer.resetPlayback();
                    vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.cancel();
                    break;
                case 2: // vibration only
                    vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.cancel();
                    break;
                case 1: // sound only
                    alarmPlayer = new AlarmPlayer(this.context);
                    AlarmPlayer.resetPlayback();
                    break;
                default:
                    Assert.fail();
                    break;
                }
            }
            break;

        default:
            break;
        }
    }
}
