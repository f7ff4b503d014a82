/*
 * Singleton callback taking no arguments that sets the shared adsResumeReady flag, letting
 * interstitials show once the 5 s timer started in onResume finishes.
 */
package com.rendavan.android.phrasebook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EnableAdsResumeAction extends Lambda implements Function0 {
	public static final EnableAdsResumeAction INSTANCE = new EnableAdsResumeAction();

	EnableAdsResumeAction() {
		super(0);
	}

	public final void enableAdsResume() {
		AdsBaseActivity.companion.setAdsResumeReady(true);
	}

	@Override
	public Object invoke() {
		enableAdsResume();
		return Unit.INSTANCE;
	}
}
