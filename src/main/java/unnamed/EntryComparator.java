/*
 * Builds a tie-broken ordering of world rows out of two HttpLoader.compareRows calls, returning a
 * sign in the usual compare sense.
 */
package unnamed;

public class EntryComparator {

    /**
     * Orders two world rows by the primary column, and by the secondary one when those tie; each
     * comparison is reversed when its column is not ascending.
     */
    static int compare(ArrayUtil first, ArrayUtil second, int primary, boolean primaryAscending, int secondary, boolean secondaryAscending, int unused) {
        int result = HttpLoader.compareRows(first, second, primary, primaryAscending, 0);
        if (result != 0) {
            return primaryAscending ? result : -result;
        }
        // Reached only when the primary comparison gives 0, so rows equal in both columns compare
        // as 0.
        result = HttpLoader.compareRows(first, second, secondary, secondaryAscending, 0);
        return secondaryAscending ? result : -result;
    }
}
