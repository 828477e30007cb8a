/*
 * Base for cached values: a linked node with a size, a checksum and a loader, whose subclasses
 * decide whether the value is held softly.
 */
package unnamed;

/**
 * Entry of RecordCache and of the file request tables: key is the table key, size the cost it
 * holds in the cache (for a file request, the trailing bytes reserved after the data).
 */
public abstract class CacheEntry extends Linkable {

    int size;

    int checksum;

    ResourceLoader3 handler;

    abstract Object getValue();

    abstract boolean isSoft();

    CacheEntry(int size) {
        this.size = size;
    }
}
