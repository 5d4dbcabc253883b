/*
 * Checks that SoftInputResizer sets the content height to the visible height only while the
 * keyboard hides more than a quarter of the screen.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class SoftInputResizerTest {

    // The keyboard leaves this much of the screen visible; Robolectric's views take their visible
    // frame from the display
    private static void keyboardLeaves(View content, int visible) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visible);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void theContentShrinksWhileTheKeyboardCoversOverAQuarter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        SoftInputResizer.attach(activity);
        // Lets the first layout run, so the root view reports its real height.
        shadowOf(Looper.getMainLooper()).idle();
        int screen = content.getRootView().getHeight();

        // For a 1000-pixel screen: 800 visible hides a fifth, under a quarter, so the height stays
        // 1000. 500 visible hides half, so the height becomes 500. At 1000 visible it returns to
        // full.
        keyboardLeaves(content, screen * 4 / 5);
        assertEquals(screen, content.getLayoutParams().height);

        keyboardLeaves(content, screen / 2);
        assertEquals(screen / 2, content.getLayoutParams().height);

        keyboardLeaves(content, screen);
        assertEquals(screen, content.getLayoutParams().height);
    }
}
