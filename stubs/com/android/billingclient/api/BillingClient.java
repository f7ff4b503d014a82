/*
 * Purchases and prices are static, so every client sees them, and this class never clears them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing client, which no registry here serves. There is no store,
 * so it answers unpaid: no purchases, no prices, and a purchase flow that ends without buying.
 * Only a test's own call records a purchase or a price.
 */
public final class BillingClient {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final Map<String, String> prices = new HashMap<>();
    private static PurchasesListener connected;
    private final PurchasesListener listener;

    public interface PurchasesListener {
        /** Purchases made or found; null when a purchase flow ended without buying. */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingClient(PurchasesListener listener) {
        this.listener = listener;
    }

    /** Connects; the store is always there, so onConnected runs on the main thread. */
    public void startConnection(Runnable onConnected) {
        connected = listener;
        new Handler(Looper.getMainLooper()).post(onConnected);
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    /** The product's price, or null where none was recorded. */
    public String queryPrice(String productId) {
        return prices.get(productId);
    }

    /** The flow ends without buying: the store says so, and the listener hears of no purchase. */
    public void launchBillingFlow(Activity activity, String productId) {
        Toast.makeText(activity, "The store is not available", Toast.LENGTH_SHORT).show();
        // The listener hears within this call, on the caller's thread, whereas the library opens
        // the store's purchase screen and reports later.
        listener.onPurchasesUpdated(null);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
            }
        }
    }

    /** A test's call: the product is bought, and the connected client hears of it. */
    public static void recordPurchase(String productId) {
        purchases.add(new Purchase(productId, "token-" + purchases.size()));
        if (connected != null) {
            connected.onPurchasesUpdated(new ArrayList<>(purchases));
        }
    }

    /** A test's call: the store gives the product this price. */
    public static void recordPrice(String productId, String price) {
        prices.put(productId, price);
    }
}
