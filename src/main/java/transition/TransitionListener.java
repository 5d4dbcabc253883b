package transition;

/**
 * Listens to a transition.
 */
public interface TransitionListener {

    // Called once the transition has ended
    void onTransitionEnd(Transition transition);
}
