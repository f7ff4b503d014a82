package j1;

/**
 * Stand-in for the ads SDK's load error (the SDK is not served here).
 */
public class l_2 extends a_2 {

    public l_2(String message) {
        super(message);
    }
}
