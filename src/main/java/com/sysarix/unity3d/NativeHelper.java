/*
 * Gives the game access to phone services: a short vibration, a share chooser for the store link
 * or any text, the store page of another package, the in-app review flow and the device country.
 * It also offers reportEvent, which packs an ad event into a map and hands it to
 * AdManager.sendEvent. Intents are started from the activity picked up by the latest getInstance
 * call, while the vibrator and review manager are built once from the application context.
 */
package com.sysarix.unity3d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;

/**
 * Lazy singleton. The context is captured once, from Unity's current activity at first
 * getInstance(); the activity is Unity's current one at each getInstance().
 */
public class NativeHelper {
    private static NativeHelper instance;
    private Context context = null;
    private Activity activity = null;

    private Vibrator vibrator;
    public ReviewManager reviewManager;

    /**
     * Throws if Unity's current activity is not yet set, since the application context is taken
     * from it.
     */
    public NativeHelper() {
        context = getActivity().getApplicationContext();
        activity = getActivity();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        reviewManager = ReviewManagerFactory.create(context);
    }

    static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static NativeHelper getInstance() {
        if (instance == null) {
            instance = new NativeHelper();
        }
        // Unity may have recreated its activity since the first call.
        instance.activity = getActivity();
        return instance;
    }

    public void prepare() {
    }

    public void vibrate() {
        // The vibration lasts 60 milliseconds; the plugin's vibrateLong calls prepare instead,
        // which does nothing.
        vibrator.vibrate(60);
    }

    public void shareApp() {
        // If no app can take the chooser, the exception is dropped and the caller gets no signal.
        try {
            // Builds the store link from this app's own package, so a package a.b gives a link
            // ending in details?id=a.b.
            String appPackageName = context.getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + appPackageName);
            sendIntent.setType("text/plain");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent shareIntent = Intent.createChooser(sendIntent, null);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts from Unity's activity as of this getInstance().
            NativeHelper.getInstance().activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void navigateToMarket() {
        try {
            // Does not open the store: it asks the review manager for review info and carries on
            // in handleReviewInfo once that request completes.
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(this::handleReviewInfo);
        } catch (ActivityNotFoundException e) {

        }
    }

    private void handleReviewInfo(Task<ReviewInfo> task) {
        // Nothing happens, and nothing is reported, when task.d() is false.
        if (task.d()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            // Launches on Unity's activity as of the getInstance() that asked for the review.
            Task<Void> flow = reviewManager.launchReviewFlow(this.activity, reviewInfo);
            // The completion handler is empty, so the flow's outcome is ignored.
            flow.addOnCompleteListener(NativeHelper::onReviewComplete);
        }
    }

    private static void onReviewComplete(Task<Void> task) {
    }

    /**
     * Sends the given text through a plain-text share chooser, as shareApp does with the store
     * link, rather than opening it in a viewer.
     */
    public void openURL(String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent shareIntent = Intent.createChooser(sendIntent, null);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NativeHelper.getInstance().activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void openGameUrl(String packageName) {
        try {
            // Uses a VIEW intent on the store URL of the given package, so a browser or store app
            // opens it.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent createIntent = new Intent(Intent.ACTION_VIEW);
            createIntent.setData(uri);
            createIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NativeHelper.getInstance().activity.startActivity(createIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public String getCountry() {
        Locale locale;
        // From API 24, the first locale of the configuration's list is used; older versions read
        // the single locale field. The result can be empty when the locale has no country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        Log.d("AdSdk","getCountry " + country);
        return country;
    }

    public void reportEvent(String name, int type, String scene, String position) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The type is turned into its decimal text, so 3 becomes "3". The key names become the
        // text Unity receives, so renaming one changes the message.
        params.put("adapterType", "" + type);
        params.put("scene", scene);
        params.put("adPostion", position);
        params.put("name", name);
        AdManager.sendEvent(params);
    }
}
