/*
 * The built request carries nothing, while AdMob's builder can add keywords and extras.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request (com.google.android.gms.ads.AdRequest) and its Builder.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
