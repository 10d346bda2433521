/*
 * Rebuilds AlarmAlertSettings objects from a Parcel and allocates typed arrays of them for
 * Android's Parcelable unmarshalling.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmAlertSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new AlarmAlertSettings(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AlarmAlertSettings[size];
    }
}
