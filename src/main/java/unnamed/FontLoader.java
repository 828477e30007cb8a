/*
 * Stores a channel's members as a raw list of LevelItem entries and reads each name through
 * memberName. getValue finds a member with a linear search that ignores case. getValues keeps a
 * cached index order sorted by name, built lazily on first use.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A chat channel the local player is in: its name (id), two channel settings (level, frame) and
 * its members, LevelItem entries in the order the server sent them.
 */
public class FontLoader {
    /**
     * The channel chosen for the script ops that read channel data.
     */
    static FontLoader current;
    /**
     * The local player's own channel, if any.
     */
    static FontLoader selected;

    String id;
    int level;
    int frame;
    /**
     * A raw list; memberName casts each element to LevelItem.
     */
    final ArrayList items = new ArrayList();
    int[] sortedIndices;

    int getCount(int unused) {
        return this.items.size();
    }

    String memberName(int index) {
        return ((LevelItem) this.items.get(index)).values.getName(-1788894577);
    }

    /**
     * The index of the member with this name, ignoring case, or -1.
     */
    int getValue(String name, int unused) {
        for (int i = 0; i < this.items.size(); ++i) {
            // The first match wins, so with duplicate names the lower index is returned.
            if (this.memberName(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Member indices in name order, ignoring case; built on first use.
     */
    int[] getValues(int unused) {
        // The order is rebuilt when it is missing or when the member count no longer matches.
        if (this.sortedIndices == null || this.sortedIndices.length != this.items.size()) {
            Integer[] order = new Integer[this.items.size()];
            for (int i = 0; i < order.length; ++i) {
                order[i] = i;
            }
            // Indices are boxed because Arrays.sort only takes a comparator for objects. That sort
            // is stable, so names that are equal ignoring case keep their server order: "bob",
            // "Al", "al" gives 1, 2, 0.
            java.util.Arrays.sort(order, (a, b) -> this.memberName(a).compareToIgnoreCase(this.memberName(b)));
            this.sortedIndices = new int[order.length];
            for (int i = 0; i < order.length; ++i) {
                this.sortedIndices[i] = order[i];
            }
        }
        return this.sortedIndices;
    }
}
