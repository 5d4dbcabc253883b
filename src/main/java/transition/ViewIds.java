/*
 * Holds four view id constants for the transition package as compile-time ints.
 */
package transition;

/**
 * Resource ids used by the transition package.
 */
public final class ViewIds {

    public static final int currentSceneId = 2131231066;
    public static final int secondId = 2131231067;
    public static final int thirdId = 2131231171;
    public static final int fourthId = 2131231172;

}
