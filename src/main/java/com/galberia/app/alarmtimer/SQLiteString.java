/*
 * Text column value: written to ContentValues under its name, read back from a Cursor by that
 * name, and sent through a Parcel as two strings, name then value.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SQLiteString extends ColumnValue<String> implements Parcelable {

    // Implementing Parcelable interface
    SQLiteString(Parcel in) {
        // Name first, then value, matching writeToParcel; a null written for either comes back as
        // null.
        name = in.readString();
        value = in.readString();
    }

    public SQLiteString() {
    }

    public SQLiteString(String name, String value) {
        super(name, value);
    }

    /**
     * Resolves the column index on every call, stores the cursor's string in value and returns it.
     */
    public String readFromCursor(Cursor c) {
        value = c.getString(c.getColumnIndex(name));
        return value;
    }

    public void writeToValues(ContentValues values) {
        values.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<SQLiteString> CREATOR = new Creator<SQLiteString>() {
        @Override
        public SQLiteString createFromParcel(Parcel source) {
            return new SQLiteString(source);
        }

        @Override
        public SQLiteString[] newArray(int size) {
            return new SQLiteString[size];
        }
    };
}
