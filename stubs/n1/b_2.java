package n1;

/**
 * Stand-in for the ads SDK's initialisation status (the SDK is not served here).
 */
public final class b_2 {
}
