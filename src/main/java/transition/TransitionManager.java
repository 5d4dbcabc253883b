package transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class TransitionManager {

    static ArrayList<ViewGroup> pendingGroups = new ArrayList<>();

    private static m_2 defaultTransition = new b_2();

    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<m_2>>>>
            runningTransitions = new ThreadLocal<>();

    public static void beginDelayedTransition(final ViewGroup sceneRoot,
                                              m_2 transition) {
        if (!pendingGroups.contains(sceneRoot) && sceneRoot.isLaidOut()) {

            pendingGroups.add(sceneRoot);

            if (transition == null) {
                transition = defaultTransition;
            }

            m_2 transitionClone = transition.clone();

            runTransition(sceneRoot, transitionClone);

            l_2.c(sceneRoot, null);

            addListeners(sceneRoot, transitionClone);
        }
    }

    static ArrayMap<ViewGroup, ArrayList<m_2>> getRunningTransitions() {

        WeakReference<ArrayMap<ViewGroup, ArrayList<m_2>>> runningTransitions =
                TransitionManager.runningTransitions.get();

        if (runningTransitions != null) {

            ArrayMap<ViewGroup, ArrayList<m_2>> transitions =
                    runningTransitions.get();

            if (transitions != null) {
                return transitions;
            }
        }

        ArrayMap<ViewGroup, ArrayList<m_2>> transitions = new ArrayMap<>();
        WeakReference<ArrayMap<ViewGroup, ArrayList<m_2>>> transitionsWeakReference =
                new WeakReference<>(transitions);

        TransitionManager.runningTransitions.set(transitionsWeakReference);

        return transitions;
    }

    private static void addListeners(final ViewGroup sceneRoot,
                                     final m_2 transition) {

        if (transition == null || sceneRoot == null) {
            return;
        }

        AttachDrawListener attachDrawListener = new AttachDrawListener(transition,
                sceneRoot);

        sceneRoot.addOnAttachStateChangeListener(attachDrawListener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(attachDrawListener);
    }

    private static void runTransition(final ViewGroup sceneRoot, m_2 transition) {

        ArrayList<m_2> currentTransitions = getRunningTransitions().get(sceneRoot);

        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (m_2 currentTransition : currentTransitions) {
                currentTransition.N(sceneRoot);
            }
        }

        if (transition != null) {
            transition.k(sceneRoot, true);
        }

        l_2 scene = l_2.b(sceneRoot);

        if (scene != null) {
            scene.a();
        }
    }

    private static class AttachDrawListener implements ViewTreeObserver.OnPreDrawListener,
            View.OnAttachStateChangeListener {

        m_2 transition;
        ViewGroup group;

        AttachDrawListener(m_2 transition, ViewGroup group) {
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

            if (!TransitionManager.pendingGroups.remove(group)) {
                return true;
            }

            final ArrayMap<ViewGroup, ArrayList<m_2>> runningTransitions =
                    TransitionManager.getRunningTransitions();

            ArrayList<m_2> currentTransitions = runningTransitions.get(group);

            ArrayList<m_2> previousRunningTransitions = null;

            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(group, currentTransitions);
            } else if (currentTransitions.size() > 0) {

                previousRunningTransitions = new ArrayList<>(currentTransitions);

            }

            currentTransitions.add(transition);

            transition.a(new n_2() {
                @Override
                public void c(m_2 trans) {
                    ArrayList<m_2> currentTransitions = runningTransitions.get(group);
                    currentTransitions.remove(trans);
                    trans.P(this);
                }
            });

            transition.k(group, false);

            if (previousRunningTransitions != null) {
                for (m_2 runningTransition : previousRunningTransitions) {
                    runningTransition.R(group);
                }
            }

            transition.O(group);

            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

            removeListeners();

            pendingGroups.remove(group);

            ArrayList<m_2> runningTransitions =
                    getRunningTransitions().get(group);

            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (m_2 runningTransition : runningTransitions) {
                    runningTransition.R(group);
                }
            }

            transition.l(true);
        }
    }
}
