package j1;

/**
 * Stand-in for the ads SDK's error (the SDK is not served here).
 */
public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String c() {
        return message;
    }
}
