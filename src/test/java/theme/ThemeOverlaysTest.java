/*
 * Tests ThemeOverlays.wrap against attribute sets built by Robolectric: an overlay style wraps the
 * context once, and no overlay leaves it untouched.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.StyleIds;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static int foreground(Context context) {
        TypedValue value = new TypedValue();
        // Resolves colorForeground through the theme, following references to the final colour.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, value, true);
        return value.data;
    }

    @Test
    public void theOverlayWrapsTheContextWithTheThemeOnTop() {
        // Both the StyleIds.styleId attribute and android:theme are set, to different overlays.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(StyleIds.styleId, "@android:style/ThemeOverlay.Material.Dark")
                .addAttribute(android.R.attr.theme, "@android:style/ThemeOverlay.Material.Light")
                .build();

        Context wrapped = ThemeOverlays.wrap(context, attrs, 0, 0);

        assertNotSame(context, wrapped);
        // The wrapper's own theme is the Dark overlay from the styleId attribute.
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        // The foreground must differ from the Dark overlay alone, so the Light overlay from
        // android:theme is applied on top as well.
        assertNotEquals(foreground(new ContextThemeWrapper(context, android.R.style.ThemeOverlay_Material_Dark)),
                foreground(wrapped));
        // Wrapping an already wrapped context returns it, so overlays do not stack.
        assertSame(wrapped, ThemeOverlays.wrap(wrapped, attrs, 0, 0));
    }

    @Test
    public void withoutAnOverlayTheContextIsReturned() {
        assertSame(context, ThemeOverlays.wrap(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
