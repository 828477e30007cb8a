/*
 * Two static helpers: one keeps archive names in a shared map, the other hands focus to a widget
 * through client fields.
 */
package unnamed;

import java.util.HashMap;

public class SortUtil {
    static ResourceLoader3 configArchive;
    static final HashMap names = new HashMap();

    /**
     * Records the display name of an archive once it is loaded.
     */
    static void addMessage(ResourceLoader3 archive, String name, int unused) {
        // A later call for the same archive replaces its name.
        names.put(archive, name);
    }

    /**
     * Gives the widget the focus at (x, y), as a click on it would; nothing happens while the
     * menu is open or without a widget.
     */
    static void tryOpenMenu(Widget widget, int x, int y, int unused) {
        // Checked first, so an open menu leaves the focus fields unchanged.
        if (widget == null || client.menuOpen) {
            return;
        }
        client.focusWidget = widget;
        client.focusX = x;
        client.focusY = y;
        client.focusActive = true;
    }
}
