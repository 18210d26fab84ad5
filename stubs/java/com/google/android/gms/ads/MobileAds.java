/*
 * initialize ignores its context and code, while AdMob's starts its SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK entry point (com.google.android.gms.ads.MobileAds). Nothing to set up.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
