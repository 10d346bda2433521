/*
 * Callbacks through which WeekModeFragment reports weekday and weekly-repeat changes.
 */
package com.galberia.app.alarmtimer;

public interface WeekModeListener {
	void onDayToggled(int dayIdx, boolean toggled);
	
	void onWeeklyRepeatToggled(boolean checked);
}
