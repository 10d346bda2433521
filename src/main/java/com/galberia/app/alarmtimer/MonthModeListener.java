/*
 * Receives date changes, with a zero-based month, and repeat toggles from MonthModeFragment.
 */
package com.galberia.app.alarmtimer;

public interface MonthModeListener{
    void onDateChanged(int newYear, int newMonth, int newDayOfMonth);

    void onRepeatChanged(boolean isRepeat);
}
