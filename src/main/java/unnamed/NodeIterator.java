package unnamed;

import java.util.Iterator;

/**
 * Walks an EntityQueue from sentinel.next. When next() reaches the sentinel it returns null, and
 * hasNext is false from then on.
 */
public class NodeIterator implements Iterator {

	Node lastReturned = null;
	Node nextNode;
	EntityQueue list;

	void attach(EntityQueue l) {
		list = l;
		rewind();
	}

	void rewind() {
		this.nextNode = list != null ? list.sentinel.next : null;
		lastReturned = null;
	}

	@Override
	public void remove() {

		// remove is allowed once per next() call.
		if (lastReturned == null) {
			throw new IllegalStateException();
		}

		lastReturned.unlink();
		lastReturned = null;
	}

	@Override
	public boolean hasNext() {
		return nextNode != list.sentinel && nextNode != null;
	}

	@Override
	public Object next() {

		Node next = nextNode;
		if (next == list.sentinel) {
			next = null;
			nextNode = null;
		} else {
			// The position advances before the caller gets the node, so unlinking that node
			// through remove() keeps the walk going.
			nextNode = next.next;
		}

		lastReturned = next;

		return next;
	}

	NodeIterator(EntityQueue q) {
		this.attach(q);
	}

}
