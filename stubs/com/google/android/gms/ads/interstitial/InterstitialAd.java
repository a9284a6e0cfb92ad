// Stand-in for Google Mobile Ads' InterstitialAd (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    /**
     * Ignores the context, ad unit and request that the real load uses.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        answerLoad(new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
