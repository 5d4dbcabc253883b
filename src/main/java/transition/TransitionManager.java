/*
 * Runs a transition for the changes made to a view group just after beginDelayedTransition
 * returns. The call pauses any transitions already running on the group, captures its current
 * values and marks it pending. An AttachDrawListener then waits for the next pre-draw: it captures
 * the new values, records the transition as running, resumes the paused transitions and plays the
 * new one. pendingGroups and the per-thread map of running transitions are the shared state; a
 * group stays pending until its next pre-draw or detach, and a transition stays running until it
 * ends.
 */
package transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class TransitionManager {

    /**
     * Stops a second transition from starting on a group that has not drawn yet; the group is
     * removed in onPreDraw or on detach.
     */
    static ArrayList<ViewGroup> pendingGroups = new ArrayList<>();

    private static Transition defaultTransition = new DefaultTransition();

    /**
     * Held weakly per thread, so the map can be collected when no listener holds it;
     * getRunningTransitions then creates a new empty one.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>
            runningTransitions = new ThreadLocal<>();

    public static void beginDelayedTransition(final ViewGroup sceneRoot,
                                              Transition transition) {
        // Does nothing when the group is already pending or has not been laid out, so calls made
        // before the first layout are ignored.
        if (!pendingGroups.contains(sceneRoot) && sceneRoot.isLaidOut()) {

            pendingGroups.add(sceneRoot);

            if (transition == null) {
                transition = defaultTransition;
            }

            // A clone is run, so each call gets its own instance even when the shared default is
            // used.
            Transition transitionClone = transition.clone();

            runTransition(sceneRoot, transitionClone);

            Scene.setCurrentScene(sceneRoot, null);

            addListeners(sceneRoot, transitionClone);
        }
    }

    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {

        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
                TransitionManager.runningTransitions.get();

        if (runningTransitions != null) {

            ArrayMap<ViewGroup, ArrayList<Transition>> transitions =
                    runningTransitions.get();

            if (transitions != null) {
                return transitions;
            }
        }

        ArrayMap<ViewGroup, ArrayList<Transition>> transitions = new ArrayMap<>();
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> transitionsWeakReference =
                new WeakReference<>(transitions);

        TransitionManager.runningTransitions.set(transitionsWeakReference);

        return transitions;
    }

    private static void addListeners(final ViewGroup sceneRoot,
                                     final Transition transition) {

        if (transition == null || sceneRoot == null) {
            return;
        }

        AttachDrawListener attachDrawListener = new AttachDrawListener(transition,
                sceneRoot);

        sceneRoot.addOnAttachStateChangeListener(attachDrawListener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(attachDrawListener);
    }

    private static void runTransition(final ViewGroup sceneRoot, Transition transition) {

        // Transitions already running on this group are paused before the start values are
        // captured, and are resumed at pre-draw.
        ArrayList<Transition> currentTransitions = getRunningTransitions().get(sceneRoot);

        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (Transition currentTransition : currentTransitions) {
                currentTransition.pause(sceneRoot);
            }
        }

        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }

        Scene scene = Scene.getCurrentScene(sceneRoot);

        if (scene != null) {
            scene.exit();
        }
    }

    private static class AttachDrawListener implements ViewTreeObserver.OnPreDrawListener,
            View.OnAttachStateChangeListener {

        Transition transition;
        ViewGroup group;

        AttachDrawListener(Transition transition, ViewGroup group) {
            this.transition = transition;
            this.group = group;
        }

        private void removeListeners() {
            group.getViewTreeObserver().removeOnPreDrawListener(this);
            group.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {

            removeListeners();

            // If the group is no longer pending, as after a detach, the transition is dropped and
            // drawing continues.
            if (!TransitionManager.pendingGroups.remove(group)) {
                return true;
            }

            // Held in a local so the listener below keeps the weak map alive while the transition
            // runs.
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    TransitionManager.getRunningTransitions();

            ArrayList<Transition> currentTransitions = runningTransitions.get(group);

            ArrayList<Transition> previousRunningTransitions = null;

            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(group, currentTransitions);
            } else if (currentTransitions.size() > 0) {

                // Copied before the new transition is added, so only the transitions paused at
                // begin are resumed below.
                previousRunningTransitions = new ArrayList<>(currentTransitions);

            }

            currentTransitions.add(transition);

            transition.addListener(new TransitionListener() {
                @Override
                public void onTransitionEnd(Transition trans) {
                    ArrayList<Transition> currentTransitions = runningTransitions.get(group);
                    currentTransitions.remove(trans);
                    trans.removeListener(this);
                }
            });

            transition.captureValues(group, false);

            if (previousRunningTransitions != null) {
                for (Transition runningTransition : previousRunningTransitions) {
                    runningTransition.resume(group);
                }
            }

            transition.playTransition(group);

            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

            // On detach the pending state is cleared, paused transitions resume and the captured
            // values are dropped, so the new transition never plays.
            removeListeners();

            pendingGroups.remove(group);

            ArrayList<Transition> runningTransitions =
                    getRunningTransitions().get(group);

            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.resume(group);
                }
            }

            transition.clearValues(true);
        }
    }
}
