package com.galberia.app.alarmtimer;

// The calling activity must implement this interface so it is notified of selection

public interface AlarmSettingsListener {
    /**
     * Receives the edited settings when the notification dialog's OK is pressed.
     */
    public void onSettingsChanged(AlarmAlertSettings selectedSettings);
}
