package com.google.android.play.core.review;

/**
 * Stand-in for Play Core's review info (not served here): a granted review flow.
 */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
