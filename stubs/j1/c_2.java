package j1;

/**
 * Stand-in for the ads SDK's banner listener (the SDK is not served here).
 */
public abstract class c_2 {

    /** The ad has loaded. */
    public void i() {
    }
}
