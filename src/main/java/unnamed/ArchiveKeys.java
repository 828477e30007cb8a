/*
 * Holds the active language registry and a pending counter.
 */
package unnamed;

public class ArchiveKeys {
    static Registry language = Registry.primary;
    static int pending;
}
