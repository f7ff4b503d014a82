package q1;

import j1.l_2;

/**
 * Stand-in for the ads SDK's interstitial load callback (the SDK is not served here).
 */
public abstract class b_2 {

    /** The interstitial failed to load. */
    public void a(l_2 loadAdError) {
    }

    /** The interstitial has loaded. */
    public void b(a_2 interstitialAd) {
    }
}
