package j1;

import java.util.List;

/**
 * Stand-in for the ads SDK's request configuration (the SDK is not served here).
 */
public final class r_2 {

    private r_2() {
    }

    public static final class a_2 {

        /** Sets the test device ids; the stand-in has no devices to tell apart. */
        public a_2 b(List<String> testDeviceIds) {
            return this;
        }

        /** Builds the configuration. */
        public r_2 a() {
            return new r_2();
        }
    }
}
