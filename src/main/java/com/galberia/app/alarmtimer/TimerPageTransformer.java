/*
 * Sets only translation and alpha from the page offset; no other view property is changed.
 */
package com.galberia.app.alarmtimer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the page to the right in place while the page on the left slides away over it; the
 * reversed drawing order that MainActivity asks for draws the left page on top. The page to the
 * right fades in as the left one moves off, so at rest it is not seen through the page shown.
 */
final class TimerPageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View page, float position) {
        // position is 0 for the page shown, 1 for the one to its right and -1 for the one to its left.
        page.setTranslationX(position > 0 ? -page.getWidth() * position : 0f);
        // Pages at offset 1 or further right are fully transparent; pages at 0 or to the left are
        // opaque.
        page.setAlpha(position >= 1 ? 0f : position > 0 ? 1 - position : 1f);
    }
}
