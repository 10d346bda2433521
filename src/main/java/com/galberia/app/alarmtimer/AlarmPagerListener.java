package com.galberia.app.alarmtimer;

final class AlarmPagerListener extends android.support.v4.view.db {

    final ConfigureAlarmTimerActivity activity;
    int scrollState = 0;
    int selectedPage = 0;

    public AlarmPagerListener(ConfigureAlarmTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int state) {
    }

    @Override
    public final void b(int pageIndex) {
        super.b(pageIndex);
        activity.updateSchedulingIndicators(pageIndex);
    }
}
