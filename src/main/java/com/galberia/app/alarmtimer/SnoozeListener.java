package com.galberia.app.alarmtimer;

// The calling activity must implement this interface so it is notified of selected snooze period

public interface SnoozeListener {
  /**
   * maxSnoozeCount of -1 means unlimited.
   */
  public void onSnoozeSelected(int snoozePeriod, int maxSnoozeCount);
}
