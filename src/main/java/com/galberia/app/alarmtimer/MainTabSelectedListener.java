package com.galberia.app.alarmtimer;

/**
 * Keeps the pager and the adapter's per-tab selection state in step with the tabs.
 */
final class MainTabSelectedListener implements android.support.design.widget.bp {

    private final MainActivity activity;

    MainTabSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Shows the page of the selected tab */
    @Override
    public final void a(android.support.design.widget.bu tab) {
        activity.viewPager.setCurrentItem(tab.e);
        activity.pagerAdapter.setTabSelected(tab.f, tab.e, true);
    }

    @Override
    public final void b(android.support.design.widget.bu tab) {
        activity.pagerAdapter.setTabSelected(tab.f, tab.e, false);
    }

    @Override
    public final void c(android.support.design.widget.bu tab) {
        activity.viewPager.setCurrentItem(tab.e);
    }
}
