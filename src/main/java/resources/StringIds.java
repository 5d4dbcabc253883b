/*
 * Holds one string resource id as a compile-time int constant.
 */
package resources;

/**
 * Resource id used by the application.
 */
public final class StringIds {

    public static final int stringId = 2131756027;

}
