/*
 * Parcelable.Creator that rebuilds SQLiteInt objects from a Parcel and allocates SQLiteInt arrays
 * of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class SQLiteIntCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new SQLiteInt(in);
	}
	
	@Override
	public Object[] newArray(int size) {
		return new SQLiteInt[size];
	}
}
