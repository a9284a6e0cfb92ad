/*
 * Plays the game's side from start to end and prints what happens instead of asserting anything,
 * so its output is read from stdout and Robolectric's log. Init is given sixteen seconds of
 * main-looper time before the shows, because loads answer through the looper and may be scheduled.
 * After the ad calls, the device and store calls run, and every activity they started is printed.
 * Finally, the game goes to the background and comes back, which is when the app-open ad shows.
 */
package com.sysarix.unity3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Does Unity's part, as a game would, with the manifest's SysarixApplication (see README):
 * mvn -q test -Dtest=UnityHostExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playAsAGame() throws InterruptedException {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        UnityPlayer.currentActivity = activity;

        SysarixUnityPlugin.Init();
        // Sixteen real seconds of idling let the loads Init started, including any scheduled
        // later, answer before the shows.
        runMainLooperFor(16);
        SysarixUnityPlugin.InterstitialAdShow("level_end", "center");
        SysarixUnityPlugin.RewardedVideoAdShow("shop", "free_coins");
        SysarixUnityPlugin.BannerAdShow("menu", "bottom");
        SysarixUnityPlugin.BannerAdHide("menu", "bottom");
        SysarixUnityPlugin.Start();
        runMainLooperFor(1);

        SysarixUnityPlugin.vibrateShort();
        SysarixUnityPlugin.vibrateLong();
        SysarixUnityPlugin.shareApp();
        SysarixUnityPlugin.openURL("Play with me!");
        SysarixUnityPlugin.openGameUrl("com.example.game");
        SysarixUnityPlugin.navigateToMarket();
        System.out.println("getCountry: " + SysarixUnityPlugin.getCountry());
        // Drains every activity the calls started. A chooser holds the shared intent in
        // EXTRA_INTENT, while openGameUrl's view intent has none, so its data URI is printed
        // instead.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Intent shown = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("started: " + started.getAction() + " "
                    + (shown == null ? started.getDataString() : shown.getAction() + " " + shown.getStringExtra(Intent.EXTRA_TEXT)));
        }

        // The player leaves the game and comes back: the app-open ad shows.
        game.pause().stop().restart().resume();
        // Lets work posted by the app-open ad, such as its dismissal, run before the test ends.
        runMainLooperFor(1);
    }

    private static void runMainLooperFor(int seconds) throws InterruptedException {
        // Idles every 100 ms until the wall-clock time has passed, so work that other threads post
        // in the meantime also runs.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
