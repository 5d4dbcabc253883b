/*
 * Holds three attribute resource ids as compile-time int constants.
 */
package attrs;

/**
 * Resource ids of attributes.
 */
public final class AttrIds {

    public static final int firstId = 2130903084;
    public static final int secondId = 2130903579;
    public static final int thirdId = 2130903789;

}
