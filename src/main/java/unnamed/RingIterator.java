/*
 * An iterator over an IterableRing. It walks from the first node up to the sentinel and can unlink
 * the node it last returned.
 */
package unnamed;

import java.util.Iterator;

public class RingIterator implements Iterator {

	IterableRing owner;

	Linkable next;

	Linkable lastReturned = null;

	RingIterator(IterableRing owner) {
		this.owner = owner;
		next = this.owner.head.next;
		lastReturned = null;
	}

	/**
	 * At the end it returns null instead of throwing, and it also sets lastReturned to null.
	 */
	@Override
	public Object next() {
		Linkable current = next;
		if (current == owner.head) {
			current = null;
			next = null;
		} else {
			next = current.next;
		}

		lastReturned = current;
		return current;
	}

	@Override
	public boolean hasNext() {
		return next != owner.head;
	}

	/**
	 * Only one remove is allowed per returned node; a second call throws IllegalStateException.
	 */
	@Override
	public void remove() {
		if (lastReturned == null) {
			throw new IllegalStateException();
		} else {
			lastReturned.unlinkDual();
			lastReturned = null;
		}
	}
}
