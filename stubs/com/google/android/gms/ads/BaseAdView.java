package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner view (the SDK is not served here). It shows a plain "Ad"
 * strip and makes no network call: a request loads at once and reports loaded to the listener.
 */
public class BaseAdView extends TextView {
    private AdListener listener;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** The stand-in serves no ad of a given size. */
    public void setAdSize(AdSize adSize) {
    }

    /** The stand-in serves no ad of a given unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the request: reported loaded on the main thread, as the SDK reports. */
    public void loadAd(AdRequest request) {
        // This always reports loaded, even with no size or unit set, whereas the SDK's banner can
        // report a failed load.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** Destroys the banner: it reports nothing more. */
    public void destroy() {
        listener = null;
    }

    /** Pauses the banner; the stand-in has nothing to pause. */
    public void pause() {
    }

    /** Resumes the banner; the stand-in has nothing to resume. */
    public void resume() {
    }
}
