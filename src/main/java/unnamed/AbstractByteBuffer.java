/*
 * Menu verb texts kept as static strings for the menu-building code.
 */
package unnamed;

/**
 * Fixed menu verbs.
 */
public class AbstractByteBuffer {

    static String menuTextA = "Use";
    static String menuTextC = "Close";
    static String menuTextD = "Examine";
    static String menuTextE = "Continue";
}
