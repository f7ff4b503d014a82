package j1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's entry point (the SDK is not served here): initialising completes at
 * once, with no network call.
 */
public final class n_2 {

    private n_2() {
    }

    /** Initialises the SDK; the listener hears of it on the main thread. */
    public static void a(Context context, n1.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new n1.b_2()));
    }

    /** Mutes the app's ads; the stand-in plays no ad sound. */
    public static void b(boolean muted) {
    }

    /** Sets the request configuration; the stand-in's requests carry none. */
    public static void c(r_2 configuration) {
    }
}
