/*
 * Holds MIME-type constants for HTTP content, plus two static helpers that do not use them: one
 * clears a metadata cache, and one is a four-key quicksort over ArrayUtil entries. The two
 * constants are built once in the static initializer.
 */
package unnamed;

public class ContentType {

    public static final ContentType JSON;

    final static ContentType TEXT_PLAIN;

    String mimeType;
    static int sequence;

    /**
     * Empties MetadataReader.cache; nothing in this class refills it.
     */
    public static void flushAll(int dummy) {
        MetadataReader.cache.clear();
    }

    public String getMimeType(int dummy) {
        return this.mimeType;
    }

    /**
     * Hoare-partition quicksort of entries[from..to], both ends inclusive. It compares four keys
     * in turn: a field code of 2 selects location, 1 population, 3 the members flag, anything else
     * id. An order of 1 sorts that key ascending and 0 descending. fields and orders need at least
     * four entries.
     */
    static void quickSort(ArrayUtil[] entries, int from, int to, int[] fields, int[] orders, byte dummy) {
        if (from < to) {
            // left and right start one outside the range because each scan steps before it
            // compares.
            int left = from - 1;
            int right = to + 1;
            int middle = (from + to) / 2;
            // The middle element is swapped to the front and its reference kept as the pivot, so
            // later swaps do not change the values compared against.
            ArrayUtil pivot = entries[middle];
            entries[middle] = entries[from];
            entries[from] = pivot;

            while (left < right) {
                boolean moving = true;

                // Moves right downwards while entries[right] sorts strictly after the pivot. It
                // stops at the first key that differs the other way, or when all four keys are
                // equal.
                do {
                    --right;

                    for (int field = 0; field < 4; ++field) {
                        int value;
                        int pivotValue;
                        // For example, fields {1, 0, 2, 3} with orders {1, 1, 1, 1} order entries
                        // by population ascending with -1 last, then by id, location and the
                        // members flag.
                        if (2 == fields[field]) {
                            value = entries[right].location;
                            pivotValue = pivot.location;
                        } else if (fields[field] == 1) {
                            value = entries[right].population;
                            pivotValue = pivot.population;
                            // In ascending order, a population of -1 is treated as 2001, so it
                            // sorts after any smaller population.
                            if (-1 == value && orders[field] == 1) {
                                value = 2001;
                            }

                            if (-1 == pivotValue && 1 == orders[field]) {
                                pivotValue = 2001;
                            }
                        } else if (3 == fields[field]) {
                            value = entries[right].isMembers(475623933) ? 1 : 0;
                            pivotValue = pivot.isMembers(475623933) ? 1 : 0;
                        } else {
                            value = entries[right].id;
                            pivotValue = pivot.id;
                        }

                        // Only the first differing key decides, and later keys break ties. An
                        // order code other than 0 or 1 makes any difference stop the scan.
                        if (value != pivotValue) {
                            if ((1 != orders[field] || value <= pivotValue) && (orders[field] != 0 || value >= pivotValue)) {
                                moving = false;
                            }
                            break;
                        }

                        // All four keys equal the pivot's, so the scan stops and equal elements
                        // can end up on either side.
                        if (3 == field) {
                            moving = false;
                        }
                    }
                } while (moving);

                moving = true;

                // Mirror of the scan above: left moves upwards while entries[left] sorts strictly
                // before the pivot.
                do {
                    ++left;

                    for (int field = 0; field < 4; ++field) {
                        int value;
                        int pivotValue;
                        if (2 == fields[field]) {
                            value = entries[left].location;
                            pivotValue = pivot.location;
                        } else if (1 == fields[field]) {
                            value = entries[left].population;
                            pivotValue = pivot.population;
                            if (value == -1 && orders[field] == 1) {
                                value = 2001;
                            }

                            if (-1 == pivotValue && orders[field] == 1) {
                                pivotValue = 2001;
                            }
                        } else if (fields[field] == 3) {
                            value = entries[left].isMembers(475623933) ? 1 : 0;
                            pivotValue = pivot.isMembers(475623933) ? 1 : 0;
                        } else {
                            value = entries[left].id;
                            pivotValue = pivot.id;
                        }

                        if (value != pivotValue) {
                            if ((orders[field] != 1 || value >= pivotValue) && (orders[field] != 0 || value <= pivotValue)) {
                                moving = false;
                            }
                            break;
                        }

                        if (field == 3) {
                            moving = false;
                        }
                    }
                } while (moving);

                // Both scans stopped on misplaced elements that have not yet crossed, so a swap
                // puts each one on its correct side.
                if (left < right) {
                    ArrayUtil swap = entries[left];
                    entries[left] = entries[right];
                    entries[right] = swap;
                }
            }

            // The split is at right itself: entries from..right sort no later than the pivot, and
            // right + 1..to sort no earlier.
            quickSort(entries, from, right, fields, orders, (byte) 1);
            quickSort(entries, 1 + right, to, fields, orders, (byte) 1);
        }

    }

    ContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    static {
        JSON = new ContentType("application/json");
        TEXT_PLAIN = new ContentType("text/plain");
    }
}
