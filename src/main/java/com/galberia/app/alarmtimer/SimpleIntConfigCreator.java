/*
 * Parcelable.Creator that rebuilds SimpleIntConfig through its Parcel-and-byte constructor, and
 * allocates SimpleIntConfig arrays of the requested size.
 */
package com.galberia.app.alarmtimer;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleIntConfigCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new SimpleIntConfig(in, (byte) 0);
	}
	
	@Override
	public Object[] newArray(int size) {
		return new SimpleIntConfig[size];
	}
}
