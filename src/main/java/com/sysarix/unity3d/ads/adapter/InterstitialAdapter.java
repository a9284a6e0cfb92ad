/*
 * Holds at most one loaded interstitial at a time. load() asks for an ad and its callback stores
 * it, isReady() tests whether one is stored, and show() registers the close callbacks before it
 * puts the ad on AdManager's activity. Each way a round can end (a failed load, a dismissal or a
 * failed show) goes back to AdManager.loadNextInterstitial(), which decides when the next load
 * happens. show() needs isReady() to be true, because it uses the stored ad directly.
 */
package com.sysarix.unity3d.ads.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sysarix.unity3d.AdManager;
import com.sysarix.unity3d.util.LogUtil;

/**
 * One interstitial ad unit. A failed load, a closed ad or one that fails to show hands on to
 * AdManager for the next load.
 */
public class InterstitialAdapter {
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private final AdManager adManager;
    /**
     * Null until a load succeeds, and null again once the ad closes.
     */
    private InterstitialAd interstitialAd = null;

    public InterstitialAdapter(AdManager adManager) {
        this.adManager = adManager;
    }

    public void load() {
        InterstitialAd.load(adManager.context, AD_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.log("interstitial load failed " + loadAdError.getMessage());
                        adManager.loadNextInterstitial();
                    }
                });
    }

    public boolean isReady() {
        return interstitialAd != null;
    }

    public void show(String scene, String position) {
        // The callback is set before show() so that both a dismissal and a failure to show reach
        // onClosed. Both are treated as the end of this ad.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onClosed();
            }
        });
        interstitialAd.show(adManager.activity);
    }

    private void onClosed() {
        // The ad is cleared before the next load is requested, so isReady() stays false until a
        // new ad arrives.
        interstitialAd = null;
        adManager.loadNextInterstitial();
    }
}
