package com.google.android.play.core.review;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Core's in-app review (not served here): there is no store to rate in, so a
 * request is granted and the launched flow is a toast over the activity.
 */
public final class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        // The returned task is already complete, whereas Play's completes once the store answers.
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Toast.makeText(activity, "Rate this app", Toast.LENGTH_LONG).show();
        return new Task<>(null);
    }
}
