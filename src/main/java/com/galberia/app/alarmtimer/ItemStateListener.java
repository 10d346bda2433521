/*
 * Callback receiving a selected count and two cascade-related flags.
 */
package com.galberia.app.alarmtimer;

public interface ItemStateListener {

	public void onItemStateChanged(int selectedCount, boolean cascadeEnabled, boolean uncascadeEnabled);
}
