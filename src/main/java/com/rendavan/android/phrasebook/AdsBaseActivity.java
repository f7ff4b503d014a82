/*
 * Base activity that joins ad display, the ad-removal purchase, user consent, rating prompts and
 * store links, while subclasses supply the actual ad views and SDK calls. Ad state lives in static
 * fields shared by every instance: adsDisabled gates all ad work, adsPaused and adsResumeReady
 * hold back interstitials through CallbackTimer-driven actions, and skuPrice caches the store
 * price. onCreate loads preferences, restores flags and may request an in-app review. When
 * onAdsPreferenceChanged receives false it requests consent info, which either shows the consent
 * form or goes straight to showBannerAdIfAvailable; dismissing the form also leads there, and
 * startShowingAds then hands the chosen view to the subclass.
 */
package com.rendavan.android.phrasebook;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.rendavan.android.phrasebook.sd.bc.R;

import app.support.AppRater;

import common.BillingManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@SuppressLint("Registered")
public abstract class AdsBaseActivity extends FragmentActivity implements BillingManager.Listener {
	public static final Companion companion = new Companion();
	private static final String TAG = AdsBaseActivity.class.getSimpleName();
	/**
	 * Null until billing reports or a saved state restores it; being static, one value serves
	 * every activity.
	 */
	private static Boolean billingAvailable;
	/**
	 * Three states: null means unknown, and adsNotDisabled treats null like TRUE, so ad work runs
	 * only once this is exactly FALSE.
	 */
	private static Boolean adsDisabled;
	/**
	 * Set true by EnableAdsResumeAction when the 5 s timer started in onResume finishes;
	 * interstitials wait for it.
	 */
	private static boolean adsResumeReady;
	private static String skuPrice;
	private static BillingManager billingManager;
	private static int interstitialCount;
	protected SharedPreferences prefs;
	private ConsentInformation consentInformation;
	private ConsentForm consentForm;
	/**
	 * True while the 15 s interstitial pause runs; ClearAdsPauseAction resets it when the timer
	 * finishes.
	 */
	private static boolean adsPaused;
	public Map<Integer, View> viewCache=new LinkedHashMap<>();

	public int getAdViewResourceId() {
		return 0;
	}

	public int getBannerAdUnitId() {
		return R.string.admob_ad_unit_id_banner_ad;
	}

	/**
	 * A nonzero view id here takes precedence over getAdViewResourceId in showBannerAdIfAvailable;
	 * 0 means none.
	 */
	public int getAdaptiveBannerResourceId() {
		return 0;
	}

	public abstract void loadBannerAd(View adView);

	/**
	 * @param adContainer view that hosts the ad
	 */
	public abstract void initializeAdsSdk(View adContainer);

	protected final SharedPreferences getPrefs() {
		return this.prefs;
	}

	/**
	 * Single-element list holding the ad-removal SKU id from resources.
	 */
	public List<String> getSkuIds() {
		String string = getString(R.string.disable_ads_sku_id);
		return CollectionsKt.listOf(string);
	}

	@Override
	public void onPurchasesUpdated(List<? extends Purchase> purchases) {
	}

	@Override
	public void onBillingAvailable(boolean isAvailable) {
		billingAvailable = Boolean.valueOf(isAvailable);
	}

	@Override
	public void onAdsPreferenceChanged(boolean showAds) {

		// The incoming flag is stored as it is, so false makes adsNotDisabled true; the false
		// branch also starts the consent check before anything is shown.
		adsDisabled = Boolean.valueOf(showAds);
		if (!showAds) {
			requestConsentInfo();
		}
		if (showAds) {
			setResult(RESULT_OK);
		}


		// The preference keeps the negation, and onCreate reads it back on a fresh start: a stored
		// false sets adsDisabled to TRUE.
		getPrefs().edit().putBoolean("show_ads_preference_key", !showAds).apply();
	}

	public abstract void onResumeAds();

	public abstract void onPurchaseFlowFinished();

	public abstract boolean usesBannerAds();

	public boolean isInterstitialDisabled() {
		return false;
	}

	public abstract void showInterstitialAd();

	public abstract boolean isInterstitialReady();


	protected final boolean adsNotDisabled() {
		Boolean bool = adsDisabled;
		// Example: null gives false, TRUE gives false, and only FALSE gives true.
		return Boolean.FALSE.equals(bool);
	}

