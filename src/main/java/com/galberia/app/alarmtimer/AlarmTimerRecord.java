/*
 * Holds one alarm's full state: persisted columns as SQLite value wrappers, runtime snooze state,
 * a scheduler, alert settings and four optional device controls (memo, ringer mode, Wi-Fi,
 * Bluetooth). It builds notifications of four types whose big text comes from getSettingsSummary.
 * saveToValues writes the persisted columns into ContentValues for the database. The record also
 * moves through intents as a Parcelable, and the private parcel constructor must read fields in
 * the exact order writeToParcel writes them. recordId, cast to int, serves both as the
 * notification id and as the request code of every PendingIntent it creates.
 */
package com.galberia.app.alarmtimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.GregorianCalendar;

public class AlarmTimerRecord implements Parcelable {

    /**
     * 0 for a regular firing, nonzero for a snoozed one. It is parcelled but never written by
     * saveToValues.
     */
    int snoozeState;

    final SQLiteString title;

    final SQLiteBoolean enabled;

    /**
     * Primary key. Its value cast to int becomes the notification id and PendingIntent request
     * code.
     */
    final SQLiteLong recordId; // PK

    final SQLiteLong sortingOrder;

    final SQLiteLong createTime;

    final SQLiteBoolean snoozeEnabled;

    final SQLiteLong snoozePeriod;

    final SQLiteLong maxSnoozeCount;

    final SQLiteBoolean earlyWarningEnabled;

    final SQLiteLong earlyWarningTime;

    /**
     * Compared with maxSnoozeCount in isSnoozeAvailable. Like snoozeState it is not saved to the
     * database.
     */
    int snoozeCount;

    AlarmTimerScheduler scheduler;

    AlarmAlertSettings alertSettings;

    final SimpleStringConfig memo;

    final SimpleIntConfig ringerModeControl;

    final SimpleBooleanConfig wifiControl;

    final SimpleBooleanConfig bluetoothControl;

    public AlarmTimerRecord(Context c) {
        GregorianCalendar calendar = new GregorianCalendar();
        snoozeState = 0;
        snoozeCount = 0;

        title = new SQLiteString("Title", "Alarm Timer");
        enabled = new SQLiteBoolean("Enabled", true);
        recordId = new SQLiteLong("_id", 0L);
        sortingOrder = new SQLiteLong("SortingOrder", 0L);
        // Snooze settings
        createTime = new SQLiteLong("CreateTime", calendar.getTimeInMillis());
        snoozeEnabled = new SQLiteBoolean("SnoozeEnabled", true);
        // Defaults: snooze period 10, at most 5 snoozes, early warning enabled with time 60.
        snoozePeriod = new SQLiteLong("SnoozePeriod", 10L);
        maxSnoozeCount = new SQLiteLong("MaxSnoozeCount", 5L);
        earlyWarningEnabled = new SQLiteBoolean("EarlyWarningEnabled", true);
        earlyWarningTime = new SQLiteLong("EarlyWarningTime", 60L);

        scheduler = new AlarmTimerScheduler();

        // Needs the context because the alert defaults come from RingtoneLibrary.
        alertSettings = new AlarmAlertSettings(c);
        memo = new SimpleStringConfig("MemoEnabled", "MemoString", "");
        ringerModeControl = new SimpleIntConfig("RingerModeControl", "RingerModeSetting");
        wifiControl = new SimpleBooleanConfig("WifiControl", "WifiOnOffSetting");
        bluetoothControl = new SimpleBooleanConfig("BluetoothControl", "BluetoothOnOffSetting");
    }

