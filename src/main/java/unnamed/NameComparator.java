/*
 * compare uses String.compareTo on the names, which is case-sensitive and lexicographic. A null
 * name or a non-NamedEntry argument throws. The static fields play no part in comparing.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders NamedEntry objects by name; also holds script and scene state shared under this name.
 */
final class NameComparator implements Comparator {

    static boolean ascending;
    static boolean legacyFormat;
    static PackedTuple activeTuple;

    @Override
    public int compare(Object first, Object second) {
        return ((NamedEntry) first).getName((byte) 0).compareTo(((NamedEntry) second).getName((byte) 0));
    }
}
