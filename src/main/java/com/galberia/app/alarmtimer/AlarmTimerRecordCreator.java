/*
 * Parcelable creator that rebuilds an AlarmTimerRecord through its parcel constructor and supplies
 * typed arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmTimerRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcelIn) {
        return new AlarmTimerRecord(parcelIn, (byte)0);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new AlarmTimerRecord[size];
    }
}
