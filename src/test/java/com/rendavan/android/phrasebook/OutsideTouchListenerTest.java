/*
 * Drives OutsideTouchListener by hand on a real shown dialog: the content gets fixed bounds, the
 * listener gets synthetic touches, and the test checks what it returns and whether the dialog
 * still shows. Cancelling is expected on the release of a touch, not on its press.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.OutsideTouchListener;

public class OutsideTouchListenerTest extends AppTestBase {

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0, so each event begins a
        // fresh gesture.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aTouchOutsideTheContentCancelsTheDialogAndOneInsideIsLeftToTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new View(activity));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        // Fixed content bounds of 0 to 100 make the expected points independent of the window size
        // Robolectric gives.
        decor.findViewById(android.R.id.content).layout(0, 0, 100, 100);
        OutsideTouchListener listener = new OutsideTouchListener(dialog, new Rect(20, 20, 0, 0));
        decor.setOnTouchListener(listener);

        // With a rect of left and top 20, a release at (110,110) is expected to go unhandled and
        // one at (10,10) to cancel.
        assertFalse(listener.onTouch(decor, touch(MotionEvent.ACTION_UP, 110, 110)));
        listener.onTouch(decor, touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(dialog.isShowing());
        assertTrue(listener.onTouch(decor, touch(MotionEvent.ACTION_UP, 10, 10)));
        assertFalse(dialog.isShowing());
    }
}
