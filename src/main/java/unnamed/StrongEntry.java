/*
 * A CacheEntry that keeps its value in a plain field; isSoft answering false marks it as the kind
 * whose value stays reachable for as long as the entry is.
 */
package unnamed;

/**
 * Holds its value by strong reference until it is evicted or demoted to a SoftEntry.
 */
public class StrongEntry extends CacheEntry {

    Object value;

    StrongEntry(Object value, int size) {
        super(size);
        this.value = value;
    }

    @Override
    Object getValue() {
        return this.value;
    }

    @Override
    boolean isSoft() {
        return false;
    }
}
