// Not a class of Google Mobile Ads: the shared part of this stand-in's full-screen ads. No ad
// server is reached: a load answers on the main looper with a new ad, or with a no-fill
// LoadAdError once a test has called setNoFill(true); a shown ad is logged under the tag "Ads",
// reports itself on screen, grants its reward if it has one, then (posted) reports itself closed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private static boolean noFill = false;
    private FullScreenContentCallback fullScreenContentCallback;

    public static void setNoFill(boolean on) {
        noFill = on;
    }

    protected static <AdT> void answerLoad(AdT ad, AdLoadCallback<AdT> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No fill."));
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected void present(Activity activity, Runnable reward) {
        Log.d("Ads", getClass().getSimpleName() + " shown on " + activity);
        fullScreenContentCallback.onAdShowedFullScreenContent();
        if (reward != null) {
            reward.run();
        }
        new Handler(Looper.getMainLooper()).post(fullScreenContentCallback::onAdDismissedFullScreenContent);
    }
}
