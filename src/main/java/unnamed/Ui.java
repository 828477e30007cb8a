/*
 * Only a non-null widget sets client.needsRedraw; the flag is never cleared here.
 */
package unnamed;

/**
 * Marks the interface for redraw after a widget changes.
 */
public class Ui {

    static void invalidate(Widget widget, byte unused) {
        if (widget != null) {
            client.needsRedraw = true;
        }
    }
}
