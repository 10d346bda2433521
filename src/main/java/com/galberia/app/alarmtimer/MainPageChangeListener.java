package com.galberia.app.alarmtimer;

/**
 * Keeps the tab selection in step with the pager when pages are swiped.
 */
final class MainPageChangeListener extends android.support.v4.view.db {

    private final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Selects the tab of the new page */
    @Override
    public final void b(int newVal){
        activity.tabLayout.a(newVal).a();
    }
}