    /**
     * Field order must mirror writeToParcel. The two plain ints come first, followed by the
     * parcelables in declaration order.
     */
    private AlarmTimerRecord(Parcel in) {
        snoozeState = in.readInt();
        snoozeCount = in.readInt();
        title = in.readParcelable(SQLiteString.class.getClassLoader());
        enabled  = in.readParcelable(SQLiteBoolean.class.getClassLoader());
        recordId = in.readParcelable(SQLiteLong.class.getClassLoader());
        sortingOrder = in.readParcelable(SQLiteLong.class.getClassLoader());
        createTime = in.readParcelable(SQLiteLong.class.getClassLoader());
        snoozeEnabled = in.readParcelable(SQLiteBoolean.class.getClassLoader());
        snoozePeriod = in.readParcelable(SQLiteLong.class.getClassLoader());
        maxSnoozeCount = in.readParcelable(SQLiteLong.class.getClassLoader());
        earlyWarningEnabled = in.readParcelable(SQLiteBoolean.class.getClassLoader());
        earlyWarningTime = in.readParcelable(SQLiteLong.class.getClassLoader());
        scheduler = in.readParcelable(AlarmTimerScheduler.class.getClassLoader());
        alertSettings = in.readParcelable(AlarmAlertSettings.class.getClassLoader());
        memo = in.readParcelable(SimpleStringConfig.class.getClassLoader());
        ringerModeControl = in.readParcelable(SimpleIntConfig.class.getClassLoader());
        wifiControl = in.readParcelable(SimpleBooleanConfig.class.getClassLoader());
        bluetoothControl = in.readParcelable(SimpleBooleanConfig.class.getClassLoader());
    }

    // Lets the creator reach the private parcel constructor.
    AlarmTimerRecord(Parcel in, byte unused) {
        this(in);
    }

    public static final Creator CREATOR = new AlarmTimerRecordCreator();

    /**
     * Result is 0 to 4. Example: memo and Wi-Fi enabled give 2. Ringer, Wi-Fi and Bluetooth
     * controls here are the same flags the receiver checks before applying them.
     */
    private int countEnabledControls() {
        int n = 0;
        n += memo.flag.value ? 1 : 0;
        n += ringerModeControl.flag.value ? 1 : 0;
        n += wifiControl.firstFlag.value ? 1 : 0;
        n += bluetoothControl.firstFlag.value ? 1 : 0;

        return n;
    }

