/*
 * Captures the bounds and visibility of each direct child of a scene root, once before and once
 * after a change, then asks the subclass for an animator for each child whose values differ.
 * Callers capture start values, change the layout, capture end values and call playTransition.
 * Listeners hear onTransitionEnd when the last started animator ends, or at once when none was
 * made. pause and resume act on the animators still running. clone gives a copy with its own empty
 * maps and lists, so one prototype can serve many runs.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

/**
 * A transition: captures the bounds and visibility of the children of a scene root before and
 * after a change, and animates each child whose values differ.
 */
public abstract class Transition implements Cloneable {

    private ArrayMap<View, Values> startValues = new ArrayMap<>();
    private ArrayMap<View, Values> endValues = new ArrayMap<>();
    private ArrayList<TransitionListener> listeners = new ArrayList<>();
    /**
     * Holds the animators still running; each is removed as it ends, and the transition ends when
     * the list empties.
     */
    private ArrayList<Animator> animators = new ArrayList<>();

    static class Values {
        final Rect bounds;
        final int visibility;

        Values(View view) {
            // Bounds are relative to the parent, as getLeft and the other getters report them, and
            // are copied at capture time, so later layout passes do not change them.
            bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            visibility = view.getVisibility();
        }

        boolean isVisible() {
            return visibility == View.VISIBLE;
        }
    }

    // The animator that takes the view from its start values to its end values, or null;
    // either may be null where the view was not in the scene root then
    abstract Animator createAnimator(View view, Values start, Values end);

    void captureValues(ViewGroup sceneRoot, boolean start) {
        // Each call replaces that side's earlier capture, and only direct children are captured,
        // not deeper descendants.
        ArrayMap<View, Values> values = start ? startValues : endValues;
        values.clear();
        for (int i = 0; i < sceneRoot.getChildCount(); i++) {
            View child = sceneRoot.getChildAt(i);
            values.put(child, new Values(child));
        }
    }

    void clearValues(boolean start) {
        (start ? startValues : endValues).clear();
    }

    void playTransition(ViewGroup sceneRoot) {
        // Takes the union of both captures, start order first, so a view present in only one
        // capture is still visited, with null on the other side.
        ArrayList<View> views = new ArrayList<>(startValues.keySet());
        for (View view : endValues.keySet()) {
            if (!views.contains(view)) {
                views.add(view);
            }
        }

        for (View view : views) {
            Values start = startValues.get(view);
            Values end = endValues.get(view);
            // A view missing from either capture counts as changed. For a view present in both,
            // equal bounds and equal visibility mean no animator is asked for.
            boolean changed = start == null || end == null || start.visibility != end.visibility
                    || !start.bounds.equals(end.bounds);
            Animator animator = changed ? createAnimator(view, start, end) : null;
            if (animator != null) {
                animators.add(animator);
            }
        }

        // With no animator at all, the listeners are told synchronously, within this call.
        if (animators.isEmpty()) {
            end();
            return;
        }

        // Iterates over a copy because the end listener removes entries from animators, which
        // would break iteration of the list itself.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animators.remove(animation);
                    if (animators.isEmpty()) {
                        end();
                    }
                }
            });
            animator.start();
        }
    }

    private void end() {
        // A listener may remove itself while it is called
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this);
        }
    }

    void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    void removeListener(TransitionListener listener) {
        listeners.remove(listener);
    }

    void pause(View sceneRoot) {
        for (Animator animator : animators) {
            animator.pause();
        }
    }

    void resume(View sceneRoot) {
        for (Animator animator : animators) {
            animator.resume();
        }
    }

    @Override
    public Transition clone() {
        try {
            Transition clone = (Transition) super.clone();
            // super.clone copies fields shallowly, so without these lines the clone would share
            // its maps and lists with the original.
            clone.startValues = new ArrayMap<>();
            clone.endValues = new ArrayMap<>();
            clone.listeners = new ArrayList<>();
            clone.animators = new ArrayList<>();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
