/*
 * Drives SysarixUnityPlugin's static entry points, the calls Unity makes, under Robolectric. The
 * assertions read what the ad, review and Unity classes on the test class path write to the log
 * under the tags Ads, PlayReview and Unity. Loads and events finish on other threads or through
 * posts to the main looper, so most tests poll with waitFor, which idles that looper between
 * checks. Private fields of AdManager and AppOpenManager are read or written by reflection, so
 * renaming those fields breaks these tests.
 */
package com.sysarix.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.gms.ads.FullScreenAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Unity's calls into the plug-in, with UnityPlayer.currentActivity set as Unity sets it. */
@RunWith(RobolectricTestRunner.class)
public class SysarixUnityPluginTest {
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Both classes keep a static instance field. Nulling it stops cycle counts and settings
        // such as maxCycles from carrying over from an earlier test.
        for (Class<?> singleton : new Class<?>[] {AdManager.class, NativeHelper.class}) {
            field(singleton, "instance").set(null, null);
        }
        // setup() brings the activity to resumed, so the app is already in the foreground when a
        // test starts.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The plug-in reaches the activity through this static field, as it does under Unity. The
        // logged "shown on" activities are compared with this one.
        UnityPlayer.currentActivity = activity;
    }

    // Ads

    @Test
    public void initLoadsAnInterstitialThatShowsOnTheActivityThenLoadsTheNext() throws Exception {
        AdManager adManager = initWithNoDelay();
        // The load that Init starts is answered through the main looper, so polling with waitFor
        // lets it arrive.
        waitFor(() -> ready(adManager, "currentInterstitial"));
        SysarixUnityPlugin.InterstitialAdShow("menu", "top");
        // Idling runs any work the show posted to the main thread before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("InterstitialAd shown on " + activity), logs("Ads"));
        // The dismissal is posted after the show and leads to a reload. That reload is expected to
        // count exactly one cycle, because the pass Init made counts none.
        waitFor(() -> ready(adManager, "currentInterstitial"));
        assertEquals(1, adManager.interstitialCycles);
    }

    @Test
    public void initLoadsARewardedVideoThatShowsAndRewardsThenLoadsTheNext() throws Exception {
        AdManager adManager = initWithNoDelay();
        waitFor(() -> ready(adManager, "currentRewarded"));
        SysarixUnityPlugin.RewardedVideoAdShow("shop", "coins");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("RewardedAd shown on " + activity), logs("Ads"));
        // The trailing newline keeps a longer name that merely begins with RewardAdRewarded from
        // matching.
        waitFor(() -> unityGot("name=RewardAdRewarded\n"));
        waitFor(() -> ready(adManager, "currentRewarded"));
        assertEquals(1, adManager.rewardedCycles);
    }

    @Test
    public void aShowWithNoAdReadyReportsItsErrorToUnity() throws Exception {
        // Init never ran in this test, so neither adapter holds an ad and each show must report an
        // error instead.
        SysarixUnityPlugin.InterstitialAdShow("menu", "top");
        SysarixUnityPlugin.RewardedVideoAdShow("shop", "coins");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> unityGot("name=InterstitialAdShowError\n") && unityGot("name=RewardAdShowError\n"));
        // Each show also sends a second error event that carries its adapter type, plus the scene
        // and position it was given under the keys scene and adPostion.
        waitFor(() -> unityGot("name=C_Ad_Interstitial_Show_Error\n", "adapterType=2\n", "scene=menu\n", "adPostion=top\n")
                && unityGot("name=C_Ad_Rewarded_Show_Error\n", "adapterType=3\n", "scene=shop\n", "adPostion=coins\n"));
    }

    @Test
    public void aFailedLoadMovesOnUntilMaxCyclesThenStops() throws Exception {
        // From here on, every load answers with a no-fill error, so each failure leads straight to
        // the next load.
        FullScreenAd.setNoFill(true);
        // The threads alive now, so the threads the loads start can be told apart later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        try {
            AdManager adManager = AdManager.getInstance();
            // Set on the same instance that initWithNoDelay fetches again. With maxCycles 2, the
            // counts are expected to stop at 3, one past the cap.
            adManager.maxCycles = 2;
            initWithNoDelay();
            waitFor(() -> adManager.interstitialCycles == 3 && adManager.rewardedCycles == 3);
            // The pause and the idle give any further load time to run, so the next asserts show
            // that counting stopped rather than lagged.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, adManager.interstitialCycles);
            assertEquals(3, adManager.rewardedCycles);
            // No thread is left behind by the scheduled loads.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> !before.contains(thread) && thread.getName().startsWith("pool-")));
        } finally {
            // The flag is static, so it is reset in finally; left on, it would make every later
            // load fail.
            FullScreenAd.setNoFill(false);
        }
    }

    @Test
    public void eachPassAfterTheFirstRaisesTheCycleCount() {
        AdManager adManager = AdManager.getInstance();
        // An hour's delay keeps any scheduled load from adding to the counts, so only the direct
        // calls below count.
        adManager.retryDelaySeconds = 3600;
        for (int i = 0; i < 3; i++) {
            adManager.loadNextInterstitial();
            adManager.loadNextRewarded();
        }
        // Three passes on a fresh AdManager give two cycles: the first pass adds nothing and each
        // later pass adds one.
        assertEquals(2, adManager.interstitialCycles);
        assertEquals(2, adManager.rewardedCycles);
    }

    @Test
    public void toMessageWritesOneKeyValueLineAnEntry() {
        // LinkedHashMap keeps insertion order, so the expected string is fixed. Each entry becomes
        // key=value plus a newline, the last entry included.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("name", "RewardAdShowError");
        data.put("scene", "shop");
        assertEquals("name=RewardAdShowError\nscene=shop\n", AdManager.toMessage(data));
    }

    @Test
    public void theAppOpenAdLoadsOnOneForegroundAndShowsOnTheNext() {
        // The activity's start in setUp was the first foreground. Idling answers the load it
        // began, but nothing has been shown yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("Ads").isEmpty());
        toForeground();
        // While it shows, another foreground does not show it again.
        toForeground();
        // No idle ran between the two foregrounds, so the posted dismissal has not arrived and the
        // ad still counts as showing.
        assertEquals(List.of("AppOpenAd shown on " + activity), logs("Ads"));
        // Idling delivers the dismissal and the reload that follows, so the third foreground finds
        // an ad to show.
        shadowOf(Looper.getMainLooper()).idle();
        toForeground();
        assertEquals(2, logs("Ads").size());
    }

    @Test
    public void anAppOpenAdOlderThanFourHoursIsNotAvailable() throws Exception {
        // A second manager, built directly so that its private loadTime can be set.
        AppOpenManager manager = new AppOpenManager((SysarixApplication) RuntimeEnvironment.getApplication());
        manager.fetchAd();
        // The load's answer is posted to the main looper; idling delivers it, so an ad is held
        // before its age is tested.
        shadowOf(Looper.getMainLooper()).idle();
        Field loadTime = field(AppOpenManager.class, "loadTime");
        // 4 × 3,600,000 ms is four hours. One minute under that age the ad is still available, and
        // one millisecond over it is not, so the limit is four hours after loadTime.
        loadTime.set(manager, System.currentTimeMillis() - 4 * 3600000L + 60000);
        assertTrue(manager.isAdAvailable());
        loadTime.set(manager, System.currentTimeMillis() - 4 * 3600000L - 1);
        assertFalse(manager.isAdAvailable());
    }

    // Device and store

    @Test
    public void vibrateShortRunsTheVibratorFor60Ms() {
        SysarixUnityPlugin.vibrateShort();
        Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow vibrator records the duration of the last request, here 60 ms.
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void shareAppOffersTheStoreLinkOfThisPackage() {
        SysarixUnityPlugin.shareApp();
        Intent send = chosenIntent();
        assertEquals("text/plain", send.getType());
        // The link is built from the running package's name, not from a fixed id.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlOffersTheTextToShare() {
        SysarixUnityPlugin.openURL("see this");
        // openURL shares the text it is given through a chooser; it does not open it as a link.
        assertEquals("see this", chosenIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openGameUrlViewsTheGamesStorePage() {
        SysarixUnityPlugin.openGameUrl("com.example.game");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The argument becomes the id in the store's details link, which is opened with
        // ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", view.getDataString());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void getCountryGivesTheRegionOfTheFirstLocale() {
        // The qualifier makes the first locale French (Canada), and only its region, CA, is
        // returned.
        assertEquals("CA", SysarixUnityPlugin.getCountry());
    }

    @Test
    public void navigateToMarketLaunchesTheReviewFlowOnTheActivity() {
        SysarixUnityPlugin.navigateToMarket();
        // The review request completes at once, and its listener launches the flow on the current
        // activity, which the log records.
        assertEquals(List.of("launchReviewFlow on " + activity), logs("PlayReview"));
    }

    private void toForeground() {
        // With the only activity stopping and restarting, the process goes to the background and
        // then back to the foreground.
        controller.pause().stop().restart().resume();
    }

    private static AdManager initWithNoDelay() {
        // Zero delay lets the next load start at once. It must be set before Init, which starts
        // the first loads.
        AdManager.getInstance().retryDelaySeconds = 0;
        SysarixUnityPlugin.Init();
        return AdManager.getInstance();
    }

    private Intent chosenIntent() {
        // Checks that a chooser wrapping an ACTION_SEND intent was started, then returns the inner
        // intent so callers can check its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static List<String> logs(String tag) {
        // ShadowLog keeps every Log call made during the test, so this gives all the messages for
        // one tag, in order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static boolean unityGot(String... lines) {
        // True if any message sent to SysarixNativeSdkCallbacks.ForwardEvent contains every given
        // line. The order of the lines is not checked.
        return logs("Unity").stream().anyMatch(msg -> msg.startsWith("SysarixNativeSdkCallbacks.ForwardEvent: ")
                && List.of(lines).stream().allMatch(msg::contains));
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the check holds; the scheduled loads and events run on other threads. */
    private static void waitFor(Check check) throws Exception {
        // 500 tries about 10 ms apart allow roughly five seconds, plus the time idling takes,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Whether the adapter that AdManager last picked holds a loaded ad. */
    private static boolean ready(AdManager adManager, String name) throws Exception {
        // The field is read, and isReady called, by reflection because the field is private and
        // the adapter's class varies. A null field counts as not ready.
        Object adapter = field(AdManager.class, name).get(adManager);
        return adapter != null && (boolean) adapter.getClass().getMethod("isReady").invoke(adapter);
    }
}
