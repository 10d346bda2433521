/*
 * Parcelable creator that rebuilds CountDownTimerRecord objects from a Parcel through the record's
 * (Parcel, byte) constructor and makes arrays of that type.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class CountDownTimerRecordCreator implements Parcelable.Creator{

    @Override
    public final Object[] newArray(int size) {
        return new com.galberia.app.alarmtimer.CountDownTimerRecord[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new com.galberia.app.alarmtimer.CountDownTimerRecord(parcel, (byte) 0);
    }

}
