/*
 * Adapts a one-argument function to BillingManager's price listener so that queryPrice can take
 * plain callbacks; each price received goes to the function unchanged.
 */
package com.rendavan.android.phrasebook;

import common.BillingManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PriceListenerAdapter implements BillingManager.PriceListener {
	final Function1<String, Unit> function;

	PriceListenerAdapter(final Function1<? super String, Unit> function) {
		this.function = (Function1<String, Unit>) function;
	}

	@Override
	public void onPriceAvailable(String price) {
		function.invoke(price);
	}
}
