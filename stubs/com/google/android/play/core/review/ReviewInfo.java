// Stand-in for Play Core's ReviewInfo: the token that launchReviewFlow is given.
package com.google.android.play.core.review;

public class ReviewInfo {
}
