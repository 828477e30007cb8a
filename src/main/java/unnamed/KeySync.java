/*
 * Empties the shared ArchiveRefs.cache in a single call.
 */
package unnamed;

/**
 * Drops the cached body part definitions.
 */
public class KeySync {

    static void reset(byte unused) {
        ArchiveRefs.cache.clear();
    }
}
