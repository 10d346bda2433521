package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static int tabIcon(MainActivity main, int tab) {
        ImageView icon = main.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.imageViewTab);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void secondTabShowsTheCountDownPageAndSwapsTheIcons() {
        MainActivity main = launchMain();
        ViewPager pager = main.findViewById(R.id.viewPagerTimers);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_alarm_on, tabIcon(main, 0));
        assertEquals(R.drawable.ic_hourglass_off, tabIcon(main, 1));

        ((View) main.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_alarm_on_gray, tabIcon(main, 0));
        assertEquals(R.drawable.ic_hourglass_on, tabIcon(main, 1));

        // A swipe back selects the alarm tab again.
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertEquals(R.drawable.ic_action_alarm_on, tabIcon(main, 0));
        assertEquals(R.drawable.ic_hourglass_off, tabIcon(main, 1));
    }
}
