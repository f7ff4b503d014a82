package n1;

/**
 * Stand-in for the ads SDK's initialisation listener (the SDK is not served here).
 */
public interface c_2 {

    /** Initialising has completed. */
    void a(b_2 status);
}
