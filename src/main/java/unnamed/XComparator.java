/*
 * Comparator ordering NamedEntry objects by settings.startValue, plus a helper that sets one
 * widget slot's click time to Integer.MAX_VALUE.
 */
package unnamed;

import java.util.Comparator;

final class XComparator implements Comparator {
    public static int counter;

    /**
     * Ascending by settings.startValue, comparing rather than subtracting so extreme values cannot
     * overflow.
     */
    int compareByX(NamedEntry first, NamedEntry second, byte dummy) {
        return first.settings.startValue < second.settings.startValue ? -1 : (second.settings.startValue == first.settings.startValue ? 0 : 1);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByX((NamedEntry) first, (NamedEntry) second, (byte)22);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

    static final void clearSlot(Widget widget, int slot, int dummy) {
        // slotIds must exist; clickTimes is created on first use with the same length, so any slot
        // valid for slotIds is in range.
        if(null == widget.slotIds) {
            throw new RuntimeException();
        } else {
            if(widget.clickTimes == null) {
                widget.clickTimes = new int[widget.slotIds.length];
            }

            widget.clickTimes[slot] = Integer.MAX_VALUE;
        }
    }
}
