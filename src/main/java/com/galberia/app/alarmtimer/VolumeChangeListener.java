package com.galberia.app.alarmtimer;

// The calling activity must implement this interface so it is notified of selection

public interface VolumeChangeListener {
  /**
   * newVolume lies within the bar range, 0 to RingtoneLibrary.getMaxVolume().
   */
  public void onVolumeChanged(int newVolume);
}