	/**
	 * Returns false until onCreate has fetched consentInformation.
	 */
	public final boolean isConsentFormAvailable() {
		ConsentInformation info = this.consentInformation;
		if (info != null) {
			return info.isConsentFormAvailable();
		}
		return false;
	}

	/**
	 * Because adsPaused is static, the pause blocks showInterstitialIfReady in every activity
	 * until the timer clears it.
	 */
	protected final void pauseInterstitialAds(long millisInFuture) {
		adsPaused=true;
		startPauseTimer(millisInFuture, ClearAdsPauseAction.INSTANCE);
	}

	protected final void startPauseTimer(final long millisInFuture, final Function0<Unit> function) {
		new CallbackTimer(millisInFuture, function).start();
	}

	/**
	 * Does nothing before onCreate has set consentInformation; otherwise both outcomes end in the
	 * consent form or the banner.
	 */
	private final void requestConsentInfo() {
		final AdsBaseActivity activity = this;
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
		        .setAdMobAppId(getString(R.string.admob_app_id))
				.build();
		ConsentInformation info = this.consentInformation;
		if (info != null) {
			info.requestConsentInfoUpdate(this, params,
					() -> AdsBaseActivity.onConsentInfoUpdated(activity),
					formError -> onConsentInfoUpdateFailure(activity, formError));
		}

	}

	/**
	 * Status 2, which consentStatusName calls required, with an available form shows the form and
	 * returns, leaving the banner to the dismissal callback; any other status, or no form, goes
	 * straight to the banner.
	 */
	private static final void onConsentInfoUpdated(AdsBaseActivity activity) {
		// status description, built but not used further
		StringBuilder message = new StringBuilder();
		message.append("consentStatus=");
		ConsentInformation info = activity.consentInformation;
		message.append(activity.consentStatusName(info != null ? info.getConsentStatus() : -1));
		ConsentInformation info2 = activity.consentInformation;
		boolean required = false;
		if (info2 != null && info2.getConsentStatus() == 2) {
			required = true;
		}
		if (required) {
			ConsentInformation info3 = activity.consentInformation;
			if (info3 != null ? info3.isConsentFormAvailable() : false) {
				try {
					activity.showConsentForm();
					return;
				} catch (WindowManager.BadTokenException e) {
					// If the window can no longer host the form, nothing further is shown for this
					// update, not even the banner.
					return;
				}
			}
		}
		activity.showBannerAdIfAvailable();
	}

	private final void showBannerAdIfAvailable() {
		// IllegalStateException and NullPointerException from the lookup or the subclass hooks are
		// swallowed, leaving no ad shown.
		try {


			View adView;
			int adaptiveBannerResourceId = getAdaptiveBannerResourceId();
			int adViewResourceId = getAdViewResourceId();
			// The adaptive banner id wins over the plain ad view id; with the default 0 from both,
			// nothing is shown.
			if (adaptiveBannerResourceId != 0) {
				adView = findViewById(adaptiveBannerResourceId);
			} else if (adViewResourceId != 0) {
				adView = findViewById(adViewResourceId);
			} else {
				return;
			}
			startShowingAds(adView);
		}
		catch (IllegalStateException | NullPointerException e){
		}
	}


	private static final void onConsentInfoUpdateFailure(final AdsBaseActivity activity, FormError formError) {
		// error description, built but not used further
		String message = "onConsentInfoUpdateFailure(): " + activity.formErrorMessage(formError);

		activity.showBannerAdIfAvailable();
	}

	/**
	 * Example: 3 gives obtained, while -1, passed when consentInformation is null, gives
	 * undefined.
	 */
	private final String consentStatusName(int status) {
		if (status == 0) {
			return "unknown";
		}
		if (status == 1) {
			return "not required";
		}
		if (status == 2) {
			return "required";
		}
		if (status != 3) {
			return "undefined";
		}
		return "obtained";
	}

