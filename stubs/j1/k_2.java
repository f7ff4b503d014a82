package j1;

/**
 * Stand-in for the ads SDK's full-screen content callback (the SDK is not served here).
 */
public abstract class k_2 {

    /** The ad was clicked. */
    public void a() {
    }

    /** The ad was shown. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 adError) {
    }

    /** The ad was dismissed. */
    public void e() {
    }
}
