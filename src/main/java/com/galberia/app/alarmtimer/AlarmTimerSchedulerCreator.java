/*
 * Parcelable creator that rebuilds an AlarmTimerScheduler through its parcel constructor and
 * supplies typed arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmTimerSchedulerCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {
        return new AlarmTimerScheduler(in, (byte)0);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new AlarmTimerScheduler[size];
    }
}
