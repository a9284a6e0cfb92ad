/*
 * Picks and loads interstitial and rewarded ad adapters for a Unity game, and reports failed shows
 * back to Unity. A lazily built shared instance holds one list per ad kind. Each loadNext call
 * takes the next adapter in its list in turn, counts full passes, and schedules that adapter's
 * load after a delay. The show methods use whichever adapter was picked last. When it is missing
 * or not ready, they send failure events through NativeHelper.reportEvent and sendEvent, which
 * write a map as key=value lines and deliver it to Unity on a shared background pool.
 */
package com.sysarix.unity3d;

import android.app.Activity;
import android.content.Context;

import com.sysarix.unity3d.ads.adapter.InterstitialAdapter;
import com.sysarix.unity3d.ads.adapter.RewardedAdapter;
import com.sysarix.unity3d.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdManager {
    /**
     * Three-thread pool shared by every sendEvent call, so the Unity message is sent off the
     * caller's thread.
     */
    private static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(3);
    private static final String groupSeparator = String.valueOf((char) 29);
    private static final String fileSeparator = String.valueOf((char) 28);
    private static AdManager instance = null;

    private static int defaultLimit = 50;
    private static int defaultThreshold = 50;

    public Context context = null;
    public Activity activity = null;

    /**
     * Loading stops once a list has been passed through more than this many times; the cycle
     * counters below only ever grow in this class.
     */
    protected int maxCycles = 30;
    protected int interstitialCycles = 0;
    protected int rewardedCycles = 0;
    protected int retryDelaySeconds = 15;

    private List<InterstitialAdapter> interstitialAds = new ArrayList<InterstitialAdapter>();
    private int interstitialIndex = 0;
    private InterstitialAdapter currentInterstitial;

    private List<RewardedAdapter> rewardedAds = new ArrayList<RewardedAdapter>();
    private int rewardedIndex = 0;
    private RewardedAdapter currentRewarded;

    /**
     * Needs Unity's current activity to be set already, or the first line throws; each list starts
     * with one adapter bound to this manager.
     */
    public AdManager() {
        context = getActivity().getApplicationContext();
        activity = getActivity();
        interstitialAds.add(new InterstitialAdapter(this));
        rewardedAds.add(new RewardedAdapter(this));
    }

    static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Unity may have recreated its activity since the first call.
        instance.activity = getActivity();
        return instance;
    }

    public void initGame() {
        LogUtil.log(" CAdManager initGame");

        loadNextInterstitial();

        loadNextRewarded();
    }

    // 启动
    public void start() {
        release();
    }

    public void release() {
    }

    /**
     * With one rewarded adapter, the first call takes index 0 with cycles at 0, and each later
     * call wraps, takes index 0 again and adds a cycle. Loads are scheduled while cycles is at
     * most 30, so calls 1 to 31 schedule a load and later calls only reselect the adapter.
     */
    public void loadNextRewarded() {
        if (rewardedAds.size() <= 0) {
            return;
        }

        if (rewardedIndex < rewardedAds.size()) {
            currentRewarded = rewardedAds.get(rewardedIndex++);
        } else {
            rewardedIndex = 0;
            currentRewarded = rewardedAds.get(rewardedIndex++);
            rewardedCycles++;
        }

        if (rewardedCycles <= maxCycles) {
            // The runnable reads currentRewarded when it fires, so a second call within the delay
            // makes both tasks load the adapter picked last.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    currentRewarded.load();
                }
            }, retryDelaySeconds, TimeUnit.SECONDS);
            // The pool's thread ends once the scheduled load has run.
            executor.shutdown();
        }
    }

    public void loadNextInterstitial() {
        if (interstitialAds.size() <= 0) {
            return;
        }

        if (interstitialIndex < interstitialAds.size()) {
            currentInterstitial = interstitialAds.get(interstitialIndex++);
        } else {
            interstitialIndex = 0;
            currentInterstitial = interstitialAds.get(interstitialIndex++);
            interstitialCycles++;
        }

        // Same wrap and limit rule as loadNextRewarded, counted separately in interstitialCycles.
        if (interstitialCycles <= maxCycles) {
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    currentInterstitial.load();
                }
            }, retryDelaySeconds, TimeUnit.SECONDS);
            // The pool's thread ends once the scheduled load has run.
            executor.shutdown();
        }
    }

    // 激励广告
    public void showRewardedAd(String scene, String position) {
        // A failed show sends two messages to Unity: the full report from reportEvent with type 3,
        // then one carrying only the name; no new load is started here.
        if (currentRewarded != null && currentRewarded.isReady()) {
            currentRewarded.show(scene, position);
        } else {
            NativeHelper.getInstance().reportEvent("C_Ad_Rewarded_Show_Error", 3, scene, position);
            Map<String, String> params = new HashMap<>(1);
            params.put("name", "RewardAdShowError");
            sendEvent(params);
        }
    }

    // 插页广告
    public void showInterstitialAd(String scene, String position) {
        LogUtil.log("showInterstitial");
        if (currentInterstitial != null && currentInterstitial.isReady()) {
            currentInterstitial.show(scene, position);
        } else {
            NativeHelper.getInstance().reportEvent("C_Ad_Interstitial_Show_Error", 2, scene, position);
            Map<String, String> params = new HashMap<>(1);
            params.put("name", "InterstitialAdShowError");
            sendEvent(params);
        }
    }

    // 横幅广告
    public void showBannerAd(String scene, String position) {
        LogUtil.log("showBanner");
    }
    public void hideBannerAd(String scene, String position) {
    }

    /**
     * Writes each entry as key, '=', value and a newline, in the map's iteration order. For
     * example, a map holding only name=X gives "name=X" plus a newline, an empty map gives an
     * empty string, and a null value is written as null.
     */
    public static String toMessage(Map<String, String> data) {
        StringBuilder msg = new StringBuilder(64);

        for (Map.Entry<String, String> entry : data.entrySet()) {
            msg.append(entry.getKey());
            msg.append("=");
            msg.append(entry.getValue());
            msg.append("\n");
        }

        return msg.toString();
    }

    // Forwards the event to the Unity side as key=value lines
    public static void sendEvent(Map<String, String> params) {
        // The map is read when the task runs, not when this is called, so changes the caller makes
        // afterwards can show up in the message.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                // The game object and method names must match the receiver on the Unity side.
                UnityPlayer.UnitySendMessage("SysarixNativeSdkCallbacks", "ForwardEvent", toMessage(params));
            }
        });
    }
}
