/*
 * Supplies three schedule-mode settings pages (week, day, month) to a view pager and acts as the
 * listener for all three. Each page is built from the same AlarmTimerScheduler passed in here.
 * Each callback writes the edited values straight into that scheduler's fields, so the scheduler
 * holds the combined edits from every page. getItem registers this adapter as each new fragment's
 * listener before returning it.
 */
package com.galberia.app.alarmtimer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class AlarmSettingsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
                                             implements MonthModeListener,
                                                        WeekModeListener,
                                                        DayModeListener {
    private final int pageCount;
    /**
     * Shared with every page fragment; all listener callbacks change it in place rather than
     * keeping values of their own.
     */
    final AlarmTimerScheduler scheduler;

    private WeekModeFragment weekModeFragment;
    DayModeFragment dayModeFragment;
    MonthModeFragment monthModeFragment;

    public AlarmSettingsPagerAdapter(final FragmentManager fm, final AlarmTimerScheduler scheduler) {
        super(fm);
        // Fixed at three, matching the positions 0 to 2 handled in getItem(int).
        this.pageCount = 3;
        this.scheduler = scheduler;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final void onDateChanged(final int year, final int month, final int dayOfMonth) {
        this.scheduler.monthModeYear.value = year;
        this.scheduler.monthModeMonth.value = month;
        this.scheduler.monthModeDayOfMonth.value = dayOfMonth;
    }

    @Override
    public final void onRepeatChanged(final boolean check) {
        this.scheduler.monthModeRepeat.value = check;
    }

    @Override
    public final void onWeeklyRepeatToggled(final boolean check) {
        this.scheduler.weekModeRepeat.value = check;
    }

    @Override
    public final void onDayToggled(final int dayIndex, final boolean check) {
        // dayIndex selects an entry of weekModeDays directly, so it must lie within that array's
        // bounds. The controller reads this array with Sunday at index 0.
        this.scheduler.weekModeDays[dayIndex].value = check;
    }

    @Override
    public final void onDayModeDateChanged(int year, int month, int dayOfMonth) {
        this.scheduler.dayModeYear.value = year;
        this.scheduler.dayModeMonth.value = month;
        this.scheduler.dayModeDayOfMonth.value = dayOfMonth;
    }

    @Override
    public final void onDayModeRepeatChanged(boolean check) {
        this.scheduler.dayModeRepeat.value = check;
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions outside 0 to 2 leave this null, and null is returned.
        SettingsFragmentBase fragment = null;
        switch (position) {
            case 0:
                // A fresh fragment is created on each call and its reference kept, replacing any
                // earlier one for the same position.
                this.weekModeFragment = WeekModeFragment.newInstance(this.scheduler);
                this.weekModeFragment.listener = this;
                fragment = this.weekModeFragment;
                break;
            case 1:
                this.dayModeFragment = DayModeFragment.newInstance(this.scheduler);
                this.dayModeFragment.listener = this;
                fragment = this.dayModeFragment;
                break;
            case 2:
                this.monthModeFragment = MonthModeFragment.newInstance(this.scheduler);
                this.monthModeFragment.listener = this;
                fragment = this.monthModeFragment;
                break;
            default:
                break;
        }
        return fragment;
    }
}
