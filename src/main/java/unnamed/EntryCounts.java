/*
 * A single shared static counter that starts at 0.
 */
package unnamed;

public class EntryCounts {
    static int total;
}
