/*
 * Pairs an SQLiteBoolean flag, starting false, with an SQLiteInt number, starting at 2, and
 * carries both through a Parcel. The parcel constructor reads flag then number, the order in which
 * writeToParcel writes them.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleIntConfig implements Parcelable {

    final SQLiteBoolean flag;
    final SQLiteInt number;

    public SimpleIntConfig(String flagColumnName, String numberColumnName) {
        flag = new SQLiteBoolean(flagColumnName, false);
        number = new SQLiteInt(numberColumnName, 2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes needs the same change in the private constructor.
        dest.writeParcelable(flag, flags);
        dest.writeParcelable(number, flags);
    }

    /** Constructor that accepts a parcel. */
    private SimpleIntConfig(Parcel parcel) {
        flag = parcel.<SQLiteBoolean>readParcelable(SQLiteBoolean.class.getClassLoader());
        number = parcel.<SQLiteInt>readParcelable(SQLiteInt.class.getClassLoader());
    }

    // Entry point for the creator, which cannot reach the private constructor
    SimpleIntConfig(Parcel parcel, byte unused) {
        // Delegates to the private constructor; the byte is ignored.
        this(parcel);
    }

    /**
     * Creator for SimpleIntConfig.
     */
    public static final Parcelable.Creator CREATOR = new SimpleIntConfigCreator();
}
