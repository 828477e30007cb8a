/*
 * Keeps the ignored names as SortableItem pairs in insertion order. contains and removeName both
 * rely on the linear scan in indexOf. isFull reports when the list holds 400 entries.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Names whose chat the local player hides. left is the name and right its previous name.
 */
public class IgnoreList {
    static final int CAPACITY = 400;

    final Tag context;
    final ArrayList<SortableItem> entries = new ArrayList<SortableItem>();

    IgnoreList(Tag context) {
        this.context = context;
    }

    int size(int unused) {
        return this.entries.size();
    }

    boolean isFull(int unused) {
        return this.entries.size() >= CAPACITY;
    }

    void clear(short unused) {
        this.entries.clear();
    }

    /**
     * Matches the name or, for a renamed player, the previous name.
     */
    boolean contains(UserName name, byte unused) {
        return this.indexOf(name) >= 0;
    }

    boolean removeName(UserName name, byte unused) {
        int index = this.indexOf(name);
        if (index < 0) {
            return false;
        }
        this.entries.remove(index);
        return true;
    }

    private int indexOf(UserName name) {
        // A null name matches nothing, so contains gives false and removeName changes nothing.
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < this.entries.size(); ++i) {
            SortableItem entry = this.entries.get(i);
            // Equality is UserName.equals; the first entry matching either name wins, so
            // removeName drops only that one.
            if (name.equals(entry.left) || name.equals(entry.right)) {
                return i;
            }
        }
        return -1;
    }
}
