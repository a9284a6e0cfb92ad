package com.sysarix.unity3d;

/**
 * Static entry points called from Unity. The ad calls are wrapped in a Runnable for h.b_2.a; the
 * NativeHelper calls run on the caller's thread.
 */
public class SysarixUnityPlugin {
    private static final String TAG = " SysarixUnityPlugin ";
    private static final String SDK_TAG = " AdSdk ";

    /**
     * Initializes ad loading
     */
    public static void Init() {
        com.unity3d.splash.services.core.h.b_2.a(new Runnable() { @Override public void run() { AdManager.getInstance().initGame(); } });
    }

    public static void Start(){
        com.unity3d.splash.services.core.h.b_2.a(new Runnable() { @Override public void run() { AdManager.getInstance().start(); } });
    }

    ///////// Ads

    /**
     * Show banner ad
     * @param sceneId The scene id
     * @param positionId The ad position
     */
    public static void BannerAdShow(final String sceneId, final String positionId) {
        com.unity3d.splash.services.core.h.b_2.a(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showBannerAd(sceneId, positionId);
            }
        });
    }

    /**
     * hide banner ad
     * @param sceneId The scene id
     * @param positionId The ad position
     */
    public static void BannerAdHide(final String sceneId, final String positionId) {
        com.unity3d.splash.services.core.h.b_2.a(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().hideBannerAd(sceneId, positionId);
            }
        });
    }

    /**
     * Show interstitial ad
     * @param sceneId The scene id
     * @param positionId The ad position
     */
    public static void InterstitialAdShow(final String sceneId, final String positionId) {
        com.unity3d.splash.services.core.h.b_2.a(new Runnable() { @Override public void run() { AdManager.getInstance().showInterstitialAd(sceneId, positionId); } });
    }

    /**
     * Show rewarded video ad
     * @param sceneId The scene id
     * @param positionId The ad position
     */
    public static void RewardedVideoAdShow(final String sceneId, final String positionId) {
        com.unity3d.splash.services.core.h.b_2.a(new Runnable() { @Override public void run() { AdManager.getInstance().showRewardedAd(sceneId, positionId); } });
    }

    public static void vibrateShort() {
        NativeHelper.getInstance().vibrate();
    }

    public static void vibrateLong() {
        NativeHelper.getInstance().prepare();
    }

    public static void shareApp() {
        NativeHelper.getInstance().shareApp();
    }

    public static void navigateToMarket() {
        NativeHelper.getInstance().navigateToMarket();
    }

    /**
     * Two-letter region code of the primary locale; it can be an empty string when the locale has
     * no region.
     */
    public static String getCountry() {
        return NativeHelper.getInstance().getCountry();
    }

    /**
     * The text goes to a share chooser; it is not opened as a link.
     */
    public static void openURL(String text) {
        NativeHelper.getInstance().openURL(text);
    }

    /**
     * The argument is appended as the Play Store package id.
     */
    public static void openGameUrl(String packageName) {
        NativeHelper.getInstance().openGameUrl(packageName);
    }
}
