package com.galberia.app.alarmtimer;

// The calling activity must implement this interface so it is notified of selected early warning time

public interface EarlyWarningListener {
  /**
   * From the dialog, the value is one of 10, 30 or 60.
   */
  public void onEarlyWarningSelected(int earlyWarningMinutes);
}
