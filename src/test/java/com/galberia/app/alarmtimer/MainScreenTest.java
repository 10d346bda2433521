/*
 * Checks the main screen's two tabs: tapping the second tab pages to the count-down list and swaps
 * both tab icons, and a swipe across the pager brings the alarm page back. The helpers read a
 * tab's icon resource, find the tab's clickable view, and judge whether a page shows from its
 * alpha and its place in the window.
 */
package com.galberia.app.alarmtimer;

import static com.galberia.app.alarmtimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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

    static View tab(MainActivity main, int tab) {
        // The custom view sits inside the tab's own view, which is the view that takes the tap.
        return (View) main.tabLayout.getTabAt(tab).getCustomView().getParent();
    }

    /** Whether the page shows: drawn, and within the window's width. */
    static boolean seen(MainActivity main, int page) {
        View view = main.getSupportFragmentManager().getFragments().get(page).getView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A page shows when it is not fully transparent and overlaps the window across its width:
        // in a 480 px window, a page at x = 480 lies off to the right.
        return view.getAlpha() > 0 && at[0] < view.getRootView().getWidth() && at[0] + view.getWidth() > 0;
    }

    @Test
    public void secondTabShowsTheCountDownPageAndSwapsTheIcons() {
        MainActivity main = launchMain();
        ViewPager pager = main.findViewById(R.id.viewPagerTimers);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_alarm_on, tabIcon(main, 0));
        assertEquals(R.drawable.ic_hourglass_off, tabIcon(main, 1));
        assertTrue(seen(main, 0));
        assertFalse(seen(main, 1));

        tap(tab(main, 1));
        // The frames let the pager's scroll animation end before its position is read.
        drawFrames(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_alarm_on_gray, tabIcon(main, 0));
        assertEquals(R.drawable.ic_hourglass_on, tabIcon(main, 1));
        assertFalse(seen(main, 0));
        assertTrue(seen(main, 1));

        // A swipe to the right selects the alarm tab again.
        long t = SystemClock.uptimeMillis();
        // Twelve moves of 20 px, 20 ms apart, carry the finger 240 px to the right over 240 ms,
        // and the up event reuses the last move's time.
        touch(pager, t, MotionEvent.ACTION_DOWN, 40, 100);
        for (int x = 60; x <= 280; x += 20) {
            touch(pager, t += 20, MotionEvent.ACTION_MOVE, x, 100);
        }
        touch(pager, t, MotionEvent.ACTION_UP, 280, 100);
        drawFrames(pager);
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertEquals(R.drawable.ic_action_alarm_on, tabIcon(main, 0));
        assertEquals(R.drawable.ic_hourglass_off, tabIcon(main, 1));
        assertTrue(seen(main, 0));
        assertFalse(seen(main, 1));
    }
}
