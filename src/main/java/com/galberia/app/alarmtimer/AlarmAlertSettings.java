/*
 * Holds an alarm's alert settings (audio file name, duration, volume and vibration flag), each as
 * a SQLite value wrapper with its column name and default. The public constructor fills the
 * defaults from RingtoneLibrary. The parcel constructor reads the four wrappers back in the same
 * order writeToParcel writes them, so an instance can travel inside an AlarmTimerRecord through
 * intents and parcels.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class AlarmAlertSettings implements Parcelable {

    final SQLiteString notificationAudioFilename;

    final SQLiteInt notificationDuration;

    final SQLiteInt notificationVolume;

    final SQLiteBoolean notificationVibrationEnabled;

    public AlarmAlertSettings(Context c) {
        // The instance is created before RingtoneLibrary's static getters are called below, and is
        // not kept.
        new RingtoneLibrary(c);
        // The default file is the first entry of the sound name list, and the default volume is
        // whatever RingtoneLibrary reports when the record is created.
        notificationAudioFilename = new SQLiteString("NotificationAudioFilename", RingtoneLibrary.getSoundNames().get(0));
        notificationDuration = new SQLiteInt("NotificationDuration", 3);
        notificationVolume = new SQLiteInt("NotificationAudioVolume", RingtoneLibrary.getCurrentVolume());
        notificationVibrationEnabled = new SQLiteBoolean("NotificationVibrationEnabled", false);
    }

    /**
     * Read order must match writeToParcel exactly; swapping the two SQLiteInt reads would exchange
     * duration and volume without any error.
     */
    private AlarmAlertSettings(Parcel in) {
        notificationAudioFilename = in.readParcelable(SQLiteString.class.getClassLoader());
        notificationDuration = in.readParcelable(SQLiteInt.class.getClassLoader());
        notificationVolume = in.readParcelable(SQLiteInt.class.getClassLoader());
        notificationVibrationEnabled = in.readParcelable(SQLiteBoolean.class.getClassLoader());
    }

    // Lets the creator reach the private parcel constructor.
    AlarmAlertSettings(Parcel in, byte unused) {
        this(in);
    }

    public static final Creator CREATOR = new AlarmAlertSettingsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(notificationAudioFilename, flags);
        dest.writeParcelable(notificationDuration, flags);
        dest.writeParcelable(notificationVolume, flags);
        dest.writeParcelable(notificationVibrationEnabled, flags);
    }
}
