package transition;

/**
 * Listens to a transition.
 */
public interface n_2 {

    // Called once the transition has ended
    void c(m_2 transition);
}
