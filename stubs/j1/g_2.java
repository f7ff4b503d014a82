package j1;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size (the SDK is not served here).
 */
public final class g_2 {

    private g_2() {
    }

    /** The adaptive banner size for a width in dp. */
    public static g_2 a(Context context, int widthDp) {
        return new g_2();
    }
}
