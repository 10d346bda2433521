/*
 * Boolean column value stored as integer 1 or 0 in ContentValues and as an int in a Parcel;
 * readFromCursor and the Parcel constructor treat 1 as true and any other number as false.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SQLiteBoolean extends ColumnValue<Boolean> implements Parcelable {

    // Parcelable implementation
    SQLiteBoolean(Parcel in) {
        // Reads name then flag, the order writeToParcel writes them.
        name = in.readString();
        value = in.readInt() == 1;
    }

    public SQLiteBoolean() {
    }

    public SQLiteBoolean(String name, boolean value) {
        super(name, value);
    }

    public void writeToValues(ContentValues values) {
        values.put(name, value ? 1 : 0);
    }

    /**
     * Looks the column up by name on every call and returns the stored value as well.
     */
    public boolean readFromCursor(Cursor c) {
        value = (c.getInt(c.getColumnIndex(name)) == 1);
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(value ? 1 : 0);
    }

    public static final Parcelable.Creator<SQLiteBoolean> CREATOR = new Creator<SQLiteBoolean>() {
        @Override
        public SQLiteBoolean createFromParcel(Parcel source) {
            return new SQLiteBoolean(source);
        }

        @Override
        public SQLiteBoolean[] newArray(int size) {
            return new SQLiteBoolean[size];
        }
    };

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
