/*
 * Two shared static ints, both 0 until assigned.
 */
package unnamed;

public class ViewConfig {
    static int viewX;
    static int viewY;
}
