/*
 * Checks the eviction rules of the two caches. EntryCache holds a fixed number of entries and
 * drops the least recently used one. RecordCache charges each value a cost against its capacity
 * and reports evictions to an optional listener. It also wraps expired entries as SoftEntry, and a
 * hit makes them StrongEntry again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CacheTest {

    @Test
    void entryCacheEvictsLeastRecentlyUsed() {
        EntryCache cache = new EntryCache(2);
        Linkable a = new Linkable(), b = new Linkable(), c = new Linkable();
        cache.put(a, 1);
        cache.put(b, 2);
        // This get makes a the most recently used entry, so b is the one that put(c, 3) pushes
        // out.
        assertSame(a, cache.get(1));
        cache.put(c, 3);
        assertNull(cache.get(2));
        assertSame(a, cache.get(1));
        assertSame(c, cache.get(3));
    }

    @Test
    void entryCacheDiscardFreesASlot() {
        EntryCache cache = new EntryCache(2);
        Linkable a = new Linkable(), b = new Linkable(), c = new Linkable();
        cache.put(a, 1);
        cache.put(b, 2);
        // Discarding id 1 frees a slot, so c fits without evicting b.
        cache.discard(1);
        cache.put(c, 3);
        assertNull(cache.get(1));
        assertSame(b, cache.get(2));
        assertSame(c, cache.get(3));
        cache.clear();
        assertNull(cache.get(2));
    }

    @Test
    void recordCacheEvictsByCostAndNotifiesListener() {
        RecordCache cache = new RecordCache(10);
        List<Object> evicted = new ArrayList<>();
        cache.evictionListener = evicted::add;
        cache.putWithCost("a", 1, 6);
        // 6 + 6 exceeds the capacity of 10, so a, the oldest entry, is evicted and passed to the
        // listener.
        cache.putWithCost("b", 2, 6);
        assertEquals(List.of("a"), evicted);
        assertNull(cache.get(1));
        assertEquals("b", cache.get(2));
    }

    @Test
    void recordCacheReplacingAKeyReturnsItsCost() {
        RecordCache cache = new RecordCache(10);
        cache.putWithCost("old", 1, 8);
        cache.putWithCost("new", 1, 8);
        assertEquals("new", cache.get(1));
        // The old cost of 8 is refunded before the new 8 is charged, which leaves 10 - 8 = 2
        // instead of a negative balance.
        assertEquals(2, cache.freeSpace);
    }

    @Test
    void recordCacheRejectsCostAboveCapacity() {
        RecordCache cache = new RecordCache(4);
        assertThrows(IllegalStateException.class, () -> cache.putWithCost("x", 1, 5));
    }

    @Test
    void expiredEntriesTurnSoftAndComeBackStrongOnHit() {
        RecordCache cache = new RecordCache(10);
        // new String makes a distinct object, so assertSame proves that the same instance survives
        // the soft phase.
        String value = new String("held");
        cache.put(value, 7);
        cache.expire(0);
        assertTrue(cache.table.find(7) instanceof SoftEntry);
        assertSame(value, cache.get(7));
        assertTrue(cache.table.find(7) instanceof StrongEntry);
    }

    @Test
    void recordCacheClearEmptiesBothStructures() {
        RecordCache cache = new RecordCache(10);
        cache.put("a", 1);
        cache.put("b", 2);
        // The preemptive timeout turns a clear that never finishes into a failure after two
        // seconds instead of a hung run.
        assertTimeoutPreemptively(Duration.ofSeconds(2), cache::clear);
        assertNull(cache.get(1));
        assertNull(cache.lruList.getFirst());
        assertEquals(10, cache.freeSpace);
    }
}
