/*
 * Picks the animator for one child of the scene root from that child's captured start and end
 * values.
 */
package transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * The default transition: a view whose bounds changed moves from its old place to its new one,
 * and a view that appeared fades in.
 */
public class DefaultTransition extends Transition {

    @Override
    Animator createAnimator(View view, Values start, Values end) {
        // A view that is absent or not VISIBLE at the end gets no animator and simply takes its
        // end state.
        if (end == null || !end.isVisible()) {
            return null;
        }
        if (start == null || !start.isVisible()) {
            return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        }
        // All four edges animate together through the view's left, top, right and bottom setters.
        // For example, bounds 0,0,100,50 to 20,0,120,50 slide the view 20 pixels right at a
        // constant width.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofInt("left", start.bounds.left, end.bounds.left),
                PropertyValuesHolder.ofInt("top", start.bounds.top, end.bounds.top),
                PropertyValuesHolder.ofInt("right", start.bounds.right, end.bounds.right),
                PropertyValuesHolder.ofInt("bottom", start.bounds.bottom, end.bounds.bottom));
    }
}
