// Stand-in for Play Core's ReviewManagerFactory. No Play Store is reached: a review request
// succeeds with a ReviewInfo, and a launched review flow is logged under the tag "PlayReview" with
// the activity it was given.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(true, new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.d("PlayReview", "launchReviewFlow on " + activity);
                return new Task<>(true, null);
            }
        };
    }
}
