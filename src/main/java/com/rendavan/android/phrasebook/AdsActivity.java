/*
 * Wires Google Mobile Ads and Play Billing into an activity built on AdsBaseActivity. It starts
 * the ads SDK, loads an adaptive or layout-provided banner, keeps at most one stored interstitial,
 * and offers a remove-ads dialog. initializeAdsSdk starts the SDK, and loadBannerAd runs when
 * initialization completes. The banner is shown on load only while adsNotDisabled is true, and
 * onPurchaseFlowFinished hides it. onResumeAds loads an interstitial when none is held; the
 * dismiss callback clears it and calls onResumeAds again. Interstitial counts, the cached price
 * and the billing manager are read through the shared companion.
 */
package com.rendavan.android.phrasebook;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rendavan.android.phrasebook.sd.bc.R;

import common.BillingManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public class AdsActivity extends AdsBaseActivity {
    public Map<Integer, View> viewCache2 = new LinkedHashMap();
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Set on the first global-layout callback so that setUpBannerAd configures and loads the
     * adaptive banner a single time.
     */
    private boolean adSetUp;

    /**
     * Each ad load uses a fresh default request with no extras.
     */
    private final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Converts the root view's pixel width to density-independent units for an anchored adaptive
     * size. For example, a 1080-pixel root at density 2.625 gives 411 after truncation.
     */
    private final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = findViewById(getAdaptiveBannerResourceId()).getRootView().getWidth();
        // Fall back to the screen width while the layout has not been measured yet
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The banner is loaded only after SDK initialization reports completion, and only when a
     * banner view was passed to initializeAdsSdk.
     */
    private static final void onSdkInitialized(View banner, AdsActivity activity, InitializationStatus it) {
        if (banner != null) {
            activity.loadBannerAd(banner);
        }
    }

    /**
     * Runs from the global layout listener after the container has a measured width, so getAdSize
     * can use the real width. The size and ad unit id are set before loadAd because an AdView
     * needs both before it can request an ad.
     */
    private static final void setUpBannerAd(AdsActivity activity) {
        // The global layout listener fires repeatedly; configure the banner only once
        if (!activity.adSetUp) {
            activity.adSetUp = true;
            if (activity.bannerAd != null) {
                activity.bannerAd.setAdSize(activity.getAdSize());
                activity.bannerAd.setAdUnitId(activity.getString(activity.getBannerAdUnitId()));
                activity.bannerAd.loadAd(activity.buildAdRequest());
                // The banner becomes visible only on a successful load and only while ads are not
                // disabled.
                activity.bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (activity.adsNotDisabled()) activity.showBannerAd();
                    }
                });
            }
        }
    }

    @Override
    public void initializeAdsSdk(View view) {
        // The completion lambda is the trigger that loads the banner.
        MobileAds.initialize(this, (it) -> onSdkInitialized(view, this, it));
        MobileAds.setAppMuted(true);
        // Registers the listed ids as test devices for later ad requests.
        RequestConfiguration requestConfiguration = (new RequestConfiguration.Builder()).setTestDeviceIds(CollectionsKt.listOf(new String[]{"B3EEABB8EE11C2BE770B684D95219ECB", "3619D6AE5341491EB3C2523F5A1BE95B", "92D15D879CE44910A886889F1EA03785", "C185319ED51B9994105CE41AAA742A7B", "1D179C86DF6BEB3AA07E126DBDF69293", "D6E3D81291E57BD39167477A0936E74B"})).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public boolean usesBannerAds() {
        // True once loadBannerAd has stored a non-null AdView.
        return bannerAd != null;
    }

    @Override
    public void loadBannerAd(View view) {
        // A non-zero resource id selects the programmatic path: a new AdView is added to that
        // container and configured on layout. Zero means the passed-in view is used as the banner,
        // with no size or unit id set here.
        int viewId = AdsActivity.this.getAdaptiveBannerResourceId();
        if (viewId != 0) {
            bannerAd = new AdView(AdsActivity.this);
            // The view with this id must be a FrameLayout, or the cast throws.
            FrameLayout layout = (FrameLayout) AdsActivity.this.findViewById(viewId);
            layout.addView(bannerAd);
            final AdsActivity activity = this;
            layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> setUpBannerAd(activity));
        } else {
            // A null view leaves bannerAd null, so usesBannerAds returns false and lifecycle calls
            // skip the banner.
            bannerAd = (AdView) view;
            if (bannerAd != null) {
                bannerAd.loadAd(buildAdRequest());
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (adsNotDisabled()) showBannerAd();
                    }
                });
            }

        }
    }

    public void showBannerAd() {
        View view = this.bannerAd;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResumeAds() {
        // A load starts only when no interstitial is stored; the callbacks below reset the field
        // to null on failure or dismissal.
        if (this.interstitialAd == null) {
            final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // A click pauses interstitials for 300000 ms, which is five minutes.
                    pauseInterstitialAds(300000L);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    long lastShown = AdsActivity.this.getPrefs().getLong("upgrade_prompt_last_shown", 0L);
                    // Offer ad removal at most once a day, on the first and then every fifth time
                    if (System.currentTimeMillis() - lastShown < TimeUnit.HOURS.toMillis(24L)) {
                        ;
                    } else if (companion.getInterstitialCount() == 1 || companion.getInterstitialCount() % 5 == 0) {
                        showRemoveAdsPrompt();
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    new StringBuilder().append("Interstitial ad failed to show: ").append(adError.getMessage());
                    interstitialAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The field must be cleared before onResumeAds runs, because that method loads
                    // only when the field is null. This is what makes a replacement ad load after
                    // each dismissal.
                    interstitialAd = null;
                    companion.setInterstitialCount(companion.getInterstitialCount() + 1);
                    companion.setAdsResumeReady(false);
                    onResumeAds();
                    loadSkuPrice();
                }
            };
            final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    new StringBuilder().append("Interstitial ad failed to load: ").append(loadAdError.getMessage());
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // The content callback is attached to the stored ad so that failure and
                    // dismissal reset this activity's state.
                    interstitialAd = ad;
                    InterstitialAd loadedAd = AdsActivity.this.interstitialAd;
                    if (loadedAd != null) {
                        loadedAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    AdsActivity.this.loadSkuPrice();
                }
            };
            // A thrown RuntimeException or OutOfMemoryError during load is caught, leaving the
            // activity without an interstitial.
            try {
                InterstitialAd.load(this, this.getString(R.string.admob_ad_unit_id_interstitial_ad), buildAdRequest(), loadCallback);
            } catch (RuntimeException | OutOfMemoryError e) {
                interstitialAd = null;
            }
        }

    }

    @Override
    public void showInterstitialAd() {
        // Does nothing when no interstitial is stored; isInterstitialReady reports the same
        // condition.
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.show(this);
        }

    }

    @Override
    public boolean isInterstitialReady() {
        return this.interstitialAd != null;
    }

    public void showRemoveAdsPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_ads);
        String message;
        // The price text is used only when it is non-null and non-empty; otherwise the message
        // without a price is shown.
        if (companion.getSkuPrice() != null && (companion.getSkuPrice() != null ? companion.getSkuPrice().length() : 0) > 0) {
            message = this.getString(R.string.remove_ads_prompt_message_with_price, companion.getSkuPrice());
        } else {
            message = this.getString(R.string.remove_ads_prompt_message_without_price);
        }

        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onRemoveAdsConfirmed(this, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        // The timestamp is written when the dialog appears, not when it is answered, and it starts
        // the 24-hour wait checked in onAdShowedFullScreenContent.
        this.getPrefs().edit().putLong("upgrade_prompt_last_shown", System.currentTimeMillis()).apply();
    }

    /**
     * The dialog and button arguments are ignored; confirming goes straight to removeAdsNow.
     */
    private static final void onRemoveAdsConfirmed(AdsActivity activity, DialogInterface d, int which) {
        activity.removeAdsNow();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass teardown runs.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner pauses before the superclass call and resumes after it in onResume, mirroring
        // the activity lifecycle order.
        if (bannerAd != null) {
            bannerAd.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }

    }

    /**
     * Hides the banner when a purchase flow ends, whatever its outcome; the view stays attached to
     * its parent.
     */
    @Override
    public void onPurchaseFlowFinished() {
        View banner = this.bannerAd;
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPurchasesUpdated(List<? extends Purchase> purchases) {
        // A null list is ignored.
        if (purchases != null) {
            // Acknowledge purchased items that have not been acknowledged yet
            List<Purchase> unacknowledged = new ArrayList<>();
            for (Purchase candidate : purchases) {
                // Only purchases in state 1 that are not yet acknowledged are collected.
                if (candidate.getPurchaseState() == 1 && !candidate.isAcknowledged()) {
                    unacknowledged.add(candidate);
                }
            }

            for (Purchase purchase : unacknowledged) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // Without a billing manager, the acknowledgement for that purchase is skipped.
                BillingManager billingManager = companion.getBillingManager();
                if (billingManager != null) {
                    billingManager.acknowledgePurchase(acknowledgePurchaseParams);
                }
            }
        }

    }
}
