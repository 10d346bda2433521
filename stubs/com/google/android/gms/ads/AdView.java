// Stand-in for the ads SDK's AdView (an ad service, not rebuilt here): an empty view group that
// layouts can inflate; it loads no ad, so, like a real ad view before its ad arrives, it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * Ignores the ad size and unit attributes the SDK's view reads.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows nothing: this stand-in has no ad to load. */
    public void loadAd(AdRequest request) {
    }
}