	/**
	 * Codes 1 to 4 map to fixed labels; any other code gives unknown.
	 */
	private final String formErrorMessage(FormError formError) {
		int errorCode = formError.getErrorCode();
		if (errorCode == 1) {
			return "internal error";
		}
		if (errorCode == 2) {
			return "internet error";
		}
		if (errorCode == 3) {
			return "invalid operation";
		}
		if (errorCode != 4) {
			return "unknown";
		}
		return "timeout";
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 89 must match the request code the purchase flow is started with; only RESULT_OK counts.
		if (requestCode == 89 && resultCode == RESULT_OK) {
			onPurchaseFlowFinished();
		}
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// Needed before anything reads consentInformation, since requestConsentInfo and
		// isConsentFormAvailable do nothing without it.
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setPrefs(sharedPreferences);
		// On a fresh start only a stored false changes adsDisabled; on recreation the bundle fills
		// each static only while it is still null, as in a new process, so values already set in
		// this process win.
		if (bundle == null) {
			if (!getPrefs().getBoolean("show_ads_preference_key", true)) {
				adsDisabled = Boolean.TRUE;
			}
		} else {
			if (this.billingAvailable == null) {
				billingAvailable = Boolean.valueOf(bundle.getBoolean("is_billing_available_tag"));
			}
			if (adsDisabled == null) {
				adsDisabled = Boolean.valueOf(bundle.getBoolean("is_advertising_disabled_tag"));
			}
		}

		// The shared static manager is later attached in onResume and used for purchases and price
		// queries.
		billingManager = BillingManager.Companion.getInstance(this);

		final AdsBaseActivity activity = this;
		AppRater ratingPrompt = AppRater.getInstance(activity);
		// Thresholds 4, 4 and 9 are set before onLaunch; the Play review flow is requested only
		// when shouldShow then returns true.
		ratingPrompt.setMinDaysSinceInstall((byte) 4)
				.setMinLaunches((byte) 4)
				.setMinDaysSincePrompt((byte) 9)
				.onLaunch();
		if(ratingPrompt.shouldShow()) {
			final ReviewManager reviewManager = ReviewManagerFactory.create(this);
			final Task<ReviewInfo> it = reviewManager.requestReviewFlow();
			it.addOnCompleteListener(result -> launchReviewFlow(reviewManager, activity, result));

		}
	}

	private static final void launchReviewFlow(final ReviewManager reviewManager, final AdsBaseActivity activity, final Task<ReviewInfo> result) {
		// A failed review-info request is dropped without any prompt.
		if(result.isSuccessful()){
			reviewManager.launchReviewFlow(activity, result.getResult());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Everything below, billing attach included, is skipped unless adsDisabled is exactly
		// FALSE.
		if(!adsNotDisabled()) {
			return;
		}
		// Until the 5 s timer fires, each resume starts another timer, and showInterstitialIfReady
		// below does nothing because adsResumeReady is still false.
		if (!adsResumeReady) {
			startPauseTimer(5000L, EnableAdsResumeAction.INSTANCE);
		}
		onResumeAds();
		showInterstitialIfReady();


		BillingManager billingManager=AdsBaseActivity.billingManager;
		if (billingManager != null) {
			billingManager.attach(this);
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only known flags are saved; a missing key reads back through getBoolean as false in
		// onCreate, which enables ads.
		if (this.billingAvailable != null) {
			outState.putBoolean("is_billing_available_tag", billingAvailable);
		}
		if (adsDisabled != null) {
			outState.putBoolean("is_advertising_disabled_tag", adsDisabled);
		}
	}

	public final void linkToMarket(final View view) {
		String packageName = getPackageName();
		openMarketPage(packageName);
	}

	/**
	 * Tries the market scheme first and falls back to the web store page only if no activity
	 * handles it; a second failure is ignored. Example: in a non-debug build with package p.q, the
	 * referrer becomes utm_source%3Dp.q followed by the fixed medium and anid parts.
	 */
	public void openMarketPage(final String appPackageName) {
		boolean debug = isDebugBuild();
		String str = "&referrer=utm_source%3D";
		if (debug) {
			str = str +"debug";
		} else {
			str = str + getPackageName();
		}
		String partial=str + "%26utm_medium%3Dabout-app-link%26anid%3Dadmob";
		Uri parse = Uri.parse("market://details?id=" + appPackageName + partial);
		boolean error = false;
		Intent intent = new Intent(Intent.ACTION_VIEW, parse);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			error = true;
		}
		if (error) {
			try {
				Uri parse2 = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + partial);
				startActivity(new Intent(Intent.ACTION_VIEW, parse2));
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	/**
	 * Compares two different literals, so it always returns false.
	 */
	public boolean isDebugBuild() {
		return "release".equals("debug");
	}

	public final Unit removeAds(final View view) {
		return removeAdsNow();
	}

	public final Unit removeAdsNow() {
		BillingManager billingManager=AdsBaseActivity.billingManager;
		if(billingManager!=null) {
			billingManager.purchase(this);
			return Unit.INSTANCE;
		}
		// Returns null instead of Unit when no billing manager has been created, and no purchase
		// starts.
		return null;
	}

	public final void shareApp(final View view) {

		String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, str);
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.title_share_app)));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Loads and shows the form whatever the current consent status is.
	 */
	public final void showAdSettings(final View view) {
		showConsentForm();
	}

