/*
 * Orders NamedEntry objects by ascending timestamp, and adds a static helper that runs
 * NamedOption.processEntityEvents on a widget group once its interface loads.
 */
package unnamed;

import java.util.Comparator;

final class OrderComparator implements Comparator {
    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

    @Override
    public int compare(Object first, Object second) {
        NamedEntry left = (NamedEntry) first;
        NamedEntry right = (NamedEntry) second;
        return compareByOrder(left, right, (byte) -86);
    }

    /**
     * Does nothing for components that ClientFlags.loadInterface rejects.
     */
    static final void refreshComponent(int componentId, int arg, int dummy) {
        if (!ClientFlags.loadInterface(componentId, 1396196168)) {
            return;
        }

        NamedOption.processEntityEvents(Components.widgetGroups[componentId], arg, 1544392799);
    }

    int compareByOrder(NamedEntry first, NamedEntry second, byte dummy) {
        // Explicit comparison returns -1, 0 or 1 without subtraction; timestamps 5 and 9 give -1,
        // equal ones 0.
        return first.timestamp < second.timestamp ? -1 : (second.timestamp == first.timestamp ? 0 : 1);
    }
}
