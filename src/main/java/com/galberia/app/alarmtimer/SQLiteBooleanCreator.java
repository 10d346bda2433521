/*
 * Parcelable.Creator that rebuilds SQLiteBoolean objects from a Parcel and allocates SQLiteBoolean
 * arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class SQLiteBooleanCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new SQLiteBoolean(in);
	}
	
	@Override
	public Object[] newArray(int size) {
		return new SQLiteBoolean[size];
	}
}
