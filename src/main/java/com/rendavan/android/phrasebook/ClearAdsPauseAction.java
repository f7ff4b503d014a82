/*
 * Singleton callback taking no arguments that clears the shared adsPaused flag, ending the
 * interstitial pause when the timer started in pauseInterstitialAds finishes.
 */
package com.rendavan.android.phrasebook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearAdsPauseAction extends Lambda implements Function0 {
	public static final ClearAdsPauseAction INSTANCE = new ClearAdsPauseAction();

	ClearAdsPauseAction() {
		super(0);
	}

	public final void clearAdsPause() {
		AdsBaseActivity.companion.setAdsPaused(false);
	}

	@Override
	public Object invoke() {
		clearAdsPause();
		return Unit.INSTANCE;
	}
}
