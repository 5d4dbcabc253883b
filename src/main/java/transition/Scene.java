/*
 * Records which Scene a ViewGroup shows as a tag under ViewIds.currentSceneId, and lets a scene
 * clear that tag itself.
 */
package transition;

import android.view.ViewGroup;

/**
 * The scene shown in a scene root, kept as a tag of the root.
 */
public class Scene {

    private ViewGroup sceneRoot;

    // Exits this scene: its root then shows none
    void exit() {
        // The identity check stops a scene from clearing a root that has since been given another
        // scene.
        if (sceneRoot != null && getCurrentScene(sceneRoot) == this) {
            setCurrentScene(sceneRoot, null);
        }
    }

    static Scene getCurrentScene(ViewGroup sceneRoot) {
        return (Scene) sceneRoot.getTag(ViewIds.currentSceneId);
    }

    static void setCurrentScene(ViewGroup sceneRoot, Scene scene) {
        if (scene != null) {
            scene.sceneRoot = sceneRoot;
        }
        sceneRoot.setTag(ViewIds.currentSceneId, scene);
    }
}
