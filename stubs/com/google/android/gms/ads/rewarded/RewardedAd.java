// Stand-in for Google Mobile Ads' RewardedAd (see FullScreenAd): showing it earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        answerLoad(new RewardedAd(), loadCallback);
    }

    /**
     * Always grants the reward before the dismissal is posted, with an empty RewardItem that has
     * no type or amount.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
