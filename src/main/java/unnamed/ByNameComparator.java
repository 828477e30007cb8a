/*
 * Sorts with String.compareTo on the titles, so the order is case-sensitive and uppercase comes
 * before lowercase.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders NamedEntry objects by title.
 */
final class ByNameComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return ((NamedEntry) first).getTitle(0).compareTo(((NamedEntry) second).getTitle(0));
    }
}
