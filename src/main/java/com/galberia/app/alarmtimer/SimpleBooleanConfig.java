/*
 * Groups two SQLiteBoolean column values, both starting false, that can be written to
 * ContentValues, read from a Cursor and sent through a Parcel. Every operation handles firstFlag
 * before secondFlag, and the parcel constructor reads them back in the order writeToParcel wrote
 * them.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SimpleBooleanConfig implements Parcelable {

    final SQLiteBoolean firstFlag;
    final SQLiteBoolean secondFlag;

    /**
     * Each column name goes to its own SQLiteBoolean; both stay false until readFromCursor loads
     * stored values.
     */
    public SimpleBooleanConfig(String columnNameA, String columnNameB) {
        firstFlag = new SQLiteBoolean(columnNameA, false);
        secondFlag = new SQLiteBoolean(columnNameB, false);
    }

    public final void writeToValues(ContentValues values) {
        firstFlag.writeToValues(values);
        secondFlag.writeToValues(values);
    }

    public final void readFromCursor(Cursor cursor) {
        firstFlag.readFromCursor(cursor);
        secondFlag.readFromCursor(cursor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is part of the parcel format, because the private constructor reads firstFlag
        // back first.
        dest.writeParcelable(firstFlag, flags);
        dest.writeParcelable(secondFlag, flags);
    }

    /** Constructor that accepts a parcel. */
    private SimpleBooleanConfig(Parcel parcel) {
        // The class loader of SQLiteBoolean is passed so the parcel can rebuild instances of that
        // class.
        firstFlag = parcel.<SQLiteBoolean>readParcelable(SQLiteBoolean.class.getClassLoader());
        secondFlag = parcel.<SQLiteBoolean>readParcelable(SQLiteBoolean.class.getClassLoader());
    }

    // Entry point for the creator, which cannot reach the private constructor
    SimpleBooleanConfig(Parcel parcel, byte unused) {
        // The byte only selects this overload and is ignored.
        this(parcel);
    }

    /**
     * Creator for SimpleBooleanConfig.
     */
    public static final Parcelable.Creator CREATOR = new SimpleBooleanConfigCreator();
}