    /**
     * Building this notification also sends the full-screen broadcast at once, so every call
     * delivers CREATE_TIMEOUT_ACTIVITY to NotificationReceiver even when the notification is not
     * shown.
     */
    private Notification buildOngoingNotification(Context c) {
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(c);
        builder.setSmallIcon(R.drawable.ic_assignment_turned_in);
        if (snoozeState == 0)  {
            builder.setContentTitle("Ongoing Alarm");
        } else {
            builder.setContentTitle("Ongoing Snoozed Alarm");
        }
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentText(title.value);
        builder.setAutoCancel(true);
        String s = "";
        s += getSettingsSummary(false);
        android.support.v4.app.NotificationCompat.BigTextStyle bigTextStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(s);
        builder.setStyle(bigTextStyle);
        Intent fullScreenIntent = new Intent(c, NotificationReceiver.class);
        fullScreenIntent.setAction("com.example.dev.alarmtimer.CREATE_TIMEOUT_ACTIVITY");
        fullScreenIntent.putExtra("AlarmTimerRecord", this);
        // With FLAG_UPDATE_CURRENT, a matching existing PendingIntent for this alarm id gets its
        // extras replaced by this record's current state.
        PendingIntent fullscreenPendingIntent = PendingIntent.getBroadcast(c,
                (int) ((long) recordId.value),
                fullScreenIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.setContentIntent(fullscreenPendingIntent);
        try {
            fullscreenPendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(c, AlarmTimerTimeoutService.class);
        intent.putExtra("AlarmTimerRecord", this);
        intent.setAction("ACTION_DISMISS");
        // Dismiss and snooze share a request code but carry different actions, so the system keeps
        // them as two separate PendingIntents.
        PendingIntent dismissIntent = PendingIntent.getService(c,
                (int) ((long) recordId.value),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.addAction(R.drawable.ic_action_alarm_dismiss, "Dismiss", dismissIntent);

        // The Snooze action is added only while the record allows another snooze.
        if (isSnoozeAvailable()) {
            intent = new Intent(c, AlarmTimerTimeoutService.class);
            intent.putExtra("AlarmTimerRecord", this);
            intent.setAction("ACTION_SNOOZE");
            PendingIntent snoozeIntent = PendingIntent.getService(c,
                    (int) ((long) recordId.value),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.addAction(R.drawable.ic_action_alarm_snooze, "Snooze", snoozeIntent);
        }

        return builder.build();
    }

    // type: 0 early warning, 1 settings summary, 2 ongoing alarm, 3 missing alarm.
    public final Notification showNotification(Context c, int type, boolean showIt) {
        Notification notification = null;
        boolean useAlarmId = true;

        AlarmAlertSettings alertSettings = this.alertSettings;
        boolean hasSound = alertSettings.notificationVolume.value > 0 ||
                alertSettings.notificationVibrationEnabled.value;

        if (hasSound || countEnabledControls() != 0) {
            // This lookup happens only after the early-exit check above, so an alarm with nothing
            // to show never touches the notification service.
            NotificationManager notificationManager = (NotificationManager) c.
                    getSystemService(Context.NOTIFICATION_SERVICE);

            switch (type) {
            case 2:
                notification = buildOngoingNotification(c);
                break;

            case 0: {
                // The early warning notification offers a "Dismiss Now" action.
                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(c);

                Intent intent = new Intent(c, NotificationReceiver.class);
                intent.putExtra("AlarmTimerRecord", this);
                intent.setAction("com.example.dev.alarmtimer.EARLY_WARNING_DISMISS_ALARM");
                PendingIntent dismissIntent = PendingIntent.getBroadcast(c,
                        (int) ((long) recordId.value),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
                builder.setSmallIcon(R.drawable.ic_device_access_alarm);
                // Snoozed alarms list settings as already applied, because the receiver applies
                // them only on the regular firing.
                if (snoozeState == 0) {
                    builder.setContentTitle("Upcoming alarm");
                } else {
                    builder.setContentTitle("Upcoming snoozed alarm");
                }
                builder.setContentText(title.value);
                builder.setAutoCancel(true);
                android.support.v4.app.NotificationCompat.BigTextStyle bigTextStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
                String summary = "";
                if (snoozeState == 0) {
                    summary += getSettingsSummary(true);
                } else {
                    summary += getSettingsSummary(false);
                }
                bigTextStyle.bigText(summary);
                builder.setStyle(bigTextStyle);
                builder.addAction(R.drawable.ic_action_alarm_dismiss,
                        "Dismiss Now",
                        dismissIntent);
                notification = builder.build();
            }
            break;

            case 1:
                // With no enabled controls, this case leaves notification null even when an alert
                // exists.
                if (countEnabledControls() != 0) {
                    String summary = getSettingsSummary(false);
                    android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(c);
                    builder.setSmallIcon(R.drawable.ic_assignment_turned_in);
                    builder.setContentTitle("Summary of " + title.value);
                    builder.setContentText(Integer.toString(countEnabledControls()) + " action items");
                    builder.setAutoCancel(true);
                    android.support.v4.app.NotificationCompat.BigTextStyle bigTextStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(summary);
                    builder.setStyle(bigTextStyle);
                    notification = builder.build();
                }
                // Types 1 and 3 use the low 32 bits of the current time as the id, so each one is
                // posted separately instead of replacing the alarm's notification.
                useAlarmId = false;
                break;

            case 3: {
                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(c);

                builder.setSmallIcon(R.drawable.ic_missing_alarm);
                builder.setContentTitle("Missing Alarm");

                builder.setContentText(title.value);

                builder.setAutoCancel(true);
                android.support.v4.app.NotificationCompat.BigTextStyle bigTextStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
                String s = "";
                s += getSettingsSummary(false);
                bigTextStyle.bigText(s);
                builder.setStyle(bigTextStyle);

                notification = builder.build();
            }
            useAlarmId = false;
            break;

            default:
                useAlarmId = false;
                break;
            }

            if (showIt && notification != null) {
                if (useAlarmId) {
                    // Types 0 and 2 use the alarm id, which lets cancelNotification remove them
                    // and lets a new one replace the old.
                    notificationManager.notify(getAlarmId(), notification);
                } else {
                    notificationManager.notify((int) new GregorianCalendar().getTimeInMillis(),
                            notification
                    );
                }
            }
        }

        return notification;
    }

    /**
     * Example: memo enabled with blank text plus Wi-Fi on, with upcoming true, gives "(No
     * memo)\nWifi will be set to ON". Returns an empty string when no control is enabled.
     */
    public final String getSettingsSummary(boolean upcoming) {
        String s = "";
        String prefix;
        if (upcoming) {
            prefix = "will be set to";
        } else {
            prefix = "has been set to";
        }

        if (memo.flag.value) {
            String memo = this.memo.text.value;
            // A memo of only whitespace is shown as "(No memo)" rather than as an empty line.
            if (memo.trim().equals("")) {
                memo = "(No memo)";
            }
            s += memo + "\n";
        }

        if (ringerModeControl.flag.value) {
            s += "Ringer mode " + prefix + " ";
            // A ringer value other than the three modes adds the prefix with no mode name and no
            // newline.
            switch (ringerModeControl.number.value) {
            case AudioManager.RINGER_MODE_NORMAL:
                s += "NORMAL\n";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                s += "VIBRATE\n";
                break;
            case AudioManager.RINGER_MODE_SILENT:
                s += "SILENT\n";
                break;
            }
        }

        if (wifiControl.firstFlag.value) {
            s += "Wifi " + prefix + " ";
            switch (wifiControl.secondFlag.value ? 1 : 0) {
            case 0:
                s += "OFF\n";
                break;
            case 1:
                s += "ON\n";
                break;
            }
        }

        if (bluetoothControl.firstFlag.value) {
            s += "Bluetooth " + prefix + " ";
            switch (bluetoothControl.secondFlag.value ? 1 : 0) {
            case 0:
                s += "OFF\n";
                break;
            case 1:
                s += "ON\n";
                break;
            }
        }

        // Trimming drops the trailing newline from the last entry.
        return s.trim();
    }

    /**
     * All persisted columns except _id are written. snoozeState and snoozeCount are never stored.
     * The scheduler writes its own columns.
     */
    public final void saveToValues(ContentValues values) {
        title.writeToValues(values);
        enabled.writeToValues(values);
        sortingOrder.writeToValues(values);
        snoozeEnabled.writeToValues(values);
        snoozePeriod.writeToValues(values);
        maxSnoozeCount.writeToValues(values);
        earlyWarningEnabled.writeToValues(values);
        earlyWarningTime.writeToValues(values);
        createTime.writeToValues(values);
        // scheduler.
        scheduler.writeToValues(values);
        // alert
        alertSettings.notificationAudioFilename.writeToValues(values);
        alertSettings.notificationVolume.writeToValues(values);
        alertSettings.notificationDuration.writeToValues(values);
        alertSettings.notificationVibrationEnabled.writeToValues(values);
        // settings
        memo.flag.writeToValues(values);
        memo.text.writeToValues(values);
        ringerModeControl.flag.writeToValues(values);
        ringerModeControl.number.writeToValues(values);
        wifiControl.writeToValues(values);
        bluetoothControl.writeToValues(values);
    }

    /**
     * Uses the same id as type 0 and type 2 notifications, so only those are removed; time-id
     * summaries remain.
     */
    public final void cancelNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(getAlarmId());
    }

    /**
     * A negative maximum means unlimited snoozes. Example: maximum 5 with snoozeCount 5 gives
     * false.
     */
    public final boolean isSnoozeAvailable() {
        if (!snoozeEnabled.value) {
            return false;
        }
        if (maxSnoozeCount.value < 0) {
            return true;
        }
        return snoozeCount < maxSnoozeCount.value;
    }

    /**
     * False when the scheduler returns no next trigger time for these arguments.
     */
    public final boolean hasNextTrigger() {
        if (scheduler.getNextTriggerTime(false, 0) == null) {
            return false;
        }
        return true;
    }

    public final int getAlarmId() {
        // The cast keeps only the low 32 bits of the key.
        return (int)((long) recordId.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract for the private parcel constructor; adding a field requires
     * adding it in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(snoozeState);
        dest.writeInt(snoozeCount);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(enabled, flags);
        dest.writeParcelable(recordId, flags);
        dest.writeParcelable(sortingOrder, flags);
        dest.writeParcelable(createTime, flags);
        dest.writeParcelable(snoozeEnabled, flags);
        dest.writeParcelable(snoozePeriod, flags);
        dest.writeParcelable(maxSnoozeCount, flags);
        dest.writeParcelable(earlyWarningEnabled, flags);
        dest.writeParcelable(earlyWarningTime, flags);
        dest.writeParcelable(scheduler, flags);
        dest.writeParcelable(alertSettings, flags);
        dest.writeParcelable(memo, flags);
        dest.writeParcelable(ringerModeControl, flags);
        dest.writeParcelable(wifiControl, flags);
        dest.writeParcelable(bluetoothControl, flags);
    }
}
