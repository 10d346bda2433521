/*
 * Integer column value that can be put into ContentValues, read from a Cursor row by its column
 * name, and sent through a Parcel as the name followed by the int.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SQLiteInt extends ColumnValue<Integer> implements Parcelable {

    /**
     * Reads in the same order writeToParcel writes: name, then value.
     */
    SQLiteInt(Parcel in) {
        name = in.readString();
        value = in.readInt();
    }
    public SQLiteInt(String name, int value) {
        super(name, value);
    }
    /**
     * Resolves the column index from the name on each call, stores the cursor's int in value and
     * returns it.
     */
    public int readFromCursor(Cursor c) {
        value = c.getInt(c.getColumnIndex(name));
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
        dest.writeInt(value);
    }

    public static final Creator<SQLiteInt> CREATOR = new Creator<SQLiteInt>() {
        @Override
        public SQLiteInt createFromParcel(Parcel source) {
            return new SQLiteInt(source);
        }

        @Override
        public SQLiteInt[] newArray(int size) {
            return new SQLiteInt[size];
        }
    };

    @Override
    public String toString() {
        return Integer.toString(value);
    }

}
