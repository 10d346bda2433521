/*
 * Other half of the tab and pager link. Selecting a tab moves MainActivity's ViewPager to the same
 * index and switches the custom tab icons between their selected and unselected forms.
 */
package com.galberia.app.alarmtimer;

final class MainTabSelectedListener implements android.support.design.widget.TabLayout.OnTabSelectedListener {

    private final MainActivity activity;

    MainTabSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Shows the page of the selected tab */
    @Override
    public final void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
        activity.pagerAdapter.setTabIcon(tab.getCustomView(), tab.getPosition(), true);
    }

    @Override
    public final void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {
        activity.pagerAdapter.setTabIcon(tab.getCustomView(), tab.getPosition(), false);
    }

    @Override
    public final void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {
        // Reselecting a tab only sets the page again and leaves the icon as it is.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }
}
