/*
 * Holds the attribute id that ThemeOverlays reads as a style.
 */
package resources;

/**
 * Resource id of an attribute.
 */
public final class StyleIds {

    public static final int styleId = 2130903321;

}
