/*
 * Only onAdLoadSucceeded ever reaches the listener: no load failure occurs, and show() reports
 * neither onAdDisplayed nor onAdDismissed, both of which InMobi's SDK calls.
 */
package com.inmobi.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the InMobi interstitial (com.inmobi.ads.InMobiInterstitial, SDK 7.x listener shape).
 * load() fetches nothing and reports success on the main looper; show() opens a plain dialog
 * reading "Ad".
 */
public final class InMobiInterstitial {

    private final Context context;
    private final long placementId;
    private final InterstitialAdListener2 listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadSucceeded(this));
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText("Ad");
        dialog.setContentView(text);
        dialog.show();
    }

    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdReceived(InMobiInterstitial ad);
    }
}