	public final void showLicenses(final View view) {
		startActivity(new Intent(this, OssLicensesMenuActivity.class));
	}

	public final void showPrivacyPolicy(final View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
		startActivity(intent);
	}

	/**
	 * With ads disabled it calls onPurchaseFlowFinished instead of loading anything; otherwise the
	 * subclass's usesBannerAds picks loadBannerAd or initializeAdsSdk.
	 */
	public void startShowingAds(final View adContainer) {
		if(!adsNotDisabled()) {
			onPurchaseFlowFinished();
		}
		else if (usesBannerAds()) {
			loadBannerAd(adContainer);
		} else {
			initializeAdsSdk(adContainer);
		}
	}

	/**
	 * Skips the query once skuPrice is cached; StorePriceAction writes the result there.
	 */
	public final void loadSkuPrice() {
		if (skuPrice==null) {
			final String string = getString(R.string.disable_ads_sku_id);
			queryPrice(string, StorePriceAction.INSTANCE);
		}
	}

	/**
	 * With no billing manager the query is skipped and the callback never runs.
	 */
	public final void queryPrice(final String skuId, final Function1<? super String, Unit> function) {
		BillingManager billingManager=AdsBaseActivity.billingManager;
		if(billingManager!=null) {
			BillingManager.querySkuPrice(billingManager, new PriceListenerAdapter(function), skuId, false, 4, null);
		}
	}

	protected final void setPrefs(final SharedPreferences sharedPreferences) {
		this.prefs = sharedPreferences;
	}

	public final void showInterstitialIfReady() {
		// All five checks must pass; showing one starts a 15 s pause during which no interstitial
		// appears in any activity, since adsPaused is static.
		if (adsNotDisabled() && (!adsPaused) && adsResumeReady && isInterstitialReady() && !isInterstitialDisabled()) {
			showInterstitialAd();
			pauseInterstitialAds(15000L);
		}
	}

	public final void showConsentForm() {
		// Loads a consent form.
		AdsBaseActivity activity=this;
		// On a load failure nothing more runs, so no banner follows from this path.
		UserMessagingPlatform.loadConsentForm(this,
				form -> AdsBaseActivity.onConsentFormLoaded(activity, form),
				formError -> logConsentFormLoadFailure(activity, formError));
	}

	private static final void logConsentFormLoadFailure(final AdsBaseActivity activity, FormError formError) {
		// error description, built but not used further
		String message = "onConsentFormLoadFailure(): " + activity.formErrorMessage(formError);

	}


	private static final void onConsentFormLoaded(final AdsBaseActivity activity, final ConsentForm form) {
		// The loaded form is kept in the instance field before it is shown.
		activity.consentForm = form;

		// Once the form is dismissed, the banner is shown as it is without a required form.
		form.show(activity, formError -> onConsentFormDismissed(activity, formError));
	}

	/**
	 * Runs whether formError is null or not, so every dismissal leads to a banner attempt.
	 */
	private static final void onConsentFormDismissed(final AdsBaseActivity activity, FormError formError) {
		activity.showBannerAdIfAvailable();
	}

	/**
	 * Static accessors through which the timer and price actions, and other classes, read and
	 * write the shared ad state.
	 */
	public static final class Companion {

		private Companion() {
		}

		public final String getSkuPrice() {
			return AdsBaseActivity.skuPrice;
		}

		public final BillingManager getBillingManager() {
			return AdsBaseActivity.billingManager;
		}

		public final int getInterstitialCount() {
			return AdsBaseActivity.interstitialCount;
		}

		public final Boolean getAdsDisabled() {
			return AdsBaseActivity.adsDisabled;
		}

		public final Boolean getBillingAvailable() {
			return AdsBaseActivity.billingAvailable;
		}

		public final void setSkuPrice(String price) {
			AdsBaseActivity.skuPrice = price;
		}

		public final void setInterstitialCount(int count) {
			AdsBaseActivity.interstitialCount = count;
		}

		public final void setAdsResumeReady(boolean ready) {
			AdsBaseActivity.adsResumeReady = ready;
		}

		public final void setAdsPaused(boolean bool) {
			AdsBaseActivity.adsPaused = bool;
		}
	}
}
