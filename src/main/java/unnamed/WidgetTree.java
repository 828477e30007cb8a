/*
 * The list reference is final, so records are added or cleared in place.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Owns a list of records read from one packet.
 */
public class WidgetTree {

    final ArrayList<WidgetNode> nodes = new ArrayList<>();
}
