package q1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import j1.f_2;
import j1.k_2;

/**
 * Stand-in for the ads SDK's interstitial ad (the SDK is not served here). A load succeeds at once
 * with no network call; a shown ad reports shown, then dismissed.
 */
public final class a_2 {
    private k_2 callback;

    private a_2() {
    }

    /** Loads an interstitial; the callback hears of it on the main thread. */
    public static void a(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    public void b(k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity; it is dismissed once the main thread is free again. */
    public void d(Activity activity) {
        if (callback != null) {
            k_2 shown = callback;
            shown.b();
            new Handler(Looper.getMainLooper()).post(shown::e);
        }
    }
}
