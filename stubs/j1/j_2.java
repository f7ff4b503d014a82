package j1;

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
public class j_2 extends TextView {
    private c_2 listener;

    public j_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** The stand-in serves no ad of a given size. */
    public void setAdSize(g_2 adSize) {
    }

    /** The stand-in serves no ad of a given unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads the request: reported loaded on the main thread, as the SDK reports. */
    public void b(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.i();
            }
        });
    }

    /** Destroys the banner: it reports nothing more. */
    public void a() {
        listener = null;
    }

    /** Pauses the banner; the stand-in has nothing to pause. */
    public void c() {
    }

    /** Resumes the banner; the stand-in has nothing to resume. */
    public void d() {
    }
}
