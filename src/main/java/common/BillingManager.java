/*
 * Holds one billing connection for the whole process. Creating it starts the connection. Once
 * connected, it reports billing as available and passes the purchases already owned through the
 * same handler that purchase flows use, so the listener learns about ad removal both at startup
 * and after a purchase. The listener is the first activity until attach replaces it; purchase,
 * acknowledgePurchase and querySkuPrice hand their work straight to the client.
 */
package common;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.rendavan.android.phrasebook.sd.bc.R;

import java.util.List;

/**
 * The app's billing connection. It tells its listener whether billing is available and whether
 * the remove-ads product is owned, buys that product, acknowledges purchases and queries prices.
 */
public final class BillingManager {
    /**
     * Static, so it outlives any one activity; getInstance creates it only on the first call.
     */
    private static BillingManager instance;
    private final BillingClient client;
    private final String removeAdsSkuId;
    /**
     * Not final: attach replaces it, and every callback goes to the listener set last.
     */
    private Listener listener;

    public interface Listener {
        void onPurchasesUpdated(List<? extends Purchase> purchases);

        void onBillingAvailable(boolean isAvailable);

        /**
         * @param adsRemoved whether the remove-ads product is owned
         */
        void onAdsPreferenceChanged(boolean adsRemoved);
    }

    public interface PriceListener {
        void onPriceAvailable(String price);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the one manager, creating it with the activity as its listener and connecting.
         */
        public static <T extends Activity & Listener> BillingManager getInstance(T activity) {
            if (instance == null) {
                // Later calls return this same instance and ignore their activity, so a new screen
                // must call attach to receive callbacks.
                instance = new BillingManager(activity, activity);
            }
            return instance;
        }
    }

    private BillingManager(Activity activity, Listener listener) {
        this.listener = listener;
        removeAdsSkuId = activity.getString(R.string.disable_ads_sku_id);
        // Purchase-flow results arrive through the same handler as the query made after
        // connecting.
        client = new BillingClient(this::onPurchasesUpdated);
        client.startConnection(this::onConnected);
    }

    private void onConnected() {
        listener.onBillingAvailable(true);
        // Reports owned purchases right after connecting, so the ad state is known without a new
        // purchase.
        onPurchasesUpdated(client.queryPurchases());
    }

    /**
     * Null purchases come from a purchase flow that ended without buying: nothing changed.
     */
    private void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        listener.onPurchasesUpdated(purchases);
        boolean adsRemoved = false;
        // One matching purchase is enough; the loop keeps going, but the flag never turns back to
        // false. An empty list reports false.
        for (Purchase purchase : purchases) {
            // Both the state check against 1 and the product id must match; any other product or
            // state leaves adsRemoved false.
            if (purchase.getPurchaseState() == 1 && removeAdsSkuId.equals(purchase.getProductId())) {
                adsRemoved = true;
            }
        }
        listener.onAdsPreferenceChanged(adsRemoved);
    }

    public void attach(Listener listener) {
        this.listener = listener;
    }

    public void purchase(Activity activity) {
        client.launchBillingFlow(activity, removeAdsSkuId);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params) {
        client.acknowledgePurchase(params);
    }

    /**
     * The Java form of the Kotlin default-argument call that AdsBaseActivity.queryPrice makes:
     * bit 4 of the mask leaves the subscription flag at its default. The app sells one in-app
     * product, so neither changes the query. The listener hears only a price that the store gives.
     */
    public static void querySkuPrice(BillingManager manager, PriceListener listener, String skuId,
            boolean subscription, int mask, Object marker) {
        String price = manager.client.queryPrice(skuId);
        if (price != null) {
            listener.onPriceAvailable(price);
        }
    }
}
