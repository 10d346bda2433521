/*
 * Keeps MainActivity's tabs in step with its ViewPager by selecting the tab at each newly shown
 * page index.
 */
package com.galberia.app.alarmtimer;

final class MainPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

    private final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Selects the tab of the new page */
    @Override
    public final void onPageSelected(int newVal){
        activity.tabLayout.getTabAt(newVal).select();
    }
}
