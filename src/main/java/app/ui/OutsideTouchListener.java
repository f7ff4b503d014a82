package app.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

/**
 * Forwards touches outside the dialog's content to the dialog as outside
 * touches.
 */
public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int rectLeft, rectTop, touchSlop;

    // The rectangle's left and top offset the content view within the
    // dialog window.
    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect rect) {
        this.dialog = dialog;
        this.rectLeft = rect.left;
        this.rectTop = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View decorView = v.findViewById(android.R.id.content);
        int left = decorView.getLeft() + rectLeft;
        int top = decorView.getTop() + rectTop;
        int right = left + decorView.getWidth();
        int bottom = top + decorView.getHeight();
        // Touches inside the content rectangle return false so the view handles them normally;
        // only touches outside it reach the dialog.
        if (new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
            return false;
        }

        // The copy is altered and sent on, so the event passed in stays unchanged.
        MotionEvent obtained = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Convert to outside action
            obtained.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below Android P, every outside event is sent as ACTION_DOWN, replacing the
        // ACTION_OUTSIDE set above. It lands one pixel past the window touch slop on both axes, so
        // it still counts as out of bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Send a down event just beyond the touch slop, outside the window
            obtained.setAction(MotionEvent.ACTION_DOWN);
            obtained.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(obtained);
    }

}
