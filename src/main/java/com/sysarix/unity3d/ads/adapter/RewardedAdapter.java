/*
 * Keeps one stored rewarded ad, and isReady() reports whether it is null, as in the interstitial
 * adapter. The difference is that show() passes a reward listener alongside the close callbacks.
 * The reward and the close follow separate paths: the reward only sends an event to Unity, while
 * closing clears the ad and asks AdManager.loadNextRewarded() for the next one. show() needs
 * isReady() to be true, because it uses the stored ad directly.
 */
package com.sysarix.unity3d.ads.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.sysarix.unity3d.AdManager;
import com.sysarix.unity3d.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One rewarded video ad unit. An earned reward is sent to Unity as RewardAdRewarded; a failed
 * load, a closed ad or one that fails to show hands on to AdManager for the next load.
 */
public class RewardedAdapter {
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private final AdManager adManager;
    /**
     * Null until a load succeeds, and null again once the ad closes or fails to show.
     */
    private RewardedAd rewardedAd = null;

    public RewardedAdapter(AdManager adManager) {
        this.adManager = adManager;
    }

    public void load() {
        RewardedAd.load(adManager.context, AD_UNIT_ID, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.log("rewarded load failed " + loadAdError.getMessage());
                        adManager.loadNextRewarded();
                    }
                });
    }

    public boolean isReady() {
        return rewardedAd != null;
    }

    public void show(String scene, String position) {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onClosed();
            }
        });
        // The listener ignores the reward item, so Unity learns only that a reward was earned, not
        // its type or amount. In the tests, this event reaches Unity as the line
        // name=RewardAdRewarded.
        rewardedAd.show(adManager.activity, rewardItem -> {
            Map<String, String> params = new HashMap<>(1);
            params.put("name", "RewardAdRewarded");
            AdManager.sendEvent(params);
        });
    }

    private void onClosed() {
        rewardedAd = null;
        adManager.loadNextRewarded();
    }
}
