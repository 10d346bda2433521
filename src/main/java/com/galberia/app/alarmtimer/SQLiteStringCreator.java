/*
 * Parcelable.Creator that rebuilds SQLiteString objects from a Parcel and allocates SQLiteString
 * arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class SQLiteStringCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new SQLiteString(in);
	}
	
	@Override
	public Object[] newArray(int size) {
		return new SQLiteString[size];
	}
}
