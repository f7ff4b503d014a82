/*
 * Singleton one-argument callback that caches a received price in AdsBaseActivity's static
 * skuPrice, after which loadSkuPrice no longer queries.
 */
package com.rendavan.android.phrasebook;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StorePriceAction extends Lambda implements Function1 {
	public static final StorePriceAction INSTANCE = new StorePriceAction();

	StorePriceAction() {
		super(1);
	}

	public final void storePrice(String price) {
		AdsBaseActivity.companion.setSkuPrice(price);
	}

	@Override
	public Object invoke(Object obj) {
		storePrice((String) obj);
		return Unit.INSTANCE;
	}
}
