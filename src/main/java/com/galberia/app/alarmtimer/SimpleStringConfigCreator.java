/*
 * Parcelable.Creator that rebuilds SimpleStringConfig through its Parcel-and-byte constructor, and
 * allocates SimpleStringConfig arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleStringConfigCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new SimpleStringConfig(in, (byte) 0);
	}
	
	@Override
	public Object[] newArray(int size) {
		return new SimpleStringConfig[size];
	}
}
