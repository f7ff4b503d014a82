/*
 * Tests how the ad screens follow billing, consent and time. BillingClient's static hooks record
 * prices and purchases as the store would report them, and resumeAfter moves the main looper's
 * clock forward before a pause and resume. The assertions read AdsBaseActivity's companion state
 * and the banner's visibility.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.rendavan.android.phrasebook.sd.bc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestBase {

    private static int banner(Activity activity) {
        return activity.findViewById(R.id.adView).getVisibility();
    }

    private static void resumeAfter(int seconds, ActivityController<?> controller) {
        // Moves the main looper's clock forward by that many seconds and runs the tasks that come
        // due, so ad readiness and rest periods can pass before the resume.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        controller.pause().resume();
        idle();
    }

    @Test
    public void onceBillingReportsAdsOnTheBannerShowsOnTheListAndDetail() {
        PhraseListActivity list = startList();
        // setup and idle are enough for the connection to report billing as available and no
        // ad-removal purchase.
        assertEquals(Boolean.TRUE, AdsBaseActivity.companion.getBillingAvailable());
        assertEquals(Boolean.FALSE, AdsBaseActivity.companion.getAdsDisabled());
        assertEquals(View.VISIBLE, banner(list));
        assertEquals(View.VISIBLE, banner(openDetail(0, 0)));
    }

    @Test
    public void whereConsentIsRequiredTheFormShowsFirstAndTheBannerOnceItIsDismissed() {
        // With status 2 and a form available, starting the list runs the form, which leaves status
        // 3, and the banner still shows.
        consent.setConsentStatus(2);
        consent.setConsentFormAvailable(true);
        PhraseListActivity list = startList();
        assertEquals(3, consent.getConsentStatus());
        assertEquals(View.VISIBLE, banner(list));
    }

    @Test
    public void anInterstitialShowsOnResumeOnceReadyThenOffersRemovingAdsOnceAndRestsFor15s() {
        BillingClient.recordPrice("disable_ads", "$1.99");
        ActivityController<PhraseListActivity> controller =
                Robolectric.buildActivity(PhraseListActivity.class).setup();
        idle();
        // A resume with no time passed shows nothing; after 5 more seconds the interstitial is
        // ready, and the resume shows it.
        resumeAfter(0, controller);
        assertEquals(0, AdsBaseActivity.companion.getInterstitialCount());
        resumeAfter(5, controller);
        assertEquals(1, AdsBaseActivity.companion.getInterstitialCount());

        // The offer uses the price recorded above. Accepting it launches a purchase, which here
        // ends in the store-unavailable toast.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog);
        assertEquals("Remove all ads for $1.99?", ((TextView) prompt.findViewById(android.R.id.message)).getText());
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("The store is not available", ShadowToast.getTextOfLatestToast());

        // The first interstitial came at 5 s. Resumes at 11 s and 16 s fall 6 s and 11 s after it,
        // inside the 15 s rest, so the count stays 1. The resume at 21 s, 16 s after it, shows the
        // second. Only one dialog was ever shown, so the removal offer does not come back.
        resumeAfter(6, controller);
        resumeAfter(5, controller);
        assertEquals(1, AdsBaseActivity.companion.getInterstitialCount());
        resumeAfter(5, controller);
        assertEquals(2, AdsBaseActivity.companion.getInterstitialCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPurchaseTurnsAdsOffIsAcknowledgedAndHidesTheListsBannerOnReturnFromAbout() {
        PhraseListActivity list = startList();
        shadowOf(list).clickMenuItem(R.id.about);
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        AboutActivity about = start(AboutActivity.class, forResult.intent);
        // Starting the flow alone changes nothing; ads turn off only once a purchase is reported.
        AboutTest.click(about, R.string.remove_ads);
        assertEquals(Boolean.FALSE, AdsBaseActivity.companion.getAdsDisabled());

        // Recording a purchase delivers it through the purchase callback, which turns ads off,
        // writes the show-ads preference as false and acknowledges the purchase.
        BillingClient.recordPurchase("disable_ads");
        assertEquals(Boolean.TRUE, AdsBaseActivity.companion.getAdsDisabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_ads_preference_key", true));
        assertTrue(new BillingClient(null).queryPurchases().get(0).isAcknowledged());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());

        // The list learns of the change only when About's result is delivered back to it.
        shadowOf(list).receiveResult(forResult.intent, shadowOf(about).getResultCode(), null);
        assertEquals(View.GONE, banner(list));
        assertEquals(View.GONE, AboutTest.openAbout(list).findViewById(R.id.adsDisabledSection).getVisibility());
    }

    @Test
    public void adsStayOffAcrossARestartThroughTheSavedState() {
        BillingClient.recordPurchase("disable_ads");
        ActivityController<PhraseListActivity> controller =
                Robolectric.buildActivity(PhraseListActivity.class).setup();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        // resetStatics also clears the recorded purchases, so the restarted screen can get its ad
        // and billing flags only from the saved bundle.
        resetStatics();
        PhraseListActivity restarted = Robolectric.buildActivity(PhraseListActivity.class).create(saved).get();
        assertEquals(Boolean.TRUE, AdsBaseActivity.companion.getAdsDisabled());
        assertEquals(Boolean.TRUE, AdsBaseActivity.companion.getBillingAvailable());
        assertEquals(View.GONE, banner(restarted));
    }
}
