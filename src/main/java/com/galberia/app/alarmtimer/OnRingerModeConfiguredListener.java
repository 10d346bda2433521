/*
 * Callback the hosting activity implements to receive the ringer mode chosen in the dialog.
 */
package com.galberia.app.alarmtimer;

public interface OnRingerModeConfiguredListener {
	void onRingerModeConfigured(int ringerMode);
}
