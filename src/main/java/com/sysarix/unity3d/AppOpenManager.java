package com.sysarix.unity3d;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Handles requesting the app open ad from the ad provider, and showing as needed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  private static final String LOG_TAG = "AppOpenManager";
  private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

  private AppOpenAd appOpenAd = null;

  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private final SysarixApplication myApplication;
  private long loadTime = 0;

  /**
   * Static, so the flag is shared by every instance. It is set only once the ad is on screen and
   * cleared only on dismissal.
   */
  private static boolean isShowingAd = false;
  private Activity currentActivity;

  /** Constructor. */
  public AppOpenManager(SysarixApplication myApplication) {
    this.myApplication = myApplication;
    // Activity callbacks keep currentActivity pointing at the last started or resumed activity,
    // which show() is given.
    this.myApplication.registerActivityLifecycleCallbacks(this);
    // ON_START from the process lifecycle fires when the whole app returns to the foreground, not
    // on each activity switch.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
    Log.d(LOG_TAG, "onStart");
  }

  /** Request an ad. */
  public void fetchAd() {
    // A fresh ad is kept rather than replaced, so repeated calls do not start extra loads.
    if (isAdAvailable()) {
      return;
    }

    loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {

              @Override
              public void onAdLoaded(AppOpenAd ad) {
                setLoadedAd(ad);
              }

              public void setLoadedAd(AppOpenAd ad) {
                appOpenAd = ad;
                // Wall-clock milliseconds, read by the four-hour freshness check in
                // isAdAvailable().
                loadTime = (new Date()).getTime();
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
              }
            };
    AdRequest request = getAdRequest();
    AppOpenAd.load(
            myApplication, AD_UNIT_ID, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);


  }

  /** Creates and returns ad request. */
  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }

  /** Shows the ad if one isn't already showing. */
  public void showAdIfAvailable() {
    // Only show ad if there is not already an app open ad currently showing
    // and an ad is available.

    if (!isShowingAd && isAdAvailable()) {
      Log.d(LOG_TAG, "Will show ad.");

      FullScreenContentCallback fullScreenContentCallback =
              new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                  // Set the reference to null so isAdAvailable() returns false.
                  appOpenAd = null;
                  // Cleared before fetchAd() so the replacement ad can be shown on the next
                  // foreground.
                  isShowingAd = false;

                  // Loading the next ad right away gives it time to be ready by the next ON_START.
                  fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {}

                @Override
                public void onAdShowedFullScreenContent() {
                  // Set here, not when show() is called, so the flag means the ad is actually on
                  // screen.
                  isShowingAd = true;
                }
              };
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      appOpenAd.show(currentActivity);

    } else {
      Log.d(LOG_TAG, "Can not show ad.");
      // Also reached when an ad is already showing; fetchAd() then returns early if the held ad is
      // still fresh.
      fetchAd();

    }
  }

  /** Utility method to check if ad was loaded less than n hours ago. */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    // Four hours is 3,600,000 × 4 = 14,400,000 ms. With loadTime still 0, the difference is the
    // full epoch time, so the result is false.
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /** Check if ad exists and can be shown. */
  public boolean isAdAvailable() {
    // An ad older than four hours counts as unavailable even though the reference is still set.
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {}

  @Override
  public void onActivityPaused(@NonNull Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(
          @NonNull Activity activity, @NonNull Bundle bundle) {}

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    // Cleared when any activity is destroyed, not only the current one.
    currentActivity = null;
  }
}
