/*
 * Long column value, used in the timer record for ids, times and ordering; it goes into
 * ContentValues, comes back from a Cursor by column name, and crosses a Parcel as name then long.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SQLiteLong extends ColumnValue<Long> implements Parcelable {

    // Parcelable implementation
    SQLiteLong(Parcel in) {
        // Must mirror writeToParcel: the string name first, then the long.
        name = in.readString();
        value = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(value);
    }

    public static final Parcelable.Creator<SQLiteLong> CREATOR = new Creator<SQLiteLong>() {
        @Override
        public SQLiteLong createFromParcel(Parcel source) {
            return new SQLiteLong(source);
        }

        @Override
        public SQLiteLong[] newArray(int size) {
            return new SQLiteLong[size];
        }
    };

    public SQLiteLong(String name, long value) {
        super(name, value);
    }

    /**
     * Fetches the column index by name on each call, keeps the cursor's long in value and returns
     * it.
     */
    public long readFromCursor(Cursor c) {
        value = c.getLong(c.getColumnIndex(name));
        return value;
    }

    public void writeToValues(ContentValues values) {
        values.put(name, value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
