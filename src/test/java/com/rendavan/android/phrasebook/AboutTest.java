/*
 * Robolectric tests of the About screen opened from the list's menu. openAbout starts it the way
 * the list does and checks the request code, click presses buttons by their visible text, and next
 * pops the next started activity so each button's intent can be checked in turn. One test covers
 * the texts and outgoing links; the other covers how the ad sections follow billing and consent
 * state.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.rendavan.android.phrasebook.sd.bc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class AboutTest extends AppTestBase {

    static AboutActivity openAbout(PhraseListActivity list) {
        shadowOf(list).clickMenuItem(R.id.about);
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        // About is started for a result, which AdsTest later delivers back to the list.
        assertEquals(89, forResult.requestCode);
        return start(AboutActivity.class, forResult.intent);
    }

    /** Clicks the visible button with that text, as a user does. */
    static void click(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId),
                View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view with that text; if there is none, get throws
        // IndexOutOfBoundsException. idle then runs the work the click posted.
        found.get(0).performClick();
        idle();
    }

    private static Intent next(Activity activity) {
        // Each call removes the intent it returns, so the calls must follow the order of the
        // clicks.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheNameAndVersionAndItsButtonsOpenTheirPages() {
        AboutActivity about = openAbout(startList());
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        assertEquals("Sindhi Phrasebook Phrases", ((TextView) about.findViewById(R.id.appNameView)).getText());
        assertEquals("1.19.0", ((TextView) about.findViewById(R.id.versionView)).getText());

        click(about, R.string.privacy_policy);
        assertEquals("https://example.com/privacy", next(about).getDataString());
        click(about, R.string.share_app);
        Intent share = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        click(about, R.string.licenses);
        assertEquals(OssLicensesMenuActivity.class.getName(), next(about).getComponent().getClassName());
        // While activities are not checked, the rate button uses the market URI, and its referrer
        // carries the package name with encoded separators.
        click(about, R.string.rate_app);
        assertTrue(next(about).getDataString().startsWith("market://details?id=" + app.getPackageName()
                + "&referrer=utm_source%3D" + app.getPackageName() + "%26"));

        // Turning on activity checks and registering only an https handler makes the rate button
        // fall back to the store's web page.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        click(about, R.string.rate_app);
        assertTrue(next(about).getDataString().startsWith(store + "&referrer="));
    }

    @Test
    public void removeAdsShowsWhileAdsAreOnAndAdSettingsWhileAFormIsAvailableAndShowsIt() {
        PhraseListActivity list = startList();
        AboutActivity about = openAbout(list);
        assertEquals(View.VISIBLE, about.findViewById(R.id.adsDisabledSection).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.restorePurchasesSection).getVisibility());

        // Making a form available and reopening About shows the ad-settings section. Clicking it
        // runs the form, which moves the consent status from 0 to 3.
        consent.setConsentFormAvailable(true);
        about = openAbout(list);
        assertEquals(View.VISIBLE, about.findViewById(R.id.restorePurchasesSection).getVisibility());
        click(about, R.string.ad_settings);
        assertEquals(3, consent.getConsentStatus());
    }
}
