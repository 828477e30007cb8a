/*
 * Count-limited cache of Linkable entries: table finds an entry by key and lruList orders them,
 * with reads and inserts appending to the tail and eviction popping the head. freeSlots counts the
 * room left and returns to capacity on clear.
 */
package unnamed;

public final class EntryCache {

    int freeSlots;

    NodeTable table;

    Linkable sentinel = new Linkable();

    int capacity;

    IterableRing lruList = new IterableRing();

    /**
     * Unlinks the entry from both the table and the list and gives its slot back; an absent key
     * does nothing.
     */
    public void discard(long key) {
        Linkable entry = (Linkable)this.table.find(key);
        if(entry != null) {
            entry.unlink();
            entry.unlinkDual();
            ++this.freeSlots;
        }

    }

    public Linkable get(long key) {
        Linkable entry = (Linkable)this.table.find(key);
        if(entry != null) {
            this.lruList.addLast(entry);
        }

        return entry;
    }

    public void clear() {
        this.lruList.clear();
        this.table.clear();
        this.sentinel = new Linkable();
        this.freeSlots = this.capacity;
    }

    public EntryCache(int capacity) {
        super();
        this.capacity = capacity;
        this.freeSlots = capacity;
        int buckets = 1;
        // Picks the largest power of two whose double is below capacity, e.g. 100 gives 64 buckets
        // and any capacity up to 2 gives 1.
        while(buckets + buckets < capacity) {
            buckets += buckets;
        }
        this.table = new NodeTable(buckets);
    }

    public void put(Linkable entry, long key) {
        // A full cache evicts from the head instead of using a slot, taking a second entry when
        // the first one popped is the sentinel.
        if(this.freeSlots == 0) {
            Linkable evicted = this.lruList.popFirst();
            evicted.unlink();
            evicted.unlinkDual();
            if(evicted == this.sentinel) {
                evicted = this.lruList.popFirst();
                evicted.unlink();
                evicted.unlinkDual();
            }
        } else {
            --this.freeSlots;
        }
        this.table.insert(entry, key);
        this.lruList.addLast(entry);
    }
}
