/*
 * A circular doubly linked list of Linkable nodes around a sentinel head, which links to itself
 * when the list is empty. A node that is already linked elsewhere is unlinked before it is added.
 * Traversal uses either the shared cursor, starting with getFirst or nextAfter and continuing with
 * next, or a RingIterator.
 */
package unnamed;

import java.util.Iterator;

public class IterableRing implements Iterable {

	public Linkable head;

	/**
	 * The node that next() will return. It is null once the walk reaches the sentinel.
	 */
	Linkable cursor;

	public IterableRing() {
		head = new Linkable();
		head.next = head;
		head.previous = head;
	}

	public void clear() {
		while (head.next != head) {
			head.next.unlinkDual();
		}

	}

	public void addLast(Linkable node) {
		if (node.previous != null) {
			node.unlinkDual();
		}

		node.previous = head.previous;
		node.next = head;
		node.previous.next = node;
		node.next.previous = node;
	}

	public Linkable popFirst() {
		Linkable first = head.next;
		if (first == head) {
			return null;
		} else {
			first.unlinkDual();
			return first;
		}
	}

	public boolean isEmpty() {
		return head.next == head;
	}

	public Linkable getFirst() {
		return nextAfter(null);
	}

	/**
	 * Starts at start, or at the first node if start is null, and moves the cursor to the node
	 * after it.
	 */
	Linkable nextAfter(Linkable start) {
		Linkable node;
		if (start == null) {
			node = head.next;
		} else {
			node = start;
		}

		if (node == head) {
			cursor = null;
			return null;
		} else {
			cursor = node.next;
			return node;
		}
	}

	@Override
	public Iterator iterator() {
		return new RingIterator(this);
	}

	/**
	 * Static because it only relinks anchor and its successor, so it works on whichever list
	 * anchor belongs to.
	 */
	public static void insertAfter(Linkable node, Linkable anchor) {
		if (node.previous != null) {
			node.unlinkDual();
		}

		node.previous = anchor;
		node.next = anchor.next;
		node.previous.next = node;
		node.next.previous = node;
	}

	/**
	 * Must follow getFirst or nextAfter. If the cursor is already null, reading current.next
	 * throws a NullPointerException.
	 */
	public Linkable next() {
		Linkable current = cursor;
		if (current == head) {
			cursor = null;
			return null;
		} else {
			cursor = current.next;
			return current;
		}
	}
}
