/*
 * Cost-bounded cache: entries are found by key in table and kept in lruList, with freeSpace
 * counting unused capacity. Hits and inserts append entries to the tail, putWithCost evicts from
 * the head until the new cost fits, and expire ages strong entries and swaps idle ones for
 * SoftEntry wrappers the garbage collector may clear; a later hit turns a soft entry back into a
 * strong one.
 */
package unnamed;

public final class RecordCache {
   IterableRing lruList;
   int freeSpace;
   NodeTable table;
   EvictionListener evictionListener;
   int capacity;

   public void clear() {
      this.lruList.clear();
      this.table.clear();
      this.freeSpace = this.capacity;
   }

   public Object get(long key) {
      CacheEntry entry = (CacheEntry)this.table.find(key);
      if(entry == null) {
         return null;
      } else {
         Object value = entry.getValue();
         // A soft entry whose value was collected counts as a miss; it is removed and its size
         // refunded here.
         if(value == null) {
            entry.unlink();
            entry.unlinkDual();
            this.freeSpace += entry.size;
            return null;
         } else {
            if(entry.isSoft()) {
               // a softly held value that is hit again is promoted back to a strong entry
               Linkable strongEntry = new StrongEntry(value, entry.size);
               this.table.insert(strongEntry, entry.key);
               this.lruList.addLast(strongEntry);
               // Resetting age on each hit means age counts the expire calls since the entry was
               // last read or written.
               strongEntry.age = 0L;
               entry.unlink();
               entry.unlinkDual();
            } else {
               this.lruList.addLast(entry);
               entry.age = 0L;
            }

            return value;
         }
      }
   }

   void releaseEntry(CacheEntry entry) {
      if(entry != null) {
         entry.unlink();
         entry.unlinkDual();
         this.freeSpace += entry.size;
      }

   }

   public void put(Object value, long key) {
      this.putWithCost(value, key, 1);
   }

   public void putWithCost(Object value, long key, int cost) {
      // A single value larger than the whole capacity could never fit, so it is refused before
      // anything is touched.
      if(cost > this.capacity) {
         throw new IllegalStateException();
      } else {
         // Dropping any old entry for this key first refunds its cost and keeps one entry per key.
         this.removeKey(key);
         this.freeSpace -= cost;

         // Evicts from the head until the new cost fits: with capacity 10, 9 used and cost 3,
         // freeSpace drops to -2 and eviction continues until refunded sizes reach 2.
         while(this.freeSpace < 0) {
            CacheEntry evicted = (CacheEntry)this.lruList.popFirst();
            if(evicted == null) {
               // Reaching an empty list while still short of space throws a RuntimeException with
               // an empty message.
               throw new RuntimeException("");
            }

            if(!evicted.isSoft()) {
               ;
            }

            this.releaseEntry(evicted);
            if(this.evictionListener != null) {
               // The listener sees the value after the entry is removed; for a cleared soft entry
               // it is null.
               this.evictionListener.onEvict(evicted.getValue());
            }
         }

         Linkable newEntry = new StrongEntry(value, cost);
         this.table.insert(newEntry, key);
         this.lruList.addLast(newEntry);
         newEntry.age = 0L;
      }
   }

   public void expire(int maxAge) {
      for(CacheEntry entry = (CacheEntry)this.lruList.getFirst(); entry != null; entry = (CacheEntry)this.lruList.next()) {
         if(entry.isSoft()) {
            if(entry.getValue() == null) {
               entry.unlink();
               entry.unlinkDual();
               this.freeSpace += entry.size;
            }
         } else {
            // Each call ages strong entries by one, so with maxAge 2 an untouched entry turns soft
            // on the third call.
            ++entry.age;
            if(entry.age > (long)maxAge) {
               // entries that stayed unused too long are demoted to soft references
               SoftEntry softEntry = new SoftEntry(entry.getValue(), entry.size);
               this.table.insert(softEntry, entry.key);
               // The soft entry takes the strong one's place in the list, so its position in the
               // recency order is kept.
               IterableRing.insertAfter(softEntry, entry);
               entry.unlink();
               entry.unlinkDual();
            }
         }
      }

   }

   public RecordCache(int capacity, int maxBuckets) {
      this.lruList = new IterableRing();
      this.capacity = capacity;
      this.freeSpace = capacity;

      int buckets;
      // Buckets double while below both limits, e.g. capacity 100 with maxBuckets 32 stops at 32,
      // and with 1000 stops at 64.
      for(buckets = 1; buckets + buckets < capacity && buckets < maxBuckets; buckets += buckets) {
         ;
      }

      this.table = new NodeTable(buckets);
   }

   public RecordCache(int capacity) {
      // Using capacity as the bucket limit leaves only the capacity rule in force, so 100 gives
      // 64.
      this(capacity, capacity);
   }

   void removeKey(long key) {
      this.releaseEntry((CacheEntry)this.table.find(key));
   }
}
