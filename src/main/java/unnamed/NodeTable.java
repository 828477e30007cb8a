/*
 * Same bucketed intrusive Node table as LinkedNodeTable, with keys masked by bucketCount - 1 and a
 * circular sentinel list per bucket. It adds clear(), which unlinks every node and resets both
 * cursors, and an Iterable view whose own position is separate from the shared first()/next()
 * cursor. find() leaves cursor just past the match, or null on a miss.
 */
package unnamed;

import java.util.Iterator;

public final class NodeTable implements Iterable {
	int bucketIndex = 0;
	Node[] buckets;
	Node cursor;
	Node iterCursor;
	int bucketCount;

	public NodeTable(int bucketCount) {
		this.bucketCount = bucketCount;
		buckets = new Node[bucketCount];
		for (int bucket = 0; bucket < bucketCount; bucket++) {
			Node entry = buckets[bucket] = new Node();
			entry.next = entry;
			entry.previous = entry;
		}
	}

	public void clear() {
		for (int bucket = 0; bucket < bucketCount; bucket++) {
			Node entry = buckets[bucket];
			// Unlinks the sentinel's successor until the sentinel points to itself, which empties
			// the bucket without walking a list that is changing.
			for (;;) {
				Node node = entry.next;
				if (node == entry)
					break;
				node.unlink();
			}
		}
		cursor = null;
		iterCursor = null;
	}

	public Node first() {
		bucketIndex = 0;
		return next();
	}

	/**
	 * Walks every node bucket by bucket with its own position, so first() and next() are left
	 * alone. next() returns null at the end, and remove() unlinks the node last returned.
	 */
	public Iterator iterator() {
		return new Iterator() {
			int bucket = 0;
			// Starts at bucket 0's first node, so the table needs at least one bucket.
			Node nextNode = buckets[0].next;
			Node lastReturned;

			public boolean hasNext() {
				// Skips empty buckets; the position is back at a bucket's sentinel only once that
				// bucket has been walked through.
				while (nextNode == buckets[bucket]) {
					if (bucket + 1 >= bucketCount)
						return false;
					nextNode = buckets[++bucket].next;
				}
				return true;
			}

			public Object next() {
				if (!hasNext())
					return null;
				lastReturned = nextNode;
				nextNode = nextNode.next;
				return lastReturned;
			}

			public void remove() {
				if (lastReturned == null)
					throw new IllegalStateException();
				lastReturned.unlink();
				lastReturned = null;
			}
		};
	}

	public void insert(Node entry, long key) {
		if (entry.previous != null)
			entry.unlink();
		// With 8 buckets, key 13 goes to bucket 13 & 7 = 5.
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		entry.previous = bucket.previous;
		entry.next = bucket;
		entry.previous.next = entry;
		entry.next.previous = entry;
		entry.key = key;
	}

	public Node find(long key) {
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		for (cursor = bucket.next; cursor != bucket; cursor = cursor.next) {
			if (cursor.key == key) {
				Node result = cursor;
				cursor = cursor.next;
				return result;
			}
		}
		cursor = null;
		return null;
	}

	public Node next() {
		Node node;
		// bucketIndex 0 or a cursor sitting on the previous sentinel means a new bucket must be
		// found; otherwise the walk continues in the same list.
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

}
