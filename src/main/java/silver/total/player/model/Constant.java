/*
 * Holds the name of a preference key as a shared constant.
 */
package silver.total.player.model;

public class Constant {
    public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
}
