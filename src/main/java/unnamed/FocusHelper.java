/*
 * Empties the shared CollisionMap3.widget slot and does nothing else.
 */
package unnamed;

/**
 * Drops keyboard focus from the focused widget.
 */
public class FocusHelper {

    static void clearFocus(int unused) {
        CollisionMap3.widget = null;
    }
}
