/*
 * Pairs an SQLiteBoolean flag, starting false, with an SQLiteString text that holds a default
 * given by the caller. Both are carried through a Parcel in flag-then-text order.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleStringConfig implements Parcelable {

    final SQLiteBoolean flag;
    final SQLiteString text;

    public SimpleStringConfig(String flagColumnName, String textColumnName, String defaultText) {
        flag = new SQLiteBoolean(flagColumnName, false);
        // The text starts as defaultText until other code changes it.
        text = new SQLiteString(textColumnName, defaultText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes needs the same change in the private constructor.
        dest.writeParcelable(flag, flags);
        dest.writeParcelable(text, flags);
    }

    /** Constructor that accepts a parcel. */
    private SimpleStringConfig(Parcel parcel) {
        flag = parcel.<SQLiteBoolean>readParcelable(SQLiteBoolean.class.getClassLoader());
        text = parcel.<SQLiteString>readParcelable(SQLiteString.class.getClassLoader());
    }

    // Entry point for the creator, which cannot reach the private constructor
    SimpleStringConfig(Parcel parcel, byte unused) {
        // Delegates to the private constructor; the byte is ignored.
        this(parcel);
    }

    /**
     * Creator for SimpleStringConfig.
     */
    public static final Parcelable.Creator CREATOR = new SimpleStringConfigCreator();
}
