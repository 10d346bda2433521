/*
 * Receives date changes, with a zero-based month, and repeat toggles from DayModeFragment.
 */
package com.galberia.app.alarmtimer;

public interface DayModeListener{
    void onDayModeDateChanged(int newYear, int newMonth, int newDayOfMonth);

    void onDayModeRepeatChanged(boolean isRepeat);
}
