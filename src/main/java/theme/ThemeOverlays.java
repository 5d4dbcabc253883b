/*
 * Wraps a Context in a ContextThemeWrapper using the style found through the style attribute, then
 * lays the view's own theme attribute over it. This lets a view get a themed context while it is
 * being built.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.view.ContextThemeWrapper;

import resources.StyleIds;
import resources.theme.ThemeIds;

/**
 * A utility class for applying theme overlays.
 */
public class ThemeOverlays {

    private static final int[] themeAttrs = {android.R.attr.theme,
            ThemeIds.themeId};

    private static final int[] styleAttrs = {StyleIds.styleId};

    private static int readThemeAttr(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, themeAttrs);

        int theme = a.getResourceId(0, 0);
        int appTheme = a.getResourceId(1, 0);

        a.recycle();

        // android:theme is at index 0 and wins; the second attribute is used only when the first
        // is unset, and 0 means neither is set.
        return theme != 0 ? theme : appTheme;
    }

    private static int readStyleAttr(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, ThemeOverlays.styleAttrs, defStyleAttr,
                defStyleRes);

        int style = a.getResourceId(0, 0);
        a.recycle();
        return style;
    }

    public static Context wrap(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int style = readStyleAttr(context, attributeSet, defStyleAttr, defStyleRes);
        // Avoids wrapping twice when the context already uses this style.
        boolean wrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == style;

        if (style != 0 && !wrapped) {

            Context contextWrapper = new ContextThemeWrapper(context, style);

            // The theme attribute is read from the original context
            int theme = readThemeAttr(context, attributeSet);
            if (theme != 0) {
                // Passing force as true lets the theme's values replace those already set by the
                // style.
                contextWrapper.getTheme().applyStyle(theme, true);
            }
            return contextWrapper;
        }
        return context;
    }
}
