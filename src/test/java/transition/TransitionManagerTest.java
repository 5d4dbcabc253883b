/*
 * Robolectric test of TransitionManager.beginDelayedTransition: a child whose left margin changes
 * must be drawn at its old place first, pass a midpoint while the transition runs, and end at its
 * new bounds with the manager's bookkeeping cleared. The main looper is stepped one task at a time
 * to watch the animation.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TransitionManagerTest {

    @Test
    public void aMovedChildIsAnimatedFromItsOldPlaceToItsNewOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout root = new FrameLayout(activity);
        final View child = new View(activity);
        root.addView(child, new FrameLayout.LayoutParams(50, 50));
        activity.setContentView(root);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Lets the first layout finish so the start state is the child at left 0.
        looper.idleFor(Duration.ofMillis(100));

        // Started before the margin change so the old bounds are captured as the start values.
        TransitionManager.beginDelayedTransition(root, null);
        final int[] leftAtPreDraw = {-1};
        root.getViewTreeObserver().addOnPreDrawListener(() -> {
            leftAtPreDraw[0] = child.getLeft();
            return true;
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        params.leftMargin = 100;
        child.setLayoutParams(params);

        while (leftAtPreDraw[0] < 0) {
            // Runs the next queued task, moving the paused clock up to it, until the first
            // pre-draw after the change.
            looper.runOneTask();
        }
        // At that pre-draw the child is still at its old left, 0.
        assertEquals(0, leftAtPreDraw[0]);
        long halfway = SystemClock.uptimeMillis() + 150;
        while (SystemClock.uptimeMillis() < halfway) {
            looper.runOneTask();
        }
        assertTrue(child.getLeft() > 0 && child.getLeft() < 100);
        assertEquals(1, TransitionManager.getRunningTransitions().get(root).size());

        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(100, child.getLeft());
        // Right is 150: the new left 100 plus the 50 px width.
        assertEquals(150, child.getRight());
        assertTrue(TransitionManager.getRunningTransitions().get(root).isEmpty());
        assertFalse(TransitionManager.pendingGroups.contains(root));
    }
}
