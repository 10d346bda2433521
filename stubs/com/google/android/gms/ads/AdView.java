// Stand-in for the ads SDK's AdView (an ad service, not rebuilt here): a plain view that layouts
// can inflate and that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows nothing: this stand-in has no ad to load. */
    public void loadAd(AdRequest request) {
    }
}
