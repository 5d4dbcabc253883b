package transition;

import android.view.ViewGroup;

/**
 * The scene shown in a scene root, kept as a tag of the root.
 */
public class l_2 {

    private ViewGroup sceneRoot;

    // Exits this scene: its root then shows none
    void a() {
        if (sceneRoot != null && b(sceneRoot) == this) {
            c(sceneRoot, null);
        }
    }

    static l_2 b(ViewGroup sceneRoot) {
        return (l_2) sceneRoot.getTag(ViewIds.firstId);
    }

    static void c(ViewGroup sceneRoot, l_2 scene) {
        if (scene != null) {
            scene.sceneRoot = sceneRoot;
        }
        sceneRoot.setTag(ViewIds.firstId, scene);
    }
}
