/*
 * Hash table of intrusive doubly linked Node lists, one circular list per bucket with a sentinel
 * head. The key is masked with bucketCount - 1, so the count must be a power of two. first() and
 * next() share bucketIndex and iterCursor, so only one walk can run at a time.
 */
package unnamed;

public final class LinkedNodeTable {

	Node[] buckets;
	
	Node iterCursor;

	int bucketCount;

	int bucketIndex = 0;

	Node cursor;

	public LinkedNodeTable(int n) {
		bucketCount = n;
		buckets = new Node[n];
		for (int bucket = 0; bucket < n; bucket++) {
			Node entry = buckets[bucket] = new Node();
			entry.next = entry;
			entry.previous = entry;
		}
	}

	public void insert(Node entry, long key) {
		if (entry.previous != null)
			entry.unlink();
		// Inserting before the sentinel appends the entry at the bucket's tail; an entry still
		// linked elsewhere is taken out of that list first.
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		entry.previous = bucket.previous;
		entry.next = bucket;
		entry.previous.next = entry;
		entry.next.previous = entry;
		entry.key = key;
	}

	public Node first() {
		bucketIndex = 0;
		return next();
	}

	public Node next() {
		Node node;
		// When iterCursor is back at a bucket's sentinel, that bucket is done and the scan moves
		// on to the next non-empty bucket.
		if (bucketIndex <= 0
				|| iterCursor == buckets[bucketIndex - 1])
			for (/**/; bucketIndex < bucketCount; /**/) {
				node = buckets[bucketIndex++].next;
				if (node != buckets[bucketIndex - 1]) {
					iterCursor = node.next;
					return node;
				}
			}
		else {
			node = iterCursor;
			iterCursor = iterCursor.next;
			return node;
		}
		return null;
	}

	public Node find(long key) {
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		// On a hit, cursor is left on the node after the match; on a miss it becomes null.
		for (cursor = bucket.next; cursor != bucket; cursor = cursor.next) {
			if (cursor.key == key) {
				Node node = cursor;
				cursor = cursor.next;
				return node;
			}
		}
		cursor = null;
		return null;
	}

}
