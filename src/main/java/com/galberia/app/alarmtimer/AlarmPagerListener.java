/*
 * Forwards each page selection of a ViewPager to ConfigureAlarmTimerActivity so it can refresh its
 * scheduling indicators.
 */
package com.galberia.app.alarmtimer;

final class AlarmPagerListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

    final ConfigureAlarmTimerActivity activity;
    int scrollState = 0;
    int selectedPage = 0;

    public AlarmPagerListener(ConfigureAlarmTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        // The base handler runs first, then the new index is passed on unchanged.
        super.onPageSelected(pageIndex);
        activity.updateSchedulingIndicators(pageIndex);
    }
}
