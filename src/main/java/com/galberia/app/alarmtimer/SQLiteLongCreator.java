/*
 * Parcelable.Creator that rebuilds SQLiteLong objects from a Parcel and allocates SQLiteLong
 * arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class SQLiteLongCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new SQLiteLong(in);
	}
	
	@Override
	public Object[] newArray(int size) {
		return new SQLiteLong[size];
	}
}
