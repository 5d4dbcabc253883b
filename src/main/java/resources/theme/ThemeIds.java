/*
 * Holds the attribute id that ThemeOverlays reads after android:theme.
 */
package resources.theme;

/**
 * Resource id of a theme attribute.
 */
public final class ThemeIds {

    public static final int themeId = 2130903857;

}
