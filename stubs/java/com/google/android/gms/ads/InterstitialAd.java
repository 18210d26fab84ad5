/*
 * Loading ignores the ad unit id and the request and never fails, while AdMob's fetches over the
 * network and can report a failed load.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the AdMob interstitial (com.google.android.gms.ads.InterstitialAd). Loading fetches
 * nothing and completes on the main looper, so a listener set right after loadAd is called;
 * show() opens a plain dialog reading "Ad".
 */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText("Ad");
        dialog.setContentView(text);
        dialog.show();
    }
}
