/*
 * A plain View with no loadAd that never shows a banner, unlike AdMob's AdView, which is a
 * ViewGroup.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView): an empty view that
 * takes the place the layout gives it and shows no ad.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
