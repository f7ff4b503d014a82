/*
 * Base class for the app's Robolectric tests. resetStatics runs before each test, and a test may
 * call it again midway to mimic a fresh process. It clears the statics of AdsBaseActivity,
 * BillingManager and AppRater, along with the billing, AnkiDroid and consent state. The static
 * helpers start screens, flush the main looper and drive the phrase list the way a user would.
 */
package com.rendavan.android.phrasebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ichi2.anki.api.AddContentApi;
import com.rendavan.android.phrasebook.sd.bc.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Map;

import app.support.AppRater;
import common.BillingManager;

/**
 * Resets the state that the app and its stand-ins keep in statics, which outlives a test here
 * as it outlives an activity on a device, and starts screens as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ConsentInformation consent;

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        // These fields are set by name through reflection, so renaming one of these statics breaks
        // every test here.
        for (String name : new String[] {"billingAvailable", "adsDisabled", "skuPrice", "billingManager"}) {
            ReflectionHelpers.setStaticField(AdsBaseActivity.class, name, null);
        }
        AdsBaseActivity.companion.setAdsResumeReady(false);
        AdsBaseActivity.companion.setAdsPaused(false);
        AdsBaseActivity.companion.setInterstitialCount(0);
        // Clearing the singleton makes the next list start build a new billing connection.
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppRater.class, "INSTANCE", null);
        // These static collections would otherwise carry over between tests; clearing them starts
        // each test with no purchases, prices, decks, note types or notes.
        ReflectionHelpers.<Collection<?>>getStaticField(BillingClient.class, "purchases").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(BillingClient.class, "prices").clear();
        for (String name : new String[] {"decks", "modelNames", "modelFields"}) {
            ReflectionHelpers.<Map<?, ?>>getStaticField(AddContentApi.class, name).clear();
        }
        ReflectionHelpers.<Collection<?>>getStaticField(AddContentApi.class, "notes").clear();
        consent = UserMessagingPlatform.getConsentInformation(app);
        // Status 0 with no form is the baseline; tests that need a consent form set their own
        // values.
        consent.setConsentStatus(0);
        consent.setConsentFormAvailable(false);
    }

    protected static void idle() {
        // Runs every task already due on the main looper, so work posted by clicks and callbacks
        // finishes before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, resume and visible; idle then lets its
        // posted startup work finish.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static PhraseListActivity startList() {
        return start(PhraseListActivity.class, null);
    }

    protected static ExpandableListView phraseList(FragmentActivity activity) {
        // Takes the root view of the fragment with that id, which must be an ExpandableListView or
        // the cast throws.
        return (ExpandableListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.phrase_list).requireView();
    }

    /** Taps the child'th phrase of the group, as a user taps it in the list. */
    protected static void tapPhrase(ExpandableListView list, int group, int child) {
        // A child has a flat list position only while its group is expanded, so the group is
        // opened first.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    /** Opens the detail screen as the list opens it for that phrase. */
    protected static PhraseDetailActivity openDetail(int group, int child) {
        PhraseListActivity list = startList();
        tapPhrase(phraseList(list), group, child);
        // Starts the detail with the intent the list itself started, so the detail gets the same
        // extras it would get on a device.
        return start(PhraseDetailActivity.class, shadowOf(list).getNextStartedActivity());
    }
}
