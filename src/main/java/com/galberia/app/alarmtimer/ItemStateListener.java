package com.galberia.app.alarmtimer;

/**
 * Receives an item count and two flags describing the selection change.
 */
public interface ItemStateListener {

	public void onItemStateChanged(int itemCount, boolean firstSelect, boolean fromEditMode);
}
