package com.galberia.app.alarmtimer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

// Passes the picked time to the activity

final class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
  final ConfigureAlarmTimerActivity activity;

  AlarmTimeSetListener(ConfigureAlarmTimerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
    // Every confirmed pick sets the activity's alarm time; hour arrives in 0 to 23 form.
    activity.setAlarmTime(hour, minute);
  }
}
