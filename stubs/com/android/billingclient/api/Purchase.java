package com.android.billingclient.api;

/**
 * Stand-in for the billing library's purchase (not served here): a bought product, state 1
 * (purchased), acknowledged once the app acknowledges it.
 */
public final class Purchase {
    private final String productId;
    private final String token;
    private boolean acknowledged;

    Purchase(String productId, String token) {
        this.productId = productId;
        this.token = token;
    }

    public String getProductId() {
        return productId;
    }

    /** The purchase state: 1, purchased. */
    public int getPurchaseState() {
        // Always 1 here, so a purchase is never pending, as the library's can be.
        return 1;
    }

    /** Whether the purchase is acknowledged. */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** The purchase token. */
    public String getPurchaseToken() {
        return token;
    }

    void acknowledge() {
        acknowledged = true;
    }
}
