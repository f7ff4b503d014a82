/*
 * Checks AppRater's launch counting and its rule of at least 4 days since install and 4 launches,
 * by editing the app_rater preferences between starts; commit writes at once, so the next start
 * reads the edits.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class AppRaterTest extends AppTestBase {

    @Test
    public void everyStartCountsALaunchAndFrom4DaysAnd4LaunchesTheReviewIsLaunched() {
        SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
        startList();
        // The first start records the install time but counts no launch; the second start counts
        // 1.
        assertTrue(rater.contains("install_time"));
        assertFalse(rater.contains("launch_count"));
        startList();
        assertEquals(1, rater.getInt("launch_count", -1));

        long day = TimeUnit.DAYS.toMillis(1);
        rater.edit().putLong("install_time", System.currentTimeMillis() - 3 * day).putInt("launch_count", 5).commit();
        startList();
        assertNull(ShadowToast.getLatestToast());

        // The day rule is met but the count is 2. Two starts raise it to 3 and then 4, and only
        // the start that reaches 4 shows the review toast.
        rater.edit().putLong("install_time", System.currentTimeMillis() - 4 * day).putInt("launch_count", 2).commit();
        startList();
        assertNull(ShadowToast.getLatestToast());
        startList();
        assertEquals(4, rater.getInt("launch_count", -1));
        assertEquals("Rate this app", ShadowToast.getTextOfLatestToast());
    }
}
