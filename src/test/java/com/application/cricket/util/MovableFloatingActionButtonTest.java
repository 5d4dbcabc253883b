/*
 * Robolectric tests that inflate activity_main, then drive the movable button with synthetic touch
 * events and advance the paused main looper's clock so animations and delayed tasks run. They
 * check when a touch counts as a click, how a drag is clamped and snapped, and when the tint dims.
 */
package com.application.cricket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.application.cricket.baaji365.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovableFloatingActionButtonTest {

    /**
     * Button size in pixels that the expected clamped positions assume.
     */
    private static final int SIZE = 56;

    private Activity activity;
    private MovableFloatingActionButton button;
    private int width, height;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        // Runs the layout pass; before it the parent's size reads 0.
        shadowOf(Looper.getMainLooper()).idle();
        button = activity.findViewById(R.id.movable_button);
        View parent = (View) button.getParent();
        width = parent.getWidth();
        height = parent.getHeight();
    }

    private void touch(int action, float x, float y) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertAt(float x, float y) {
        assertEquals(x, button.getX(), 0);
        assertEquals(y, button.getY(), 0);
    }

    private int tint() {
        return button.getBackgroundTintList().getDefaultColor();
    }

    @Test
    public void aTapUnderTenPixelsClicks() {
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Moved 12 px: not a click.
        touch(MotionEvent.ACTION_UP, 112, 100);
        assertFalse(clicked[0]);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Moved (6, -8), exactly 10 px since 36 + 64 = 100: still a click.
        touch(MotionEvent.ACTION_UP, 106, 92);
        assertTrue(clicked[0]);
    }

    @Test
    public void aDragStaysInsideTheParentAndSnapsToTheNearestEdge() {
        touch(MotionEvent.ACTION_DOWN, button.getX() + 10, button.getY() + 10);
        touch(MotionEvent.ACTION_MOVE, width + 100, 50);
        wait(50);
        // x clamps to width - SIZE; y is 50 minus the 10 px grab offset from the down event, so
        // 40.
        assertAt(width - SIZE, 40);

        touch(MotionEvent.ACTION_UP, width - 20, height / 2);
        wait(1000);
        // Released nearer the right edge, so it snaps there, centred on the finger's y.
        assertAt(width - SIZE, height / 2 - SIZE / 2);

        // Equally near the left and the top: the left edge wins
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 40, 40);
        wait(1000);
        // y is 40 - 28 = 12.
        assertAt(0, 40 - SIZE / 2);

        button.moveToBottomRight();
        wait(50);
        assertAt(width - SIZE, height - SIZE);
    }

    @Test
    public void theButtonDimsThreeSecondsAfterTheLastTouch() {
        int bright = activity.getColor(R.color.mfab_bg_color);
        int dim = activity.getColor(R.color.mfab_alpha_bg_color);
        assertEquals(dim, tint());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(bright, tint());
        wait(2000);
        // This move restarts the three-second countdown, so the tint is still bright 4000 ms after
        // the down and dims by 3100 ms after the move.
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        wait(2000);
        assertEquals(bright, tint());
        wait(1100);
        assertEquals(dim, tint());
    }
}
