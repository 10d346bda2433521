/*
 * Holds one countdown timer's settings and run state, each as a small field object that pairs a
 * database column name with a value. The record moves this state three ways by calling the same
 * method on every field in turn: into ContentValues for a database write, out of a Cursor row, and
 * through a Parcel so it can travel in an Intent extra. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them, or values land in the wrong fields.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.GregorianCalendar;

public class CountDownTimerRecord implements Parcelable {

    /**
     * Every field below is a column-name/value pair; the name given in the constructor is the
     * column used for both ContentValues and Cursor access.
     */
    SQLiteString title;
    /**
     * Stored under column _id; readFromCursor fills it and the Parcel carries it, but
     * writeToValues leaves it out.
     */
    SQLiteLong recordId;
    SQLiteLong sortingOrder;

    SQLiteInt hour;
    SQLiteInt minute;
    SQLiteInt second;

    SQLiteBoolean repeatEnabled;
    SQLiteInt repeatNumber;
    SQLiteInt cascadeStatus;
    SQLiteLong cascadeGroupId;   // 串联组的ID
    SQLiteLong cascadedPrimaryKey;
    SQLiteInt alertMode;       // 报时方式,0:声音+震动;1:只有声音;2:只有震动
    SQLiteString audioFilename;  // 音频文件名
    SQLiteInt audioVolume;    // 音频音量
    SQLiteLong createTime;

    SQLiteLong startTime;   // 计时开始时刻
    SQLiteLong pauseTime;   // 计时暂停时刻
    SQLiteLong endTime;     // 计时结束时刻
    SQLiteInt repeatCounter;      // 重复播放计数

    SQLiteInt status;

    /**
     * Builds a record with defaults for a new timer: zero duration, one repeat, alert mode 0, the
     * first listed sound, the volume reported now and a creation time taken now.
     */
    public CountDownTimerRecord(Context context) {
        // Constructed ahead of the static RingtoneLibrary calls below; the instance itself is not
        // kept.
        new RingtoneLibrary(context);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();

        title = new SQLiteString("Title", "Count Down Timer");
        recordId = new SQLiteLong("_id", 0);

        hour = new SQLiteInt("Hour", 0);
        minute = new SQLiteInt("Minute", 0);
        second = new SQLiteInt("Second", 0);

        repeatEnabled = new SQLiteBoolean("RepeatEnabled", false);
        repeatNumber = new SQLiteInt("RepeatNumber", 1);  // 默认重复一次
        cascadeStatus = new SQLiteInt("CascadeStatus", 0);
        cascadeGroupId = new SQLiteLong("CascadeGroupId", 0);
        cascadedPrimaryKey = new SQLiteLong("CascadedPrimaryKey", 0);
        // Milliseconds since the epoch, from a calendar set to the current moment.
        createTime = new SQLiteLong("CreateTime", gregorianCalendar.getTimeInMillis());
        startTime = new SQLiteLong("StartTime", 0);

        alertMode = new SQLiteInt("AlertMode", 0);
        // Defaults to the first entry of the sound name list and to the volume RingtoneLibrary
        // reports at this moment.
        audioFilename = new SQLiteString("AudioFilename", RingtoneLibrary.getSoundNames().get(0));
        audioVolume = new SQLiteInt("AudioVolume", RingtoneLibrary.getCurrentVolume());
        sortingOrder = new SQLiteLong("SortingOrder", 0);
        pauseTime = new SQLiteLong("PauseTime", 0);
        endTime = new SQLiteLong("EndTime", 0);
        repeatCounter = new SQLiteInt("RepeatCounter", 0);
        status = new SQLiteInt("Status", 0);
    }

    /**
     * Converts the hour, minute and second fields to milliseconds; for example 1 h 2 min 3 s gives
     * 3600 + 120 + 3 = 3723 s, returned as 3,723,000 ms.
     */
    public long getDurationMillis() {
        int durationSeconds = 3600 * hour.value + 60 * minute.value + second.value;
        return 1000 * durationSeconds;
    }

    /**
     * Puts every field except recordId into values under its own column name; each put replaces
     * any entry already held for that column.
     */
    public void writeToValues(ContentValues values) {
        title.writeToValues(values);
        sortingOrder.writeToValues(values);
        hour.writeToValues(values);
        minute.writeToValues(values);
        second.writeToValues(values);

        repeatEnabled.writeToValues(values);
        repeatNumber.writeToValues(values);
        cascadeStatus.writeToValues(values);
        cascadeGroupId.writeToValues(values);
        cascadedPrimaryKey.writeToValues(values);
        alertMode.writeToValues(values);
        audioFilename.writeToValues(values);
        audioVolume.writeToValues(values);
        createTime.writeToValues(values);
        startTime.writeToValues(values);
        pauseTime.writeToValues(values);
        endTime.writeToValues(values);
        repeatCounter.writeToValues(values);
        status.writeToValues(values);
    }

    /**
     * Overwrites every field, recordId included, from the cursor's current row; the cursor must
     * already sit on a row whose columns carry these names.
     */
    public void readFromCursor(Cursor c) {
        title.readFromCursor(c);
        recordId.readFromCursor(c);
        sortingOrder.readFromCursor(c);
        hour.readFromCursor(c);
        minute.readFromCursor(c);
        second.readFromCursor(c);

        repeatEnabled.readFromCursor(c);
        repeatNumber.readFromCursor(c);
        cascadeStatus.readFromCursor(c);
        cascadeGroupId.readFromCursor(c);
        cascadedPrimaryKey.readFromCursor(c);
        alertMode.readFromCursor(c);
        audioFilename.readFromCursor(c);
        audioVolume.readFromCursor(c);
        createTime.readFromCursor(c);
        startTime.readFromCursor(c);
        pauseTime.readFromCursor(c);
        endTime.readFromCursor(c);
        repeatCounter.readFromCursor(c);
        status.readFromCursor(c);
    }

    /**
     * Rebuilds a record from a Parcel; the reads follow writeToParcel field by field, and each
     * field is recreated through its own class's loader.
     */
    private CountDownTimerRecord(Parcel in) {
        title = in.readParcelable(SQLiteString.class.getClassLoader());
        recordId = in.readParcelable(SQLiteLong.class.getClassLoader());
        sortingOrder = in.readParcelable(SQLiteLong.class.getClassLoader());
        hour = in.readParcelable(SQLiteInt.class.getClassLoader());
        minute = in.readParcelable(SQLiteInt.class.getClassLoader());
        second = in.readParcelable(SQLiteInt.class.getClassLoader());

        repeatEnabled = in.readParcelable(SQLiteBoolean.class.getClassLoader());
        repeatNumber = in.readParcelable(SQLiteInt.class.getClassLoader());
        cascadeStatus = in.readParcelable(SQLiteInt.class.getClassLoader());
        cascadeGroupId = in.readParcelable(SQLiteLong.class.getClassLoader());
        cascadedPrimaryKey = in.readParcelable(SQLiteLong.class.getClassLoader());
        alertMode = in.readParcelable(SQLiteInt.class.getClassLoader());
        audioFilename = in.readParcelable(SQLiteString.class.getClassLoader());
        audioVolume = in.readParcelable(SQLiteInt.class.getClassLoader());
        createTime = in.readParcelable(SQLiteLong.class.getClassLoader());
        startTime = in.readParcelable(SQLiteLong.class.getClassLoader());
        pauseTime = in.readParcelable(SQLiteLong.class.getClassLoader());
        endTime = in.readParcelable(SQLiteLong.class.getClassLoader());
        repeatCounter = in.readParcelable(SQLiteInt.class.getClassLoader());
        status = in.readParcelable(SQLiteInt.class.getClassLoader());
    }

    /**
     * Package-level route to the private Parcel constructor; the byte argument is ignored and only
     * keeps the signature distinct.
     */
    CountDownTimerRecord(Parcel in, byte unused) {
        this(in);
    }

    /**
     * Parcelable requires this public static CREATOR; getParcelableExtra in the timeout activity
     * rebuilds records through it.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<CountDownTimerRecord> CREATOR = new CountDownTimerRecordCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field as a nested Parcelable (class name, then the field's own name and value),
     * in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(title, flags);
        dest.writeParcelable(recordId, flags);
        dest.writeParcelable(sortingOrder, flags);
        dest.writeParcelable(hour, flags);
        dest.writeParcelable(minute, flags);
        dest.writeParcelable(second, flags);

        dest.writeParcelable(repeatEnabled, flags);
        dest.writeParcelable(repeatNumber, flags);
        dest.writeParcelable(cascadeStatus, flags);
        dest.writeParcelable(cascadeGroupId, flags);
        dest.writeParcelable(cascadedPrimaryKey, flags);
        dest.writeParcelable(alertMode, flags);
        dest.writeParcelable(audioFilename, flags);
        dest.writeParcelable(audioVolume, flags);
        dest.writeParcelable(createTime, flags);
        dest.writeParcelable(startTime, flags);
        dest.writeParcelable(pauseTime, flags);
        dest.writeParcelable(endTime, flags);
        dest.writeParcelable(repeatCounter, flags);
        dest.writeParcelable(status, flags);
    }
}
