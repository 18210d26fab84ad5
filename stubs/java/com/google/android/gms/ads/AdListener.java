package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad listener (com.google.android.gms.ads.AdListener).
 */
public abstract class AdListener {

    /** Called on the main thread once the ad has loaded. */
    public void onAdLoaded() {
    }
}
