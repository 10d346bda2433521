package com.galberia.app.alarmtimer;

/**
 * Receives day-mode edits. newMonth is zero-based as DatePickerDialog reports it.
 */
public interface DayModeListener{
    void onDateChanged2(int newYear, int newMonth, int newDayOfMonth);

    void onRepeatChanged2(boolean isRepeat);
}
